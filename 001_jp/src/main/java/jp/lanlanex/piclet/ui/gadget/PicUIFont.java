/*
 * Font gadget. Read builds a FontEditor from the stored font. For data at version 1001 or later,
 * it also links a sample-text parameter whose current value the editor can fetch through
 * FontSampleAccessor.
 */
package jp.lanlanex.piclet.ui.gadget;

import java.awt.Font;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.property.FontEditor;
import jp.lanlanex.xml.serialize.XsNotFoundException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class PicUIFont extends AbstractPicUICreator {
	FontEditor fontEditor;
	ID.Param sampleTextId = null;

	private void createEditor(Font val) {
			fontEditor = new FontEditor(name, val, null, new FontChangeListener(this));
	}
	
	/**
	 * Needs fontEditor to exist, so it is only valid after read has created it.
	 */
	public void setSampleTextId(ID.Param id) {
		sampleTextId = id;
		fontEditor.setSampleTextAccessor(new FontSampleAccessor(this));
	}

	@Override
	public void read(XsReader r, Element base) throws XsNotFoundException {
		super.read(r, r.getSuperElement(base));
		int version = r.readVersion(base);
		createEditor((Font) r.readObject(base, "font"));
		// Older data has no sampleTextID, so sampleTextId stays null and no accessor is installed.
		if (version >= 1001) {
			ID.Param id = (ID.Param) r.readObject(base, "sampleTextID");
			if (id != null) setSampleTextId(id);
		}
	}
	
	@Override
	public void write(XsWriter w, Element base) {
		super.write(w, w.addSuper(base));
		w.writeVersion(base, 1001);
		w.writeObject(base, "font", (Font) fontEditor.getValue());
		w.writeObject(base, "sampleTextID", sampleTextId);
	}
	
	@Override
	public String toString() {
		return "FontUI";
	}
}
