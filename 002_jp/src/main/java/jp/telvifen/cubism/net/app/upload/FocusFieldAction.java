/*
 * Swing action that moves keyboard focus to the title field of the upload panel it was built with;
 * any exception from the focus request is printed and not passed on.
 */
package jp.telvifen.cubism.net.app.upload;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class FocusFieldAction extends AbstractAction {

    FocusFieldAction(UploadDialogPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            owner.titleField.requestFocus();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
    final UploadDialogPanel owner;
}
