/*
 * Forwards action events from the dialog's auto checkbox to PartsExportDialog.layoutMessage, which
 * recomputes which size controls are enabled.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutoCheckActionListener implements ActionListener
{
    final PartsExportDialog owner;

    AutoCheckActionListener(PartsExportDialog d)
    {
        this.owner = d;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.layoutMessage();
    }
}
