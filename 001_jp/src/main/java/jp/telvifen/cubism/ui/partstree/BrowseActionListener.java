/*
 * Lets the user pick the export directory: the shared chooser opens at the path typed in dirField,
 * and the field is replaced only when the chosen directory exists.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.util.GuiUtils;

class BrowseActionListener implements ActionListener
{
    final PartsExportDialog owner;

    BrowseActionListener(PartsExportDialog d)
    {
        this.owner = d;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        JFileChooser chooser = FileChooserUtil.getSharedChooser();
        chooser.setCurrentDirectory(new File(owner.dirField.getText()));

        File dstDir = FileChooserUtil.chooseDirectory(GuiUtils.getActiveWindow(), chooser);
        // An existing choice overwrites the field; otherwise the previously typed path is kept.
        if (dstDir.exists())
        {
            owner.dirField.setText(dstDir.getAbsolutePath());
        }
    }
}
