/*
 * Holds one brightness factor in [-1, 1] and applies it to a colour by moving HSL lightness and
 * saturation toward black or white. ColorInterpolator blends two of these linearly, getValue and
 * setValue copy the factor, and read and write store it under "bri".
 */
package jp.lanlanex.design.color;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.color.HslColors;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ColorFilterBri implements IColorFilter {
	/**
	 * [-1……+1]
	 */
	double brightness;

	public ColorFilterBri() {
	}

	public ColorFilterBri(double bri) {
		// Interpolation and getValue also build instances through this constructor, so an
		// out-of-range factor fails there as well.
		if(bri < -1 || 1 < bri) throw new RuntimeException("Illegal State"+bri);
		this.brightness = bri;
	}

	@Override
	public LDColor apply(LDColor color) {
		return adjustBrightness(color);
	}
	
	public double getBrightness() {
		return brightness;
	}

	public void setBrightness(double value) {
		this.brightness = value;
	}
	
	/**
	 * Scales value and saturation towards black (negative) or towards white (positive).
	 */
	public LDColor adjustBrightness(LDColor color) {
		double[] hsv = HslColors.colorToHsl(color, null);
		// The code treats hsv[2] as spanning -1..1, maps it to 0..1 for scaling, then maps it
		// back. Example: brightness -0.5 on lightness 0.8 gives d 0.5 and lightness 0.4, stored as
		// -0.2; brightness +0.5 on 0.4 gives 0.4*0.5+0.5 = 0.7.
		double bri = (hsv[2] + 1) * 0.5; // 0...1
		if (this.brightness < 0) {
			double d = 1 + this.brightness; // 0...1
			bri *= d;
			hsv[1] *= d;
		} else {
			double d = 1 - this.brightness; // 0...1
			// At +1 this gives lightness 1 and saturation 0, the mirror of -1, which drives both
			// to 0.
			bri = bri * d + this.brightness;
			hsv[1] *= d;
		}
		hsv[2] = bri * 2 - 1;
		int rgb = HslColors.hslToRgbInt(hsv[0], hsv[1], hsv[2]);
		return new LDColor(rgb);
	}

	// //////////////////////////////////////////
	// IInterpolatable
	// //////////////////////////////////////////
	@Override
	public Object getValue() {
		return new ColorFilterBri(this.brightness);
	}

	@Override
	public void setValue(Object value) {
		this.brightness = ((ColorFilterBri) value).brightness;
	}

	@Override
	public IInterpolatable interpolate(IInterpolatable obj, double t) throws InterpolateException {
		return ColorInterpolator.interpolateFilter(this, (IColorFilter) obj, t);
	}

	// //////////////////////////////////////////
	// XsSerializable
	// //////////////////////////////////////////
	@Override
	public void read(XsReader reader, Element source) throws XmlSerializeException {
		this.brightness = reader.readDouble(source, "bri");
	}

	@Override
	public void write(XsWriter writer, Element target) {
		writer.writeDouble(target, "bri", this.brightness);
	}

}
