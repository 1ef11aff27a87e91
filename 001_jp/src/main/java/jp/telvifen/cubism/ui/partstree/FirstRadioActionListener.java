/*
 * Forwards clicks on the source-texture radio button to PartsExportDialog.layoutMessage, which
 * disables the auto checkbox and enables the size combo.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstRadioActionListener implements ActionListener
{
    final PartsExportDialog owner;

    FirstRadioActionListener(PartsExportDialog d)
    {
        this.owner = d;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.layoutMessage();
    }
}
