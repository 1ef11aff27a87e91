/*
 * Easing defined by a cubic in t built from two parameters, easeIn and easeOut, each in 0..1.
 * setEaseCurve turns them into coefficients, stored lowest order first in curve. ease evaluates
 * that cubic for t strictly between 0 and 1 and clamps t outside that range. When both parameters
 * are 0, curve is null and ease is linear. read and write save the coefficients themselves rather
 * than rebuilding them.
 */
package jp.lanlanex.graphics.interpolate;

import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class SimpleEasing implements IEasing {

	double[] curve;

	double easeIn;
	
	double easeOut;
	
	double start;

	public SimpleEasing() {
		setEaseCurve(0, 0);
	}

	/**
	 * 0〜1の値で指定。パラメータがイーズカーブを決める (ベジエ曲線のコントロールポイント )
	 */
	public SimpleEasing(double easeIn, double easeOut) {
		setEaseCurve(easeIn, easeOut);
	}

	public void setEaseCurve(double easeIn, double easeOut) {
		this.easeIn = easeIn;
		this.easeOut = easeOut;
		if( (easeIn == 0) && (easeOut == 0) )
		{
			this.curve = null;
		} else
		{
			if( (easeIn < 0) || (easeIn > 1) ) throw new IllegalArgumentException("must be 0..1 : " + easeIn);
			if( (easeOut < 0) || (easeOut > 1) ) throw new IllegalArgumentException("must be 0..1 : " + easeOut);

			double u = easeIn;
			double v = easeOut;

			double x_1 = 1.0 / 3.0;
			double x_2 = 2.0 / 3.0;

			// コントロールポイントの重み
			double wu = 1 - ((1 - u) * (1 - u));
			double wv = 1 - ((1 - v) * (1 - v));

			double p0 = 0;
			// For easeIn 1 and easeOut 0: wu = 1 and wv = 0, so p1 = 0 and p2 = 1/3. That gives a
			// = 0, b = 1, c = 0 and d = 0, so ease(t) = t * t, a slow start.
			double p1 = ((1 - u) * x_1 * wu) + (((v * x_2) + ((1 - v) * x_1)) * (1 - wu));
			double p2 = ((v + ((1 - v) * x_2)) * wv) + (((u * x_1) + ((1 - u) * x_2)) * (1 - wv));

			// These are the power-basis coefficients of a cubic Bezier with points 0, p1, p2 and
			// 1. a + b + c + d reduces to 1, so the curve goes from 0 at t = 0 to 1 at t = 1 and
			// meets the clamps in ease.
			double a = 1 - (3 * p2) + (3 * p1) - p0;
			double b = (3 * p2) - (6 * p1) + (3 * p0);
			double c = (3 * p1) - (3 * p0);
			double d = p0;

			double[] x_curve_2 = { d, c, b, a };

			this.curve = x_curve_2;
			this.start = d;
		}
	}

	/**
	 * @see jp.lanlanex.graphics.interpolate.IEasing#ease(double, Object)
	 */
	@Override
	public double ease(double d, Object targetValue) {
		double t = d;

		double value;
		if( this.curve == null )
		{
			value = t;
		} else
		{
			if( t <= 0 )
			{
				value = 0;
			} else if( t >= 1 )
			{
				value = 1;
			} else
			{
				double t_2 = t * t;
				double t_3 = t * t_2;
				value = this.curve[3] * t_3 + this.curve[2] * t_2 + this.curve[1] * t + this.start;
			}
		}
		return value;
	}

	@Override
	public void read(XsReader s, Element e) throws XmlSerializeException {
		this.start = s.readDouble(e, "d");
		this.easeIn = s.readDouble(e, "easeIn");
		this.easeOut = s.readDouble(e, "easeOut");
		this.curve = (double[]) s.readObject(e, "x_curve_2");
	}

	@Override
	public void write(XsWriter s, Element e) {
		s.writeDouble(e, "d", this.start);
		s.writeDouble(e, "easeIn", this.easeIn);
		s.writeDouble(e, "easeOut", this.easeOut);
		s.writeObject(e, "x_curve_2", this.curve);
	}

}
