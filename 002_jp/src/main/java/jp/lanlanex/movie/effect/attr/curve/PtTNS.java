/*
 * A 2D key point that also carries an integer time and a corner flag, used as the keys of
 * XY_TNSSequence. Its time is read and changed through getTime/setTime, which map to pos. For
 * undo, getValue hands out a fresh copy and setValue copies every field back from another PtTNS.
 * XML reading and writing round-trips x, y, isCorner and pos under the same four names.
 */
package jp.lanlanex.movie.effect.attr.curve;

import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.movie.effect.attr.ITimePoint;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.ui.undo.ValueAccessor;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class PtTNS
extends UndoablePoint implements ITimePoint, ValueAccessor, XmlSerializable
{
	/**
	 * Only copied, serialized and restored here; nothing shown uses it to shape the interpolated
	 * path.
	 */
	boolean isCorner;



	/**
	 * Frame this key sits at; XY_TNSSequence keeps its keys sorted by this value and uses it to
	 * place the key in its sampled array.
	 */
	public int pos;

	/**
	 * デフォルトコンストラクタ
	 */
	public PtTNS()
	{
		isCorner = false;
	}

	/**
	 * 指定された座標を持つインスタンスを作成します。
	 * 
	 * @param x	x座標
	 * @param y	y座標
	 * @param pos 時間
	 */
	public PtTNS(double x, double y, int pos)
	{
		// isCorner keeps the boolean default false here, which is why the copy constructor sets it
		// separately afterwards.
		this.x = x;
		this.y = y;
		this.pos = pos;
	}

	/**
	 * コピーコンストラクタ
	 */
	public PtTNS(PtTNS old)
	{
		// Needed because the three-argument constructor copies only position and time.
		this(old.x, old.y, old.pos);
		this.isCorner = old.isCorner;
	}

	@Override
	public int getTime() {
		return pos;
	}

	@Override
	public void setLocation(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.xml.serialize.XmlSerializable#read(jp.lanlanex.xml.serialize.XmlReader, org.jdom.Element)
	 */
	@Override
	public void read(XmlReader reader, Element node)
	throws XmlSerializeException {
		// Field names must stay in step with write, or saved points load with missing values.
		this.x = reader.readDouble(node, "x");
		this.y = reader.readDouble(node, "y");
		this.isCorner = reader.readBoolean(node, "isCorner");
		this.pos = reader.readInt(node, "pos");
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.xml.serialize.XmlSerializable#write(jp.lanlanex.xml.serialize.XsWriter, org.jdom.Element)
	 */
	@Override
	public void write(XsWriter writer, Element node)
	throws XmlSerializeException {
		writer.writeDouble(node, "x", this.x);
		writer.writeDouble(node, "y", this.y);
		writer.writeBoolean(node, "isCorner", this.isCorner);
		writer.writeInt(node, "pos", this.pos);
	}

	/*
	 * ValueAccessor 実装
	 */
	@Override
	public UndoablePoint getValue() throws UndoStateException {
		// A new instance, so an undo snapshot is not changed by later edits to this point.
		return new PtTNS(this);
	}

	@Override
	public void setValue(Object value) throws UndoStateException
	{
		// Casts without checking; any value that is not a PtTNS raises ClassCastException. Unlike
		// setLocation, this also moves the key in time.
		PtTNS pt = (PtTNS)value;
		this.x = pt.x;
		this.y = pt.y;
		this.pos = pt.pos;
		this.isCorner = pt.isCorner;
	}
	@Override
	public void setTime(int time)
	{
		pos = time;
	}
}
