/*
 * Builds one color group editor per model and wraps it in a new dialog on each showDialog call, so
 * every opening shows the same editor. The dialog's bounds are restored under a fixed key, with
 * 800 by 700 as the default size.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings;

import java.awt.Frame;

import jp.telvifen.cubism.ui.avatarColorSetting.ColorGroup;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.util.ComponentSetup;

public class ColorSettingDialogLauncher {

    Model model;
    ColorGroupEditor colorSetting;

    public ColorSettingDialogLauncher(Model model){
        this.model = model;
        this.colorSetting = new ColorGroupEditor(model);
    }

    public boolean showDialog(Frame parent){
        ColorSettingDialog dlg = new ColorSettingDialog(this, parent);
        ComponentSetup.restoreBoundsCentered("jp.lanlanex.model3Dp.app.ui.avatarColorSetting.AvatarColorSettingDialog", "dlg6", dlg, 800, 700, parent);
        dlg.setVisible(true);
        return dlg.isConfirmed();
    }

    public ColorGroup[] getColorGroups(){
        // Copies the editor's current list into a new array sized to the list.
        return colorSetting.colorGroups.toArray(new ColorGroup[0]);
    }

}
