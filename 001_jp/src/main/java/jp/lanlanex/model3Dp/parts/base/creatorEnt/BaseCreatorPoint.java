/*
 * Base type for edit handles: a transformable point that can report, through getEnt, the entry it
 * edits.
 */
package jp.lanlanex.model3Dp.parts.base.creatorEnt;

import jp.lanlanex.graphics.shape.TransformablePoint;

//-------------------------------------------------------------------------
/** 補正点を表す基底クラス */
//-------------------------------------------------------------------------

public abstract class  BaseCreatorPoint  extends TransformablePoint
{

	public abstract IBaseCreatorEnt getEnt();
}
