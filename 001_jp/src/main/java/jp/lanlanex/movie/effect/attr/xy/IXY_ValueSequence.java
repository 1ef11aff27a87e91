/*
 * Contract for a keyframed 2D value: points set and removed by frame, bounds, the list of key
 * frames, and shifting or removing frame ranges. Its Duplicable getValue and setValue are built on
 * duplicate and copyFrom, so an implementation supplies copying only once.
 */
package jp.lanlanex.movie.effect.attr.xy;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.KeyRange;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XsSerializable;

public interface IXY_ValueSequence extends KeyRange, Duplicable, XsSerializable {

	/**
	 * XY_TNSSequence reads the argument as a frame and clamps it to the keyed range.
	 */
	public Point2 getPoint(int posedata_index);
	
	/**
	 * 
	 * keyframeを追加します。重複しているものは上書きします。
	 */
	public void setPoint(int index,double new_x,double new_y);

	public void removePoint(int key);

	public double getMaxX();

	public double getMinX();
	public double getMaxY();
	public double getMinY();

	public int[] getFrames();

	public boolean hasFrame(int frame);

	public void setAttr(IMvAttr attr);

	public void insertRange(int startFrame,int toFrame);

	public void removeRange(int fromFrame,int offset);


	Object duplicate();

	void copyFrom(Object src);

	/** Duplicable: the value is a copy of this object (duplicate). */
	@Override
	public default Object getValue() throws CloneException {
		return duplicate();
	}

	/** Duplicable: takes over the content of the given copy (copyFrom). */
	@Override
	public default void setValue(Object value) throws CloneException {
		copyFrom(value);
	}
}
