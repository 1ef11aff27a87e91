package jp.lanlanex.movie.effect.eyeBlink;

import java.awt.Frame;

import javax.swing.JComboBox;

import jp.lanlanex.ui.cursor.OkCancelDialog;

class EyeBlinkDialog extends OkCancelDialog {

    final EyeBlinkEditor owner33;

    EyeBlinkDialog(final EyeBlinkEditor editor, Frame parent, String title) {
        super(parent, title);
        owner33= editor;
    }

    @Override
    protected boolean checkValid(boolean isOK) {
        JComboBox attr2 = owner33.panel.attrCombo;
        if (attr2.getSelectedIndex() < 0) return false;
        JComboBox param2 = owner33.panel.paramCombo;
        if (param2.getSelectedIndex() < 0) return false;

        return super.checkValid(isOK);
    }

}
