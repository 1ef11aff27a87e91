package jp.lanlanex.grid.ptCurve;

/////////////////////////////////////////////////////////////////////////////
//
//  class CurveCorner
//
//  Corner candidate: point index and its cost
//
/////////////////////////////////////////////////////////////////////////////
class CurveCorner
{
	int index;
	/**
	 * The cost is A - B from markCorners and is always positive. The highest cost in a group wins.
	 */
	double cost;

	public CurveCorner(int index, double cost)
	{
		this.index = index;
		this.cost = cost;
	}
}
//class
