/*
 * Names a selected curve point by its attribute and key index. Two points are equal when their
 * indexes match and their attribute ids are equal. Copies share the same attribute object.
 */
package jp.lanlanex.movie.selection;

import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.ui.errors.Duplicable;

/**
 * 選択ポイント情報を保持するクラス。
 */
public class MvCurvePt
{
	MvAttrF attr;
	int index;
	
	public MvCurvePt()
	{
	}

	public MvCurvePt(MvAttrF attr, int index)
	{
		this.attr = attr;
		this.index = index;
	}
	
	@Override
	public boolean equals(Object o)
	{
		MvCurvePt other = (MvCurvePt) o;
		if (this.index == other.index && this.attr.getId().equals(other.attr.getId()))
			return true;
		return false;
	}
	
	public MvCurvePt copy()
	{
		MvCurvePt n = new MvCurvePt();
		n.attr = this.attr;
		n.index = this.index;
		return n;
	}
	
	public void copyFrom(Object o)
	{
		MvCurvePt other = (MvCurvePt) o;		
		this.attr = other.attr;
		this.index = other.index;
	}
	
	public MvAttrF getAttr()
	{
		return attr;
	}
	
	public int getIndex()
	{
		return index;
	}
	
	/**
	 * Returns the frame of the track key at this index, while getCurveValue returns the
	 * attribute's value there.
	 */
	public int getValue()
	{
		return attr.getTrack().getTimeAt(index).getFrame();
	}

	public double getCurveValue()
	{
		return attr.getValue(index);
	}
	
	public Object duplicate()
	{
		return copy();
	}
}
