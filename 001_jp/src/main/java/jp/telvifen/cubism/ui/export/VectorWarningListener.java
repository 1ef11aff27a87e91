/*
 * Pops up a translated warning over the active window whenever the vector checkbox becomes
 * checked; unchecking shows nothing.
 */
package jp.telvifen.cubism.ui.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import a.Translator;
import jp.lanlanex.util.GuiUtils;

class VectorWarningListener implements ActionListener {
    final ExportOptionsDialog dialog;

    VectorWarningListener(ExportOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The checkbox has already toggled when the event fires, so this tests the new state.
        if(dialog.exportDialog.vectorCheckBox.isSelected())
        {
            JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0788"));
        }
    }
}
