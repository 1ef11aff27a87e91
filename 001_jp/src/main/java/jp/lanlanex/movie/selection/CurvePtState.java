/*
 * Records a curve point's attribute and index, and reads the value at that index once at
 * construction, so the stored value stays fixed if the curve later changes.
 */
package jp.lanlanex.movie.selection;

import jp.lanlanex.movie.effect.attr.MvAttrF;

public class CurvePtState
{
	MvAttrF attr;
	int index;
	double value;
	
	public CurvePtState(MvCurvePt p)
	{
		this.index = p.getIndex();
		this.attr = p.getAttr();
		value = attr.getValue(index);
	}
	public MvAttrF getAttr()
	{
		return attr;
	}
	public int getIndex()
	{
		return index;
	}
	public double getValue()
	{
		return value;
	}
}
