/*
 * Forwards a press of the trial notice dialog's button to the notice's exit method, which calls
 * NativeProxy.configureProxy.
 */
package jp.telvifen.cubism.ui.activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NativeCallListener implements ActionListener{
    final TrialExpiredDialog dialog;

    NativeCallListener(TrialExpiredDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.dialog.owner6.exit();
    }
    
}
