/*
 * One Bezier keyframe: an anchor SeqPt whose position is the key and whose value is the level.
 * next and prev are optional control points that BezierSequence uses as the inner handles of the
 * segments after and before this point. getKey and setKey read and write only the anchor's
 * position. getValue and setValue expose copy and copyFrom for Duplicable.
 */
package jp.lanlanex.movie.effect.attr.value;

import jp.lanlanex.movie.effect.attr.KeyedItem;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * アンカーとベジェ制御点をひとまとめにした点の定義
 */
public class MvBezierPt implements KeyedItem, Duplicable, XsSerializable {
	SeqPt anchor = new SeqPt();
	SeqPt next   = null; //アンカーに対するベジェ制御点（次の点向き）
	SeqPt prev   = null; //アンカーに対するベジェ制御点（前の点向き）

	/**
	 * コンストラクタ。
	 */
	public MvBezierPt() {
	}

	/**
	 * 位置指定
	 */
	public MvBezierPt(int x, double y) {
		// Only the anchor is set; next and prev stay null.
		this.anchor.position = x;
		this.anchor.value    = y;
	}

	@Override
	public int getKey() {
		return anchor.position;
	}
	
	@Override
	public void setKey(int key) {
		anchor.position = key;
	}


	@Override
	public void read(XsReader reader, Element parent) {
		anchor = (SeqPt)reader.readObject(parent, "anchor" ); //$NON-NLS-1$
		next   = (SeqPt)reader.readObject(parent, "next"   ); //$NON-NLS-1$
		prev   = (SeqPt)reader.readObject(parent, "prev"   ); //$NON-NLS-1$
	}

	@Override
	public void write(XsWriter writer, Element parent) {
		writer.writeObject(parent, "anchor", anchor );
		writer.writeObject(parent, "next",   next   );
		writer.writeObject(parent, "prev",   prev   );
	}

	public Object copy() {
	    MvBezierPt c = new MvBezierPt();
	    c.copyFrom(this);
	    return c;
	}
	
    public void copyFrom(Object src) {
	    MvBezierPt srcTyped = (MvBezierPt) src;
        // Each non-null part is rebuilt as a new SeqPt from the source's part, so this point never
        // shares SeqPt objects with the source; null parts stay null.
        this.anchor    = (srcTyped.anchor == null) ? null : new SeqPt(srcTyped.anchor);
        this.next      = (srcTyped.next == null) ? null : new SeqPt(srcTyped.next);
        this.prev      = (srcTyped.prev == null) ? null : new SeqPt(srcTyped.prev);
	}

	/** Duplicable: the value is a copy of this object (copy). */
	@Override
	public Object getValue() throws CloneException {
		return copy();
	}

	/** Duplicable: takes over the content of the given copy (copyFrom). */
	@Override
	public void setValue(Object value) throws CloneException {
		copyFrom(value);
	}
}
