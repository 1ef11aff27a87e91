/*
 * Holds an attribute identifier string and lets the undo, interpolation, XML and Java
 * serialization layers handle it like any other attribute value. Undo snapshots and interpolation
 * both return a fresh AttrID with the same value, so the identifier never changes over time.
 */
package jp.lanlanex.movie.effect;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.DebugFlags;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class AttrID extends ID implements IInterpolatable{
	private static final long serialVersionUID = 1L;
	public AttrID() {}
	public AttrID(String s) {super(s);}
	public AttrID(AttrID id) {super(id.value);}
	/**
	 * The snapshot is a new instance, so later changes to this object's value do not alter the
	 * saved undo state.
	 */
	public Object getValue() throws UndoStateException{
		return new AttrID(this.value);
	}
	/**
	 * Copies only the string and throws ClassCastException if the argument is not an AttrID.
	 */
	public void setValue(Object value) throws UndoStateException{
		this.value = ((AttrID)value).value;
	}
	/**
	 * Identifiers cannot be blended, so the result is a copy of this instance whatever source and
	 * ratio are.
	 */
	public IInterpolatable interpolate(IInterpolatable source, double ratio)	throws CannotInterpolateException {
		return new AttrID(this);
	}
	public void read(XmlReader context, Element e)  throws XmlSerializeException {
		this.value = e.getText().trim();
		if(DebugFlags.enabled) {
			// Only counts when debugging is enabled, adding each read value's length to
			// totalLength and incrementing count.
			totalLength += value.length();
			count++;
		}
	}
	public void write(XsWriter context, Element e) throws XmlSerializeException {
		e.setText(value);
	}

    /**
     * Only value is written, as modified UTF-8, so a string that encodes to more than 65535 bytes
     * makes writeUTF throw UTFDataFormatException.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException{
    	out.writeUTF(value);
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
    	value = in.readUTF();
    }

}
