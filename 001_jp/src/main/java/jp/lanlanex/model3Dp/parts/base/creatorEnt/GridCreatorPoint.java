/*
 * Wraps a grid point as an edit handle: it copies the point's coordinates when created, forwards
 * moves and transforms to the wrapped point, and notifies the owning entry after a move.
 */
package jp.lanlanex.model3Dp.parts.base.creatorEnt;

import jp.lanlanex.graphics.shape.Locatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;

//-------------------------------------------------------------------------
/** グリッドの補正点を表すクラス */
//-------------------------------------------------------------------------
public class  GridCreatorPoint  extends BaseCreatorPoint
{
	//=============================================================
	/*|= Field                                       [ GridCreatorPoint ] =*/
	//=============================================================
	final AbstractBaseCreatorEnt owner;
	/**
	 * The wrapped grid point; BDTransformCreatorEnt.createHandleFor reads it back.
	 */
	Locatable point;
	//=============================================================
	/*|= Constructor                                 [ GridCreatorPoint ] =*/
	//=============================================================
	public GridCreatorPoint( AbstractBaseCreatorEnt warpData, Locatable p )
	{
		super();
		owner  = warpData;
		// x and y are a snapshot taken here, and later changes to the wrapped point do not update
		// them.
		this.x = p.getX();
		this.y = p.getY();

		this.point = p;
	}
	//-------------------------------------------------------------
	@Override
	public IBaseCreatorEnt getEnt()
	{
		return owner;
	}
	//=============================================================
	// override TransformablePoint

	@Override
	public void  setLocation( double x, double y )
	{
		// Moves the wrapped grid point, not this handle's own x and y, and then fires the owner's
		// change.
		this.point.setLocation( x, y );
		owner.fireChanged();
	}
	@Override
	public void  transform( ITransform tf ) throws TransformException
	{
		// Transforms only the wrapped point and, unlike setLocation, fires no change.
		this.point.transform( tf );
	}


}
