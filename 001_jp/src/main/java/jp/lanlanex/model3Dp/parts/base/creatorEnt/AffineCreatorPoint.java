/*
 * A drag handle for an affine entry: it starts at the given coordinates, and moving it writes the
 * new location straight into the owner's origin and fires the owner's change.
 */
package jp.lanlanex.model3Dp.parts.base.creatorEnt;

//-------------------------------------------------------------------------
/** アフィン補正点を表すクラス */
//-------------------------------------------------------------------------
public class AffineCreatorPoint extends BaseCreatorPoint
{
	//=============================================================
	// field
	//=============================================================

	final BDAffineCreatorEnt owner;


	//=============================================================
	/*|==[ Constructor ]==========================================*/
	//=============================================================

	public AffineCreatorPoint( BDAffineCreatorEnt warpData, double x, double y )
	{
		super();
		owner  = warpData;
		this.x = x;
		this.y = y;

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
		// Moves the owner's origin, not this handle's own x and y, which this call leaves
		// unchanged; the coordinates are stored exactly as given, with no transform applied.
		owner.origin.x = x;
		owner.origin.y = y;
		owner.fireChanged();
	}


}
