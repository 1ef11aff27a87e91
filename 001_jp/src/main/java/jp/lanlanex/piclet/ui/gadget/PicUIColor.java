/*
 * Color gadget whose ColorEditor is created during read from the stored color, with
 * ColorChangeListener sending edits to the binding. The editor only exists after read, so write
 * must not be called first.
 */
package jp.lanlanex.piclet.ui.gadget;

import java.awt.AWTException;
import java.awt.Robot;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.framework.property.ColorEditor;
import jp.lanlanex.xml.serialize.XsNotFoundException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class PicUIColor extends AbstractPicUICreator {
	ColorEditor colorProperty;
	Robot robot;

	private void initColor(LDColor val) {
		// Uses name, so super.read has to run before this.
		colorProperty = new ColorEditor(name, val, new ColorChangeListener(this));
		try {
			// If the platform refuses to create a Robot, the trace is printed and robot stays
			// null.
			robot = new Robot();
		} catch (AWTException e) {
			e.printStackTrace();
		}
	}
    
    @Override
    public void read(XsReader r, Element base) throws XsNotFoundException {
    	super.read(r, r.getSuperElement(base));
    	initColor((LDColor) r.readObject(base, "color"));
	}
    
    @Override
    public void write(XsWriter w, Element base) {
    	super.write(w, w.addSuper(base));
    	w.writeObject(base, "color", (LDColor) colorProperty.getValue());
	}
	
	@Override
	public String toString() {
		return "ColorUI";
	}
}
