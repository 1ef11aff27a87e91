/*
 * One key point of a curve: an integer frame time, a double value and a corner flag. It is stored
 * in XML under pos, value and isCorner, and can also be read from elements that hold x and y
 * instead. Undo snapshots are new `SeqPt` objects.
 */
package jp.lanlanex.movie.effect.attr.value;

import jp.lanlanex.movie.effect.attr.ITimePoint;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.ui.undo.ValueAccessor;
import jp.lanlanex.xml.serialize.NamedSerialNode;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 
 * 	エフェクトのカーブ上の一点
 */
public class SeqPt implements ITimePoint, ValueAccessor, XmlSerializable {

	/**
	 * Frame number; the sequences keep their points ordered by this.
	 */
	int time; // フレーム時間
	
	double value; // 値
	
	/**
	 * Saved and loaded with XML. The copy constructor leaves it false and `setUndoValue` leaves it
	 * unchanged.
	 */
	boolean corner = false; 

	public SeqPt() {}

	/**
	 * @param time
	 * @param value
	 */
	public SeqPt(int time, double value) {
		this.time = time;
		this.value = value;
	}

	/**
	 * Copies time and value into a new point. Undo snapshots and `MvBezierPt` handle copies use
	 * it.
	 */
	public SeqPt(SeqPt pt) {
		this.time = pt.time;
		this.value = pt.value;
	}

	/**
	 * @return フレーム時間
	 */
	@Override
	public int getTime() {
		return time;
	}

	/**
	 * @return 値
	 */
	public double getValue() {
		return value;
	}

	/**
	 * @see jp.lanlanex.movie.effect.attr.ITimePoint#setTime(int)
	 */
	@Override
	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * @param value
	 *            設定する値
	 */
	public void setValue(double value) {
		this.value = value;
	}

	// //////////////////////////////////////////////////////////////////
	// XmlSerializable の実装
	// //////////////////////////////////////////////////////////////////

	@Override
	public void read(XmlReader reader, Element current) throws XmlSerializeException {
		// If reading pos, value or isCorner throws `NamedSerialNode`, the point is read from x and
		// y instead, which overwrite time and value.
		try {
			time = reader.readInt(current, "pos");
			value = reader.readDouble(current, "value");
			corner = reader.readBoolean(current, "isCorner");
		} catch (NamedSerialNode ex) { // pos/value が無いときは x/y から読む
			double x = reader.readDouble(current, "x");
			double y = reader.readDouble(current, "y");
			// The cast truncates toward zero, so x = 12.7 gives frame 12 and -0.5 gives 0.
			this.time = (int)x;
			this.value = y;
		}

	}

	@Override
	public void write(XsWriter writer, Element current) throws XmlSerializeException {
		// Always writes the pos/value keys, never x/y.
		writer.writeInt(current, "pos", time);
		writer.writeDouble(current, "value", value);
		writer.writeBoolean(current, "isCorner", corner);
	}

	// //////////////////////////////////////////////////////////////////
	// ValueAccessor の実装
	// //////////////////////////////////////////////////////////////////

	@Override
	public Object getUndoValue() throws UndoStateException {
		// The snapshot is a separate `SeqPt`, so later edits to this point do not change it.
		return new SeqPt(this);
	}

	@Override
	public void setUndoValue(Object value) throws UndoStateException {
		// Restores time and value only.
		SeqPt pt = (SeqPt)value;
		this.time = pt.time;
		this.value = pt.value;
	}

}
