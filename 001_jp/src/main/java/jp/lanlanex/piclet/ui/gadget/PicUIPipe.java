/*
 * Gadget that only stores a target parameter ID beside the base id and name, reading and writing
 * it under the key target; it builds no editor.
 */
package jp.lanlanex.piclet.ui.gadget;

import jp.lanlanex.framework.ID;
import jp.lanlanex.xml.serialize.XsNotFoundException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class PicUIPipe extends AbstractPicUICreator {
	ID.Param target;

	@Override
	public void read(XsReader r, Element base) throws XsNotFoundException {
		super.read(r, r.getSuperElement(base));
		target = (ID.Param) r.readObject(base, "target");
	}
	
	@Override
	public void write(XsWriter w, Element base) {
		super.write(w, w.addSuper(base));
		w.writeObject(base, "target", target);
	}
}
