/*
 * Serves as the converter's entry point. showDialog builds a ConverterDialog under the given
 * parent and shows it. convertFiles is called from the dialog's file, folder and drop actions and
 * runs a ConvertTask with a progress display. ConvertTask reads its options through the dialog
 * field, so showDialog must set that field before any conversion runs.
 */
package jp.telvifen.anime.ctrl.converter;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;

import a.Translator;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.util.GuiUtils;

public class MtnConverter
{
    ConverterDialog dialog;
    final static String title = Translator.tr2("CUBI-0061");

    /**
     * コンバートダイアログの表示
     * 
     * @param parent
     *        親コンポーネント
     * @return OKならtrue
     */
    public boolean showDialog(Component parent)
    {
        if (parent instanceof Frame)
        {
            dialog = new ConverterDialog(this, (Frame) parent);
        } else if (parent instanceof Dialog)
        {
            dialog = new ConverterDialog(this, (Dialog) parent);
        } else
        {
            // Any other parent, including null, falls back to the default frame.
            dialog = new ConverterDialog(this, GuiUtils.getDefaultFrame());
        }
        dialog.onShow();
        GuiUtils.centerOnScreen(dialog);
        dialog.setVisible(true);
        if (dialog.isConfirmed())
        {
            dialog.layoutMessage();
            return true;
        } else
        {
            return false;
        }
    }

    void convertFiles(File[] files)
    {
        final Frame frame = GuiUtils.getDefaultFrame();
        final AsyncTask task = new ConvertTask(this, files);
        // The progress display is tied to the default frame, not to the converter dialog.
        Progress.run(frame, task);
    }
}
