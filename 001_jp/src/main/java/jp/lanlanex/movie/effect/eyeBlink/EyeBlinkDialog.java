/*
 * Dialog for the eye-blink editor whose validity check fails while either parameter combo box on
 * the editor's panel has no selection, and otherwise defers to the base check.
 */
package jp.lanlanex.movie.effect.eyeBlink;

import java.awt.Frame;

import jp.lanlanex.ui.cursor.OkCancelDialog;

class EyeBlinkDialog extends OkCancelDialog {

    final EyeBlinkEditor owner;

    EyeBlinkDialog(final EyeBlinkEditor editor, Frame parent, String title) {
        super(parent, title);
        owner= editor;
    }

    @Override
    protected boolean checkValid(boolean isOK) {
        if (owner.panel.attrCombo.getSelectedIndex() < 0) return false;
        if (owner.panel.paramCombo.getSelectedIndex() < 0) return false;

        return super.checkValid(isOK);
    }

}
