/*
 * Editable handle that reports the pivot entry it belongs to through getOwner.
 */
package jp.lanlanex.model3Dp.parts.base.creatorEnt;

import jp.lanlanex.graphics.edit.AbstractEditable;

abstract public
class CreatorEntHandle extends AbstractEditable
{
    abstract public IBaseCreatorEnt getOwner();
}
