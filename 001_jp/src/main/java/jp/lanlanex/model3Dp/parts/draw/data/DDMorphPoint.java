package jp.lanlanex.model3Dp.parts.draw.data;

import jp.lanlanex.design.morph.simple.BasicMorph;

/**
 * Handle on a point in the owning DDMorph's dst mapping. Moving it changes that mesh itself.
 */
public class DDMorphPoint extends AbstractPointData
{
	private static final long serialVersionUID = 1L;
	
	BasicMorph.MoPoint point;
	final DDMorph owner;
	
	/**
	 * Constructor for DDMorphPoint.
	 * @param owner
	 * @param point
	 */
	public DDMorphPoint(DDMorph owner, BasicMorph.MoPoint point) 
	{
		this.owner = owner;
		this.point = point;
		
		// x and y are copied here; setLocation moves the mesh point and copies them again.
		this.x = point.x;
		this.y = point.y;
	}
	
	// points are compared by their index in the owners' dst mappings
	public boolean isSamePoint(DDMorphPoint dmp) 
	{		
        DDMorph dd0 = (DDMorph)this.getFill();
		DDMorph dd1 = (DDMorph)dmp.getFill();

		// Points of parts with different ids are never the same.
		if (!dd0.getId().equals(dd1.getId()))
			return false;
		
		BasicMorph.MoPoint[] a0 = dd0.dstMapping.getPoints();
		BasicMorph.MoPoint[] a1 = dd1.dstMapping.getPoints();
		
		// If neither point is found, both indices stay -1 and the points count as the same.
		int point0Index = -1;
		for (int i = 0; i < a0.length; i++) {
			if (a0[i] == this.point) {
				point0Index = i;
				break;
			}
		}
		
		int point1Index = -1;
		for (int i = 0; i < a1.length; i++) {
			if (a1[i] == dmp.point) {
				point1Index = i;
				break;
			}
		}
		
		if (point0Index == point1Index)
			return true;
		else
			return false;
	}
	
	@Override
	public IDrawData getFill() {
		return owner;
	}

	@Override
	public void setLocation(double x, double y) {
		point.setLocation(x, y);
		this.x = point.x;
		this.y = point.y;
		
		// The owner is marked dirty so its patch image is rebuilt, then listeners are notified.
		owner.markDirty();
		owner.notifyChanged();

	}
	
	@Override
	public void scale(double scale) {
	}

}
