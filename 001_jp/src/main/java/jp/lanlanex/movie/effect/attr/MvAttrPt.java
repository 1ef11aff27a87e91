/*
 * An animated attribute whose value is a 2D point, handing every query and key edit to an
 * IXY_ValueSequence. The track constructor, copyFrom, copyPropertiesFrom, read and
 * setValueSequence each install a sequence and then call setAttr(this), so the sequence refers
 * back to the attribute that holds it. Key edits pass frame numbers straight to the sequence.
 * refresh marks the attribute dirty and then normalizes the sequence.
 */
package jp.lanlanex.movie.effect.attr;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.movie.effect.AttrID;
import jp.lanlanex.movie.effect.attr.xy.IXY_ValueSequence;
import jp.lanlanex.movie.effect.attr.xy.XY_TNSSequence;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;
import jp.lanlanex.xml.serialize.XmlSerializeException;

import org.jdom.Element;

public class MvAttrPt extends IMvAttr{

	/**
	 * Holds the keyed points; copyFrom, copyPropertiesFrom, read and setValueSequence replace it
	 * with a new object rather than editing the old one.
	 */
	IXY_ValueSequence	 valueSequence;

	//__ factories __________________________________
	public MvAttrPt()
	{
		// copy() builds through this constructor, and copyFrom then replaces this sequence and
		// links the replacement to this attribute.
		valueSequence = new XY_TNSSequence();
	}

	public MvAttrPt(IMvTrack track, AttrID typeID, String name, double x, double y)
	{
		super(track, typeID, name);

		valueSequence = new XY_TNSSequence(x,y,0);
		// Links the sequence back to this attribute, as the other paths that install a sequence
		// also do.
		valueSequence.setAttr(this);
	}

	//__ queries __________________________________
	public Point2 getPoint(int time)
	{
		return valueSequence.getPoint(time);
	}

	@Override
	public Object getValueAt(int frame)
	{
		return getPoint(frame);
	}

	@Override
	public int[] getKeyFrames()
	{
		return valueSequence.getFrames();
	}

	@Override
	public boolean hasKey(int frame)
	{
		return valueSequence.hasFrame(frame);
	}

	@Override
	public int getEndIndex()
	{
		return valueSequence.getEnd() ;
	}

	@Override
	public int getStartIndex()
	{
		return valueSequence.getStart() ;
	}

	//__ Modifications __________________________________
	@Override
	public void refresh()
	{
		// Flags the attribute as changed first, then lets the sequence normalize its key data.
		super.setDirty(true);
		valueSequence.normalize();
	}

	//__ operations __________________________________
	@Override
	public Object copy() throws CloneException
	{
		MvAttrPt that = new MvAttrPt();
		that.copyFrom(this);
		return that;
	}


	@Override
	public void copyFrom(Object src_) throws CloneException
	{
		MvAttrPt src = (MvAttrPt)src_;

		super.copyFrom(src);

		// Takes a duplicate of the source sequence instead of its reference; setAttr then makes
		// this attribute, not src, the owner of that duplicate.
		this.valueSequence = (IXY_ValueSequence)src.valueSequence.duplicate();
		this.valueSequence.setAttr(this);
	}

	@Override
	public void copyPropertiesFrom(Object src_) throws CloneException
	{
		MvAttrPt src = (MvAttrPt)src_;

		super.copyPropertiesFrom(src);

		// Same sequence handling as copyFrom; only the superclass step differs.
		this.valueSequence = (IXY_ValueSequence)src.valueSequence.duplicate();
		this.valueSequence.setAttr(this);
	}

	//__ implements XMLable __________________________________

	/**
	 *	Effectの読込み
	 */
	@Override
	public void read(XsReader xr, Element src) throws XmlSerializeException
	{
		// Superclass fields come from the super element that write creates with addSuper, so read
		// and write must keep this nesting in step.
		super.read(xr, xr.getSuperElement(src));

		// Read under the same "valueDataXY" name that write uses; the cast throws
		// ClassCastException if the stored object is not an IXY_ValueSequence.
		this.valueSequence = (IXY_ValueSequence)xr.readObject(src,"valueDataXY");
		this.valueSequence.setAttr(this);
}

	/**
	 *	Effectの出力
	 */
	@Override
	public void write(XsWriter xw, Element dst)
	{
		super.write(xw,xw.addSuper(dst));

		xw.writeObject(dst,"valueDataXY", this.valueSequence);
	}

	//__ accesses __________________________________
	public void setValueSequence (IXY_ValueSequence valueSequence){
		// Replacing the sequence also sets this attribute as its owner.
		this.valueSequence = valueSequence;
		this.valueSequence.setAttr(this);
	}

	/**
	 *  Largest and smallest x in the animation range.
	 **/
	public double getMaxX() {
		return this.valueSequence.getMaxX();
	}
	public double getMinX() {
		return this.valueSequence.getMinX();
	}

	/**
	 *  XY値について、アニメーション区間内の最大値・最小値。
	 **/
	public double getMaxY() {
		return valueSequence.getMaxY();
	}
	public double getMinY() {
		return valueSequence.getMinY();
	}

	public void setPoint(int frame, double x, double y){
		this.valueSequence.setPoint(frame, x, y);
	}


	//__ accesses __________________________________
	/**
	 * IMvAttrの実装
	 */
	@Override
	public void setValueAt(int frame, Object value)
	{
		// Values that are not Point2, null included, are ignored without error.
		if(value instanceof Point2)
		{
			this.valueSequence.setPoint(frame,((Point2)value).x, ((Point2)value).y);
		}
	}

	/**
	 *	指定位置のkeyを削除する
	 */
	@Override
	public void deleteKey(int startFrame)
	{
		this.valueSequence.removePoint(startFrame);
	}

	@Override
	public void shiftKey(int startFrame, int offset)
	{
		// Shifting is done by asking the sequence to insert a gap of offset frames at startFrame.
		this.valueSequence.insertRange(startFrame,offset);
	}

	@Override
	public void removeKeyRange(int startFrame, int offset)
	{
		// Removes offset frames starting at startFrame; how later keys move is decided by the
		// sequence.
		this.valueSequence.removeRange(startFrame,offset);

	}
}
