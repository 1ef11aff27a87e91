/*
 * Wraps one name string as a value key. Equality and hash codes come from the name alone, and the
 * name is written to and read from an XML element under the key "name".
 */
package jp.lanlanex.design.framework.palette;

import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * パレットを識別する名前です。レイアウトの保存と復元でパレットを引くキーになります。
 */
public class PaletteID implements XsSerializable {
	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * Leaves name null until read sets it. equals and hashCode dereference name, so they need it
	 * set first.
	 */
	public PaletteID() {
	}

	public PaletteID(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PaletteID && name.equals(((PaletteID) o).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}

	public void write(XsWriter writer, Element elem) {
		writer.writeObject(elem, "name", name);
	}

	public void read(XsReader reader, Element elem) {
		// The cast expects a String under "name", which is what write stores.
		name = (String) reader.readObject(elem, "name");
	}
}
