/*
 * Float slider gadget that reads its value, range and updateModel flag from XS data and builds a
 * DoubleSliderEditor from them. Write takes the value and range back from the editor, so what gets
 * saved is the slider's current state, narrowed to float.
 */
package jp.lanlanex.piclet.ui.gadget;

import jp.lanlanex.framework.property.DoubleSliderEditor;
import jp.lanlanex.xml.serialize.XsNotFoundException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class PicUIFloat extends AbstractPicUICreator {
	DoubleSliderEditor floatProperty;
	boolean updateModel;

	private void createProperty(float val, float min, float max) {
		floatProperty = new DoubleSliderEditor(name, val, min, max, new FloatChangeListener(this));
	}

	@Override
	public void read(XsReader r, Element base) throws XsNotFoundException {
		// super.read runs first so that name is set before createProperty uses it.
		super.read(r, r.getSuperElement(base));
		float val = r.readFloat(base, "value");
		float min = r.readFloat(base, "min");
		float max = r.readFloat(base, "max");
		updateModel = r.readBoolean(base, "updateModel");
		createProperty(val, min, max);
	}
	
	@Override
	public void write(XsWriter w, Element base) {
		super.write(w, w.addSuper(base));
		float min = (float) floatProperty.getMinimum();
		float max = (float) floatProperty.getMaximum();
		w.writeFloat(base, "value", (float) floatProperty.getCurrentValue());
		w.writeFloat(base, "min", min);
		w.writeFloat(base, "max", max);
		w.writeBoolean(base, "updateModel", updateModel);
	}
	
	@Override
	public String toString() {
		return "FloatUI";
	}
}
