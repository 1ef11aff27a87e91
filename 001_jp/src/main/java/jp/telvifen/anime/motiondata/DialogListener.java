/*
 * Adapts the dialog to the Validator callback by passing each validation request, with its
 * showMessage flag, to the dialog's panel.
 */
package jp.telvifen.anime.motiondata;

import jp.lanlanex.ui.swing.Validator;

class DialogListener implements Validator {
    final MotionDataDialog dialog;

    DialogListener(MotionDataDialog motionDataDialog) {
        dialog = motionDataDialog;
    }

    /**
     * 有効なデータが入力されているかを調べる
     */
    @Override
    public boolean validate(boolean showMessage) {
        return dialog.panel.isValid(showMessage);
    }
}
