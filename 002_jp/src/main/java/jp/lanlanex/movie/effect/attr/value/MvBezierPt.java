/*
 * Holds one anchor (time and value) of a Bezier-interpolated curve, plus optional control handles
 * before and after it, each a `SeqPt`. Time is read and set through the anchor, and XML storage
 * and undo snapshots cover all three points.
 */
package jp.lanlanex.movie.effect.attr.value;

import jp.lanlanex.movie.effect.attr.ITimePoint;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.ui.undo.ValueAccessor;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * ベジエ曲線のアンカー点と前後の制御点
 */
public class MvBezierPt implements ITimePoint, ValueAccessor, XmlSerializable {

	/**
	 * Never null after construction or `setUndoValue` from a point with an anchor; `getTime` and
	 * `setTime` go straight to it.
	 */
	SeqPt anchor = new SeqPt(); // 時間と値

	/**
	 * Stays null until `OriginalSequence.computeBeziers` sets it; that method leaves it null on
	 * the first anchor of a curve.
	 */
	SeqPt prevHandle = null; // 前側の制御点

	/**
	 * Likewise left null on the last anchor of a curve.
	 */
	SeqPt nextHandle = null; // 後側の制御点

	public MvBezierPt() {}

	/**
	 * @param time
	 * @param value
	 */
	public MvBezierPt(int time, double value) {
		// Writes the anchor fields directly; both handles stay null.
		anchor.time = time;
		anchor.value = value;
	}

	/**
	 * @see jp.lanlanex.movie.effect.attr.ITimePoint#getTime()
	 */
	@Override
	public int getTime() {
		return anchor.time;
	}

	/**
	 * @see jp.lanlanex.movie.effect.attr.ITimePoint#setTime(int)
	 */
	@Override
	public void setTime(int time) {
		anchor.time = time;
	}

	// //////////////////////////////////////////////////////////////////
	// XmlSerializable の実装
	// //////////////////////////////////////////////////////////////////

	@Override
	public void read(XmlReader reader, Element current) throws XmlSerializeException {

		// Reads the same three keys that `write` stores: anchor, next and prev.
		anchor = (SeqPt)reader.readObject(current, "anchor");
		nextHandle = (SeqPt)reader.readObject(current, "next");
		prevHandle = (SeqPt)reader.readObject(current, "prev");
	}

	@Override
	public void write(XsWriter writer, Element current) throws XmlSerializeException {
		writer.writeObject(current, "anchor", anchor);
		writer.writeObject(current, "next", nextHandle);
		writer.writeObject(current, "prev", prevHandle);
	}

	// //////////////////////////////////////////////////////////////////
	// ValueAccessor の実装
	// //////////////////////////////////////////////////////////////////

	@Override
	public Object getUndoValue() throws UndoStateException {
		// Returns a detached clone built by `setUndoValue`.
		MvBezierPt clone = new MvBezierPt();
		clone.setUndoValue(this);
		return clone;
	}

	@Override
	public void setUndoValue(Object value) throws UndoStateException {
		MvBezierPt pt = (MvBezierPt)value;
		// Each non-null point is duplicated with the `SeqPt` copy constructor, so the two objects
		// share no `SeqPt`; a null handle stays null.
		anchor = pt.anchor != null ? new SeqPt(pt.anchor) : null;
		nextHandle = pt.nextHandle != null ? new SeqPt(pt.nextHandle) : null;
		prevHandle = pt.prevHandle != null ? new SeqPt(pt.prevHandle) : null;
	}
}
