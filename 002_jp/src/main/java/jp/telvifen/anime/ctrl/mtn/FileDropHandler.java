/*
 * Handles drops on a ConvertOptionsDialog and ignores dropped text. For each dropped entry,
 * FileUtil.collectFiles gathers the files matching the dialog's extensions, and the whole list
 * goes to the owner's convert in one call, even when it is empty.
 */
package jp.telvifen.anime.ctrl.mtn;

import java.io.File;
import java.util.ArrayList;

import jp.lanlanex.ui.dnd.FileDropTargetListener;
import jp.lanlanex.util.FileUtil;

/*package*/ class FileDropHandler extends FileDropTargetListener {

    final ConvertOptionsDialog owner;

    /*package*/ FileDropHandler(ConvertOptionsDialog filesLabel) {
        this.owner = filesLabel;
    }

    @Override
    public void onText(String text) {
    }

    @Override
    public void onFiles(File[] files) {

        String[] exts = owner.getExtensions();

        ArrayList list = new ArrayList();
        for (int i = 0; i < files.length; ++i) {
            FileUtil.collectFiles(files[i], exts, list);
        }


        File[] validFiles = (File[]) list.toArray(new File[0]);

        owner.outer.convert(validFiles);
    }
}
