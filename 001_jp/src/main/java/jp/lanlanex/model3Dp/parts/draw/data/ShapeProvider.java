/*
 * Declares a single getter for a java.awt.Shape that implementers supply.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import java.awt.Shape;

/**
 * 図形を返すインターフェース
 */
public interface ShapeProvider {
	Shape getShape();
}
