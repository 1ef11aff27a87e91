/*
 * Base for piclet UI creators that holds the parameter ID and display name and reads and writes
 * them under the keys id and name. Subclasses pass the XS super element, so these values sit in
 * their own nested element.
 */
package jp.lanlanex.piclet.ui.gadget;

import jp.lanlanex.framework.ID;
import jp.lanlanex.xml.serialize.XsNotFoundException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public abstract class AbstractPicUICreator implements IPicUICreator {
	protected ID.Param paramId;
	protected String name;
	
	/**
	 * Neither read nor write sets this binding, so it must be supplied by other code before any
	 * change listener fires.
	 */
	protected transient PicUIBinding editor;
	
	public AbstractPicUICreator() {}

	public AbstractPicUICreator(ID.Param paramId, String name) {
		this.paramId = paramId;
		this.name = name;
	}
	
	@Override
	public void read(XsReader r, Element base) throws XsNotFoundException {
		paramId = (ID.Param) r.readObject(base, "id");
		name = (String) r.readObject(base, "name");
	}

	@Override
	public void write(XsWriter w, Element base) {
		w.writeObject(base, "id", paramId);
		w.writeObject(base, "name", name);
	}
}
