/*
 * A colour value tied to a parameter id. It is the object ColorXsParamRef finds through a
 * ParamLookup. resolve returns the stored colour directly, and two instances match or interpolate
 * only when their ids are equal. Serialization writes format version 1000 with the colour and the
 * id.
 */
package jp.lanlanex.design.color;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.util.ModelUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ColorXsParam implements IColor, IParam {
	ID.Param id;
	LDColor color;

	public ColorXsParam() {
	}
	public ColorXsParam(ID.Param id, LDColor color) {
		this.id = id;
		this.color = color;
	}

	@Override
	public LDColor resolve(ParamLookup lookup) {
		// The lookup is ignored; this object is itself what a lookup returns.
		return color;
	}
	
	@Override
	public ID.Param getParamId() {
		return id;
	}

	public Object getColor(int opacity) {
		return color;
	}

	@Override
	public boolean isSameKind(IColor ref) {
		if (!(ref instanceof ColorXsParam)) {
			return false;
		} else {
			ColorXsParam ref2 = (ColorXsParam) ref;
			// Only the id decides the kind, so differing colours under one id still match.
			if (this.getParamId().equals(ref2.getParamId())) {
				return true;
			}
			return false;
		}
	}

	@Override
	public Object getValue() {
		ColorXsParam instance = new ColorXsParam();
		instance.color = jp.lanlanex.graphics.interpolate.ColorInterpolator.copyColor(this.color);
		// The id reference is shared while the colour goes through copyColor.
		instance.id = id;
		return instance;
	}

	@Override
	public void setValue(Object value) {
		ColorXsParam src = (ColorXsParam) value;
		this.color = jp.lanlanex.graphics.interpolate.ColorInterpolator.copyColor(src.color);
		this.id = src.id;
	}

	@Override
	public IInterpolatable interpolate(IInterpolatable obj, double t) throws InterpolateException {
		return ColorInterpolator.interpolate(this, (IColor)obj, t);
	}

	@Override
	public void read(XsReader reader, Element source) {
		int version = reader.readVersion(source);
		this.color = (LDColor) reader.readObject(source, "color");

		// Data with a version below 1000 carries no id, so the id field is left as it was.
		if (version >= 1000) {
			this.id = (ID.Param) reader.readObject(source, "id");
		}
	}

	@Override
	public void write(XsWriter writer, Element target) {
		// Always writes version 1000, so read will expect and load the id.
		writer.writeVersion(target, 1000);
		writer.writeObject(target, "color", this.color);
		writer.writeObject(target, "id", this.id);
	}

	@Override
	public String toString() {
		return "" + ModelUtil.format(this.color);
	}
}
