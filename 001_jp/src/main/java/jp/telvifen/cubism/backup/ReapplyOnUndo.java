/*
 * Listener added to the mirror command's ModelSwapEdit; every state change of that edit rebuilds
 * drawing data with reloadView(false).
 */
package jp.telvifen.cubism.backup;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class ReapplyOnUndo implements EditChangeListener
{
    final MirrorCommand owner;

    ReapplyOnUndo(MirrorCommand _owner)
    {
        owner = _owner;
    }

    @Override
    public void stateChanged(EditChangeEvent _e)
    {
        CubismUpdater.reloadView(false);
    }

}
