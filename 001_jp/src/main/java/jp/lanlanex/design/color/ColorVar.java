/*
 * Describes a colour as a reference to a parameter colour plus an optional filter. resolve looks
 * the base up through the ParamLookup, then runs the filter on the result. Copies share the base
 * reference but copy the filter. Interpolation goes to ColorInterpolator, which requires matching
 * base ids.
 */
package jp.lanlanex.design.color;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ColorVar implements IColor {
	ColorXsParamRef baseColor;
	IColorFilter filter;

	public ColorXsParamRef getBaseColor() {
		return baseColor;
	}

	public void setBaseColor(ColorXsParamRef baseColor) {
		this.baseColor = baseColor;
	}

	public IColorFilter getFilter() {
		return filter;
	}

	public void setFilter(IColorFilter filter) {
		this.filter = filter;
	}

	@Override
	public boolean isSameKind(IColor ref) {
		if (!(ref instanceof ColorVar)) {
			return false;
		} else {
			ColorVar ref2 = (ColorVar) ref;
			// Kinds match by base parameter id only; filters are not compared.
			if (getBaseColor().getId().equals(ref2.getBaseColor().getId())) {
				return true;
			}
			return false;
		}
	}

	@Override
	public Object getValue() throws CloneException {
		ColorVar copy = new ColorVar();
		// The base reference is shared; only the filter gets a fresh copy through copyFilter.
		copy.baseColor = this.baseColor;
		copy.filter = ColorInterpolator.copyFilter(this.filter);
		return copy;
	}

	@Override
	public void setValue(Object value) throws CloneException{
		ColorVar source = (ColorVar)value;
		this.baseColor = source.baseColor;
		this.filter = ColorInterpolator.copyFilter(source.filter);
	}

	@Override
	public IInterpolatable interpolate(IInterpolatable obj, double t) throws InterpolateException {
		return ColorInterpolator.interpolate(this, (IColor)obj, t);
	}

	@Override
	public void read(XsReader reader, Element source) {
		// Keys must match the ones used by write.
		this.baseColor = (ColorXsParamRef) reader.readObject(source, "baseColor");
		this.filter = (IColorFilter) reader.readObject(source, "filter");
	}

	@Override
	public void write(XsWriter writer, Element target) {
		writer.writeObject(target, "baseColor", this.baseColor);
		writer.writeObject(target, "filter", this.filter);
	}

	@Override
	public LDColor resolve(ParamLookup lookup) {
		// A ColorVar without a base cannot resolve, while a missing filter returns the base colour
		// unchanged.
		if(this.baseColor == null) throw new RuntimeException("Illegal State");
		LDColor color = this.baseColor.resolve(lookup);
		if (this.filter != null) {
			color = this.filter.apply(color);
		}
		return color;
	}
}
