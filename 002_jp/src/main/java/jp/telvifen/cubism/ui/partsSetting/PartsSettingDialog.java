/*
 * Shows the parts setting panel of a PartsSettingManager inside a confirm dialog titled from
 * CubismText. The dialog refuses confirmation while that panel holds no items.
 */
package jp.telvifen.cubism.ui.partsSetting;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

import i18n.CubismText;
import jp.lanlanex.ui.swing.ConfirmDialog;

class PartsSettingDialog extends ConfirmDialog {
    final PartsSettingManager owner;

    public PartsSettingDialog(PartsSettingManager partsSettingManager, JFrame frame) {
        super(frame, CubismText.getText("CUBI-0397"));
        this.owner = partsSettingManager;
        updateMessageBounds();
    }

    /**
     * Places the manager's shared panel in the center of a BorderLayout panel and adds that panel
     * as the dialog content.
     */
    private void updateMessageBounds() {
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(this.owner.partsPanel.getPanel(), "Center");
        addContent(mainPanel);
    }

    @Override
    protected boolean runValidator(boolean z) {
        // An empty item list fails validation before ConfirmDialog's own checks run.
        if (this.owner.partsPanel.items.size() < 1) {
            return false;
        }
        return super.runValidator(z);
    }
}
