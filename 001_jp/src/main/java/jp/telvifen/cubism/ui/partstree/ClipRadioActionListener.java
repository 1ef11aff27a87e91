/*
 * Forwards clicks on the clip-textures radio button to PartsExportDialog.layoutMessage, which then
 * disables the auto checkbox and enables the size combo.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClipRadioActionListener implements ActionListener
{
    final PartsExportDialog owner;

    ClipRadioActionListener(PartsExportDialog d)
    {
        this.owner = d;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.layoutMessage();
    }
}
