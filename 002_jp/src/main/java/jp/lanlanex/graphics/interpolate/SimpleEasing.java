/*
 * Turns easeIn and easeOut, each 0..1, into a cubic in progress built from Bezier control values
 * with fixed ends 0 and 1, then evaluates it in ease. Zero for both means no curve, and ease then
 * returns progress unchanged. Serialization stores the computed coefficients as well as the
 * inputs, and reading restores them as stored, without recomputing or checking ranges.
 */
package jp.lanlanex.graphics.interpolate;

import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * イージング関数を表す単純な実装です。
 * easeIn, easeOut の値から3次式の係数を求めて進行度を変換します。
 */
public class SimpleEasing implements IEasing
{

    /** ベジェ関数の係数 */
    double[] curve;

    /** 戻り値のオフセット(3次式の定数項) */
    double offset;

    /** 緩やかさの値easeInそのまま */
    double easeIn;

    /** 緩やかさの値easeOutそのまま */
    double easeOut;

    public SimpleEasing()
    {
        setControlPoints(0, 0);
    }

    public void setControlPoints(double easeIn, double easeOut)
    {
        this.easeIn = easeIn;
        this.easeOut = easeOut;
        // Checked before the range tests; both zero skips the curve entirely.
        if (easeIn == 0 && easeOut == 0)
        {
            this.curve = null;
            return;
        }
        // easeIn and easeOut are assigned before these checks, so on a throw they hold the
        // rejected values while curve keeps its previous value.
        if (easeIn < 0 || easeIn > 1)
        {
            throw new IllegalArgumentException("must be 0..1 : " + easeIn);
        }
        if (easeOut < 0 || easeOut > 1)
        {
            throw new IllegalArgumentException("must be 0..1 : " + easeOut);
        }

        double cx = easeIn;
        double cy = easeOut;
        double r = 1d / 3d;
        double s = 2d / 3d;

        // 制御点の重み
        double weightIn = 1 - (1 - cx) * (1 - cx);
        double weightOut = 1 - (1 - cy) * (1 - cy);

        // 3次ベジェの制御点
        double p0 = 0d;
        // Worked values: easeIn 1, easeOut 0 gives p1 0 and p2 1/3, so ease(t) = t*t; easeIn 0,
        // easeOut 1 gives p1 2/3 and p2 1, so ease(t) = 2t - t*t.
        double p1 = (1 - cx) * r * weightIn + (cy * s + (1 - cy) * r) * (1 - weightIn);
        double p2 = (cy + (1 - cy) * s) * weightOut + (cx * r + (1 - cx) * s) * (1 - weightOut);

        // 多項式の係数
        double a = 1 - 3 * p2 + 3 * p1 - p0;
        double b = 3 * p2 - 6 * p1 + 3 * p0;
        double c = 3 * p1 - 3 * p0;
        double d = p0;

        // Coefficients are stored lowest power first; ease reads indexes 1 to 3 and takes the
        // constant from offset, not curve[0].
        this.curve = new double[] {d, c, b, a};
        offset = d;
    }

    public SimpleEasing(double easeIn, double easeOut)
    {
        setControlPoints(easeIn, easeOut);
    }

    @Override
    public double ease(double t, Object context)
    {

        // 3次式で進行度を変換する
        if (curve == null)
        {
            return t;
        }

        // Clamping applies only when a curve exists; the identity path above returns t even
        // outside 0..1.
        if (t <= 0)
        {
            return 0d;
        }
        if (t >= 1)
        {
            return 1d;
        }

        double t2 = t * t;
        double t3 = t2 * t;
        return this.curve[3] * t3 + this.curve[2] * t2 + this.curve[1] * t + offset;
    }

    @Override
    public void read(XmlReader reader, Element el) throws XmlSerializeException
    {
        this.offset = reader.readDouble(el, "d");
        this.easeIn = reader.readDouble(el, "easeIn");
        this.easeOut = reader.readDouble(el, "easeOut");
        // The coefficient array is loaded directly, so it may disagree with easeIn and easeOut if
        // the stored data does.
        this.curve = (double[])reader.readObject(el, "x_curve_2");
    }

    @Override
    public void write(XsWriter writer, Element el) throws XmlSerializeException
    {
        writer.writeDouble(el, "d", offset);
        writer.writeDouble(el, "easeIn", easeIn);
        writer.writeDouble(el, "easeOut", easeOut);
        writer.writeObject(el, "x_curve_2", curve);
    }
}
