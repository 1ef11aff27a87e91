/*
 * Reacts to files dropped on the canvas: exactly one existing regular file is opened in the
 * editor. Anything else, such as several files or a folder, asks a yes/no question and on yes
 * starts batch conversion.
 */
package jp.telvifen.tools.imageEditor;

import java.io.File;

import javax.swing.JOptionPane;

import a.Translator;
import jp.lanlanex.ui.dnd.FileDropTargetListener;
import jp.lanlanex.util.GuiUtils;

class FileDropHandler extends FileDropTargetListener
{

    final TextureEditor editor;

    @Override
    public void onFiles(File files[])
    {
        if (files != null && files.length == 1 && files[0].exists() && files[0].isFile()) {
            editor.loadImage(files[0]);
        } else
        if (JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-1086"), Translator.tr2("CUBI-0003"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            editor.convertFiles(files);
    }

    /**
     * Dropped text is ignored.
     */
    @Override
    public void onText(String s)
    {
    }

    FileDropHandler(TextureEditor editor)
    {
        this.editor = editor;
    }
}
