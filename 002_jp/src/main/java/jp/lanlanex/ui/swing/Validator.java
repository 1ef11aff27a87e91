package jp.lanlanex.ui.swing;

import jp.lanlanex.ui.cursor.OkCancelDialog;

/**
 * Returns whether input is acceptable. OkCancelDialog passes true only from confirm() and false
 * from its 300 ms timer.
 */
public interface Validator {
    public boolean validate(boolean doPopup);
}
