/*
 * Contract for an entry that a creator edits: it keeps its own BaseData and a link to its creator,
 * and it can be blended, copied and serialized. It builds handles for on-screen editing and folds
 * a transform into its data. createTransform turns the entry's current state into the coordinate
 * transform it describes.
 */
package jp.lanlanex.model3Dp.parts.base.creatorEnt;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.range.IdCollector;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.parts.IPartsBinding;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.xml.serialize.XsSerializable;

public interface IBaseCreatorEnt extends IdCollector, IInterpolatable, IPartsBinding, XsSerializable
{
	public void   setBaseData( BaseData  baseData );
	public void   setCreator( IBaseDataCreator creator );
	/**
	 * The entry's own stored reference; in AbstractBaseCreatorEnt, getBaseData below is read from
	 * the creator instead.
	 */
	public BaseData  getOwnBaseData();
	public IBaseDataCreator  getCreator();

	//=============================================================

	@Override
	public BaseData  getBaseData();
	public void      applyData( BaseData applyData );
	/**
	 * May be null, as it is for affine entries.
	 */
	public Bounds getSrcBounds();

	//=============================================================

	public BaseCreatorPoint   createHandle( Point2 p, ITransform rev, boolean canMakeCtrlPoint ) throws TransformException;

	public BaseCreatorPoint   createHandleFor( TransformablePoint p, ITransform rev ) throws TransformException;

	public BaseCreatorPoint[] createHandles( ITransform rev, boolean canMakeCtrlPoint ) throws TransformException;

	/**
	 * Changes the entry's data in place so that it absorbs the transform.
	 */
	public void  applyTransform( ITransform rev ) throws TransformException;

	public float  getOpacity();

	/**
	 * 座標変換を作成します。
	 */
	public ITransform  createTransform();

}
