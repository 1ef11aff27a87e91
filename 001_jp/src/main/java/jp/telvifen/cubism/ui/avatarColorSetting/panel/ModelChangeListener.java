/*
 * Attached to each ColorGroupEdit made by applyColorChange. On every state change of that edit, it
 * repaints the model view and refreshes the panel's combo and list.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.panel;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

/**
 * モデル変更リスナ。
 */
class ModelChangeListener implements EditChangeListener
{
    final ColorSettingPanel owner;

    ModelChangeListener(ColorSettingPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void stateChanged(EditChangeEvent e)
    {
        CubismUpdater.repaintView();

        owner.refresh();
    }
}
