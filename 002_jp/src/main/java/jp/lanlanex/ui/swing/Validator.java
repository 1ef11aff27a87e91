package jp.lanlanex.ui.swing;

/**
 * Returns whether input is acceptable. ConfirmDialog passes true only from confirm() and false
 * from its 300 ms timer.
 */
public interface Validator {
    public boolean validate(boolean doPopup);
}
