/*
 * Places the launcher's color group editor in an OK/Cancel dialog titled with a translated string.
 * Validation also depends on that editor's list of color groups.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JPanel;

import a.Translator;
import jp.lanlanex.ui.cursor.OkCancelDialog;

class ColorSettingDialog extends OkCancelDialog {
    private static final long serialVersionUID = 1L;

    final ColorSettingDialogLauncher controller;

    public ColorSettingDialog(ColorSettingDialogLauncher controller, Frame parent){
        super(parent, Translator.tr2("CUBI-1582"));
        // The controller must be set before buildLayout, which reads its editor.
        this.controller = controller;

        this.buildLayout();
    }

    private void buildLayout(){

        JPanel panel = new JPanel(new BorderLayout());
        // The editor's own panel fills the centre region, so it takes whatever space the dialog
        // gives it.
        panel.add(controller.colorSetting.getEditorState(), BorderLayout.CENTER);

        setContent(panel);

    }

    @Override
    protected boolean checkValid(boolean isDialogCanceled){


        // Check whether colors are added.
        if(this.controller.colorSetting.colorGroups.size() < 1 ){
            // This returns before isDialogCanceled is looked at, so an empty list fails validation
            // for cancel as well as OK.
            return false;
        }

        return super.checkValid(isDialogCanceled);
    }
}
