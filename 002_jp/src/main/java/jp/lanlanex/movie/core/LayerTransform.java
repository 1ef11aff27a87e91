/*
 * Holds a layer's transform as six numbers read from an affine matrix, plus a reference to the
 * source transform. The constructor pulls a six-element array from the transform and rescales some
 * entries: elements 0 and 1 are multiplied by 100, element 3 by MathUtil.radToDeg, and elements 2,
 * 4 and 5 are copied unchanged. combine builds a shifted copy of a transform and wraps it the same
 * way.
 */
package jp.lanlanex.movie.core;

import java.awt.geom.AffineTransform;

import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.util.AffineUtil;
import jp.lanlanex.util.MathUtil;

/**
 * レイヤの変形を記録する。
 */

public class LayerTransform {

    double translateX = 0; // 移動量
    double translateY = 0; // 移動量
    /**
     * Defaults of 100 here and in shearY match the ×100 the constructor applies to matrix elements
     * 0 and 1, so a value of 1.0 there reads back as 100.
     */
    double scaleX = 100; // 大きさ
    double shearY = 100; // 大きさ
    double pivotX = 0; // 基準点
    double pivotY = 0; // 基準点

    double scaleY = 0;
    double shearX = 0;

    /**
     * Stays null for instances made with the no-argument constructor.
     */
    UndoableTransform transform;

    public LayerTransform() {
    }

    public LayerTransform(UndoableTransform transform) {
        double[] mat = AffineUtil.toMatrix2((AffineTransform) transform, (double[]) null);
        // Example: a matrix element 0 of 1.5 becomes scaleX 150.
        this.scaleX = mat[0] * 100;
        this.shearY = mat[1] * 100;
        this.shearX = mat[2];
        this.scaleY = mat[3] * MathUtil.radToDeg;
        this.translateX = mat[4];
        this.translateY = mat[5];
        this.transform = transform;
    }

    public double getTranslateX() {
        return this.translateX;
    }

    public double getTranslateY() {
        return this.translateY;
    }

    public double getScaleX() {
        return this.scaleX;
    }

    public void setScaleX(double value) {
        this.scaleX = value;
    }

    public double getShearY() {
        return this.shearY;
    }

    public void setShearY(double value) {
        this.shearY = value;
    }

    public double getScaleY() {
        return this.scaleY;
    }

    public double getShearX() {
        return this.shearX;
    }


    /**
     * The input txf is left unchanged because the result is built on a fresh transform. Under
     * AffineTransform's translate, the offset is concatenated after txf, so delta is in txf's
     * input space: with a scale of 2, a delta of (10, 0) raises translateX by 20.
     */
    public static LayerTransform combine(UndoableTransform txf, UndoablePoint delta) {
        UndoableTransform t2 = new UndoableTransform();
        t2.concatenate(txf);
        t2.translate(delta.x, delta.y);

        return new LayerTransform(t2);
    }
}
