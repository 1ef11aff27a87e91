/*
 * Receives format combo selections for ExportOptionsDialog; actionPerformed does nothing, so the
 * choice is read only on confirmation.
 */
package jp.telvifen.cubism.ui.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormatSelectListener implements ActionListener {
    final ExportOptionsDialog dialog;

    FormatSelectListener(ExportOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
