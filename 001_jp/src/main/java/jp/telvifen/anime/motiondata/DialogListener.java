package jp.telvifen.anime.motiondata;

import jp.lanlanex.ui.cursor.DialogValidator;

class DialogListener implements DialogValidator {
    final MotionDataDialog dialog;

    DialogListener(MotionDataDialog motionDataDialog) {
        dialog = motionDataDialog;
    }

    /**
     * 有効なデータが入力されているかを調べる
     */
    @Override
    public boolean isInputValid(boolean flag) {
        // The flag is passed through unchanged. The panel accepts any input here, so a bad motion
        // number is caught only in saveSettings.
        return dialog.panel.isValid(flag);
    }
}
