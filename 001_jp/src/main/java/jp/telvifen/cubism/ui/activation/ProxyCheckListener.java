/*
 * Re-runs the proxy dialog's bindButtons whenever the checkbox is toggled, so the form's enabled
 * state follows the checkbox.
 */
package jp.telvifen.cubism.ui.activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProxyCheckListener implements ActionListener{
    final ProxySettingsDialog dialog;

    ProxyCheckListener(ProxySettingsDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.dialog.bindButtons();
    }
    
}
