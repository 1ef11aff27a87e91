/*
 * Holds one color key: a frame position and an UndoableColor, which ColorSequence keeps sorted by
 * position and interpolates between. It writes and reads both values as XML children named color
 * and pos, and for undo it copies itself through setValue, which gives the copy its own
 * UndoableColor instance.
 */
package jp.lanlanex.movie.effect.attr.color;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.movie.effect.attr.ITimePoint;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.ui.undo.ValueAccessor;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ColorKey implements ITimePoint, ValueAccessor, XmlSerializable {

// Attributes.----------------------------------------------------------
	UndoableColor color;

	int pos;

// Constructor.---------------------------------------------------------
	public ColorKey() {
	}
	public ColorKey(int pos, UndoableColor color) {
		this.pos = pos;
		this.color = color;
	}

// Override methods.----------------------------------------------------
	@Override
	public int getTime() {
		return pos;
	}
	@Override
	public void read(XmlReader reader, Element e) throws XmlSerializeException {
		this.color = (UndoableColor)reader.readObject(e, "color");
		this.pos   = reader.readInt(e, "pos");
	}
	@Override
	public void write(XsWriter writer, Element e) throws XmlSerializeException {
		writer.writeObject(e, "color", this.color);
		writer.writeInt(e, "pos", this.pos);
	}

// ValueAccessor.-------------------------------------------------------
	@Override
	public Object getValue6() throws UndoStateException {
		// Starts from an empty key (color null, pos 0) and copies this one into it, so later
		// setTime or setColor calls on this key do not reach the returned snapshot.
		ColorKey key = new ColorKey();
		key.setValue(this);
		return key;
	}
	@Override
	public void setValue(Object value) throws UndoStateException {
		// Throws ClassCastException when value is not a ColorKey.
		ColorKey other = (ColorKey) value;
		this.color = new UndoableColor(other.color);
		this.pos = other.pos;
	}

// Accessors.-----------------------------------------------------------
	public UndoableColor getColor() {
		return color;
	}
	public void setColor(UndoableColor color) {
		this.color = color;
	}

// ITimePoint.----------------------------------------------------------
	@Override
	public void setTime(int frame) {
		pos = frame;
	}

}
