/*
 * Wraps one fixed LDColor that resolves without any lookup. getValue and setValue pass the colour
 * through copyColor, interpolation blends it with another ColorXs through ColorInterpolator, and
 * serialization stores it under "color".
 */
package jp.lanlanex.design.color;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ColorXs implements IColor {
	LDColor color;
	public static ColorXs DEFAULT = new ColorXs(LDColor.DEFAULT_COLOR);

	public ColorXs() {
	}

	public ColorXs(LDColor color) {
		this.color = color;
	}

	@Override
	public LDColor resolve(ParamLookup lookup) {
		// The lookup argument is ignored.
		return color;
	}

	@Override
	public boolean isSameKind(IColor ref) {
		// Any two ColorXs are the same kind regardless of their colour values.
		if (!(ref instanceof ColorXs)) {
			return false;
		}
		return true;
	}

	/**
	 * A null colour makes this false even against another ColorXs whose colour is also null.
	 */
	@Override
	public boolean isSameColor(IColor ref) {
		// LDColor is a Color, so equals compares the ARGB value.
		return isSameKind(ref) && color != null && color.equals(((ColorXs) ref).color);
	}

	@Override
	public Object getValue() {
		ColorXs instance = new ColorXs();
		instance.color = jp.lanlanex.graphics.interpolate.ColorInterpolator.copyColor(this.color);
		return instance;
	}

	@Override
	public void setValue(Object value) {
		ColorXs src = (ColorXs) value;
		this.color = jp.lanlanex.graphics.interpolate.ColorInterpolator.copyColor(src.color);
	}

	@Override
	public IInterpolatable interpolate(IInterpolatable obj, double t) throws InterpolateException {
		// Pairing with anything but another ColorXs ends in InterpolateException from
		// ColorInterpolator.
		return ColorInterpolator.interpolate(this, (IColor) obj, t);
	}

	@Override
	public void read(XsReader reader, Element source) {
		this.color = (LDColor) reader.readObject(source, "color");
	}

	@Override
	public void write(XsWriter writer, Element target) {
		writer.writeObject(target, "color", this.color);
	}

}
