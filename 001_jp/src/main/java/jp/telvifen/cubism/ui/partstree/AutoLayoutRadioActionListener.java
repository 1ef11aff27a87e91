/*
 * Forwards clicks on the auto-layout radio button to PartsExportDialog.layoutMessage, so the auto
 * checkbox becomes enabled once that mode is chosen.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutoLayoutRadioActionListener implements ActionListener
{
    final PartsExportDialog owner;

    AutoLayoutRadioActionListener(PartsExportDialog d)
    {
        this.owner = d;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.layoutMessage();
    }
}
