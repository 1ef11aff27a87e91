/*
 * Forwards a press of the text editor dialog's button to its helper's exit method, which calls
 * NativeProxy.configureProxy.
 */
package jp.telvifen.cubism.ui.activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitButtonListener implements ActionListener{
    final TextEditorDialog dialog;

    ExitButtonListener(TextEditorDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.dialog.owner7.exit();
    }
    
}
