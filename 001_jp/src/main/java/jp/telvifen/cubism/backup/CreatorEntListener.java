/*
 * Rebuilds the transform of one creator entity on every edit state change, whatever the event
 * holds; the entity is fixed at construction.
 */
package jp.telvifen.cubism.backup;

import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class CreatorEntListener implements EditChangeListener
{
    private final IBaseCreatorEnt creatorEnt;
    CreatorEntListener(IBaseCreatorEnt ent)
    {
        creatorEnt = ent;
    }
    
    @Override
    public void stateChanged(EditChangeEvent evt)
    {
        creatorEnt.createTransform();
    }
}
