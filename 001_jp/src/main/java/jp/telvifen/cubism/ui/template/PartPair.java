/*
 * Pairs a source MorphBounds with a target MorphBounds and scores how alike they are; since every
 * weight shrinks as the parts match better, a smaller score means a closer match. evaluate
 * multiplies colour, drawing-order and deformer weights by a size-and-distance term to give eval1.
 * averageDistance gives eval2, a two-way nearest-point distance. oneWayDistance measures in one
 * direction only and stores nothing. Each result is divided by the source diagonal, so scores
 * compare across model sizes, and the fields keep the values for toString.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.geom.NoninvertibleTransformException;
import java.util.HashMap;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.parts.base.data.BDTransform;
import jp.lanlanex.model3Dp.parts.base.data.IBaseData;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;

/**
 * ペア
 */
public class PartPair {

    /**
     * 編集元パーツ
     */
    MorphBounds first;

    /**
     * 編集先パーツ
     */
    MorphBounds second;

    // 以下、評価値

    /**
     * 評価値
     */
    double eval1, eval2;

    // 各評価値

    double eval_color;

    /**
     * Set by evaluate to 0.5 when the relative positions are within 0.2 of each other, otherwise
     * 1.0.
     */
    double eval_order;

    double eval_deformer;

    double eval_dist;

    double eval_size;

    /**
     * ペアを作成
     */
    public PartPair(MorphBounds first, MorphBounds second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        // Reports the ids and every score; a score reads 0 until evaluate or averageDistance has
        // set it.
        String s = "";
        s += String.format("pair : %15s == %-15s\t \t\t\t\t@@TemplateUtil.Pair\n",
                first.morph.getId(), second.morph.getId());
        s += String.format("    eval_color \t\t: %f\n", eval_color);
        s += String.format("    eval_deformer\t: %f\n", eval_deformer);
        s += String.format("    eval_order\t\t: %f\n", eval_order);
        s += String.format("    eval_dist\t\t: %f\n", eval_dist);
        s += String.format("    eval_size\t\t: %f\n", eval_size);
        s += String.format("    eval1     \t\t: %f\n", eval1);
        s += String.format("    eval2      \t\t: %f\n", eval2);
        return s;
    }

    /**
     * ペアを評価
     */
    public double evaluate(TemplateData data) {
        // Samples are looked up by morph id, and both must be present because s.index and d.index
        // are read below.
        HashMap<String, MorphColorSampler> ssmap = data.getSourceSamples();
        HashMap<String, MorphColorSampler> tsmap = data.getTargetSamples();
        MorphColorSampler s = ssmap.get(first.morph.getId());
        MorphColorSampler d = tsmap.get(second.morph.getId());
        double sc = MorphColorSampler.colorDistance(s, d);
        double sval1 = 20.0;
        double sval2 = 40.0;
        // Banded colour weight: a distance of 25 falls between 20 and 40 and gives 0.5.
        if (sc < sval1) {
            eval_color = 0.1;
        } else if (sc < sval2) {
            eval_color = 0.5;
        } else {
            eval_color = 1.0;
        }

        // ③パーツの前後関係が似ているか
        double srcmax = data.getSourceModel().getRuntimeModel().getDrawDatas().length;
        double dstmax = data.getTargetModel().getRuntimeModel().getDrawDatas().length;
        // Compares each part's index as a fraction of its model's draw data count; index 3 of 10
        // against 5 of 20 gives |0.3-0.25|=0.05, so the order weight is 0.5.
        double e = Math
                .abs((double) s.index / srcmax - (double) d.index / dstmax);

        if (e < 0.2) {
            eval_order = 0.5;
        } else {
            eval_order = 1.0;
        }

        // ④コピー先と同じデフォーマに含まれる
        // 頂点のうち8割以上が同じデフォーマに含まれる場合、加重する
        IDa.BaseData parentId = second.morph.getBaseData();
        IBaseData parentDeformer = data.targetModel.getRuntimeModel().findBaseData(parentId);
        Point2 p = new Point2();
        // Only a BDTransform parent is weighed; any other or a missing deformer leaves the neutral
        // weight 1.0.
        if (parentDeformer instanceof BDTransform) {
            try {
                AbstractPointData[] samples = first.morph.getPoints();
                int count = 0;
                for (int i = 0; i < samples.length; i++) {
                    AbstractPointData pp = samples[i];
                    data.templateTransform.transformPoint(pp, p);
                    if (((BDTransform) parentDeformer).getTransform()
                            .isInside(p, true)) {
                        ++count;
                    }
                }
                // Fraction of source points inside the target's transform. 8 of 10 rounds up to
                // 1.0 and gives weight 1; 3 of 10 gives 3.33; none inside is floored at 0.1 and
                // gives 10.
                double v = count / (double) samples.length;
                if (v >= 0.8) {
                    v = 1.0;
                }
                eval_deformer = 1.0 / Math.max(v, 0.1);
            } catch (Exception e1) {
                eval_deformer = 1.0;
            }
        } else {
            // A missing deformer is only logged; scoring goes on.
            if (parentDeformer == null) {
                System.err
                .printf(
                        "error , not found deformer :: %s\t\t\t\t\t@@Pair\n",
                        parentId);
            }
            eval_deformer = 1.0;
        }

        double dist = new Vector2d(first.centerX - second.centerX,
                first.centerY - second.centerY) .length();
        double asize = Math.abs(first.getWidth() - second.getWidth());
        double bsize = Math.abs(first.getHeight() - second.getHeight());

        // The fourth root of dist²·asize·bsize; dist 4, asize 2, bsize 8 gives 256, so the term is
        // 4. If the widths or the heights are equal, the term and eval1 are 0 whatever the other
        // weights are.
        double pw1 = dist * dist;
        double pw2 = asize * bsize;

        eval1 = eval_deformer * eval_color * eval_order * Math.pow(pw1 * pw2, 1 / 4.0);

        eval1 = eval1 / data.getSourceDiagonal();

        return eval1;
    }

    /**
     * パーツ同士の距離を計算
     */
    public double averageDistance(TemplateData data) {

        // ①距離 : 各頂点から相手パーツの頂点までの最短距離を加算
        AbstractPointData[] spts = first.morph.getPoints();

        // 編集先グリッドの変形中・及び変形後座標を使用
        AbstractPointData[] dpts = second.morph.getPoints();
        // Target points are mapped through second.converter before measuring; source points are
        // used as they are.
        AffineMatrix dpos = second.converter;

        // 距離計測
        Point2 p1 = new Point2();
        double sum, min_d;
        sum = 0;
        // First pass: each source point adds its distance to the nearest converted target point.
        // The square root is taken only once per point, after the minimum is found.
        for (int i = 0, len = spts.length; i < len; ++i) {
            AbstractPointData ps = spts[i];
            min_d = Double.POSITIVE_INFINITY;
            for (int num = 0; num < dpts.length; ++num) {
                dpos.transform(dpts[num], p1);

                double dist = ps.distanceSq(p1);
                if (dist < min_d) {
                    min_d = dist;
                }
            }
            sum += Math.sqrt(min_d);
        }
        // Second pass in the other direction, so a part that covers only part of the other still
        // pays for the uncovered points.
        for (int num = 0; num < dpts.length; ++num) {
            dpos.transform(dpts[num], p1);

            min_d = Double.POSITIVE_INFINITY;
            for (int i = 0, len = spts.length; i < len; ++i) {
                AbstractPointData ps = spts[i];
                double dist = p1.distanceSq(ps);
                if (dist < min_d) {
                    min_d = dist;
                }
            }
            sum += Math.sqrt(min_d);
        }

        // Averages over all points of both parts; 6 and 4 points give a divisor of 10.
        eval2 = sum / (spts.length + dpts.length);

        eval2 = eval2 / data.getSourceDiagonal();

        return eval2;
    }

    /**
     * パーツ同士の距離を計算 h2のパーツをh2のトランスフォームで変換した場合の、h1の各頂点からの距離を計算
     */
    public static double oneWayDistance(TemplateData data, MorphBounds h1,
            MorphBounds h2) {

        // Same as averageDistance's first pass, but h2 is mapped by its own converter and the
        // average is over h1's points alone; no field is written.
        AbstractPointData[] spts = h1.morph.getPoints();

        // 編集先グリッドの変形中・及び変形後座標を使用
        AbstractPointData[] dpts = h2.morph.getPoints();
        AffineMatrix dpos = h2.converter;

        Point2 mp = new Point2();
        double sum = 0;
        for (int i = 0; i < spts.length; i++) {
            AbstractPointData ps = spts[i];
            double min_d = Double.POSITIVE_INFINITY;
            for (int num = 0; num < dpts.length; ++num) {
                dpos.transform(dpts[num], mp);

                double dist = ps.distanceSq(mp);
                if (dist < min_d) {
                    min_d = dist;
                }
            }
            sum += Math.sqrt(min_d);
        }

        double eval = sum / spts.length;

        return eval / data.getSourceDiagonal();
    }
}
