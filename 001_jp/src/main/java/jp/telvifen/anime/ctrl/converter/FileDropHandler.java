/*
 * Receives files dropped on the dialog and expands each one through FileUtil.collectFiles, using
 * the extensions bindButtons gives for the current format. All collected files are then converted
 * in one task. Dropped text is ignored.
 */
package jp.telvifen.anime.ctrl.converter;

import java.io.File;
import java.util.ArrayList;

import jp.lanlanex.ui.dnd.FileDropTargetListener;
import jp.lanlanex.util.FileUtil;

class FileDropHandler extends FileDropTargetListener
{
    final ConverterDialog dialog;

    FileDropHandler(ConverterDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onText(String text)
    {
    }

    @Override
    public void onFiles(File[] files)
    {
        final String[] exts = dialog.bindButtons();
        ArrayList<File> fs = new ArrayList<File>();
        for (int i = 0; i < files.length; i++)
        {
            FileUtil.collectFiles(files[i], exts, fs);
        }
        dialog.owner.convertFiles(fs.toArray(new File[0]));
    }
}
