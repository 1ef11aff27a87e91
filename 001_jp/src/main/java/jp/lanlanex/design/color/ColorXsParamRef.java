/*
 * Points at a parameter colour by id and resolves it through a ParamLookup on each call. It
 * returns LDColor.DEFAULT_COLOR when no lookup is given or the id is absent. ColorVar uses it as
 * its base colour. Copies carry only the id, and interpolating a reference throws.
 */
package jp.lanlanex.design.color;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ColorXsParamRef implements IColor {

	ID.Param id;

	public ColorXsParamRef() {
	}

	public ColorXsParamRef(ID.Param id) {
		this.id = id;
	}

	public ID.Param getId() {
		return id;
	}

	@Override
	public LDColor resolve(ParamLookup lookup) {
		if(lookup != null) {
			// The lookup entry must be a ColorXsParam; any other type fails this cast.
			ColorXsParam param = (ColorXsParam)lookup.get(this.id);
			if(param != null) {
				return param.resolve(lookup);
			}
			// When DebugUtil.printErrOnce returns true, the lookup is also cleared before the
			// default colour is returned.
			if(DebugUtil.printErrOnce("color not found :: id = "+this.id+" @@ColorXsParamRef\n")) {
				lookup.clear();
			}
			return LDColor.DEFAULT_COLOR;
		} else {
			if(DebugUtil.isDeveloperMode()) {
				System.err.println("Illegal State 2 : jp.lanlanex.design.color.ColorXsParam#getColor( ) : "+this.id);
			}
			return LDColor.DEFAULT_COLOR;
		}
	}

	@Override
	public boolean isSameKind(IColor ref) {
		if (!(ref instanceof ColorXsParamRef)) {
			return false;
		} else {
			ColorXsParamRef ref2 = (ColorXsParamRef) ref;
			if (this.getId().equals(ref2.getId())) {
				return true;
			}
			return false;
		}
	}

	@Override
	public Object getValue() {
		ColorXsParamRef ref = new ColorXsParamRef();
		ref.id = this.id;
		return ref;
	}

	@Override
	public void setValue(Object value) {
		// Expects a snapshot from getValue, a ColorXsParamRef, and takes only its id.
		ColorXsParamRef param = (ColorXsParamRef) value;
		this.id = param.id;
	}

	@Override
	public IInterpolatable interpolate(IInterpolatable obj, double t) {
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public void read(XsReader reader, Element source) {
		this.id = (ID.Param) reader.readObject(source, "id");
		// A missing id or one whose text is empty is rejected, so a successful read leaves a
		// non-empty id.
		if (this.id == null || this.id.toString().equals("")) {
			throw new RuntimeException("Illegal State : " + this.id);
		}
	}

	@Override
	public void write(XsWriter writer, Element target) {
		writer.writeObject(target, "id", this.id);
	}
}
