/*
 * Holds the proxy settings (an on/off flag, host, port, user and password) and edits them through
 * ProxySettingsDialog. showDialog copies the fields into the dialog, lets the checkbox decide
 * which inputs are enabled, and shows the dialog. It copies trimmed values back only when the
 * dialog reports confirmation, so a cancel leaves every field as it was.
 */
package jp.telvifen.cubism.ui.activation;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class ProxySettings {
    private static final String MANUAL_URL = LicenseFacade.manualUrl;

    boolean checked = false;
    String host, port, user, password;

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean hasProxy) {
        checked = hasProxy;
    }

    public String getUser() {
        return this.user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPort() {
        return this.port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean showDialog(Window owner) {
        ProxySettingsDialog d = owner instanceof Frame
            ? new ProxySettingsDialog(this, (Frame) owner)
            : new ProxySettingsDialog(this, (Dialog)owner);

        d.setSize(380,350);
        d.checkBox.setSelected(this.checked);
        d.hostField.setText(this.host);
        d.portField.setText(this.port);
        d.userField.setText(this.user);
        d.passwordField.setText(this.password);
        // This must run after the checkbox is set. The form starts disabled, and only this call
        // enables it to match the loaded flag.
        d.bindButtons();

        d.setVisible(true);

        // Values are read after setVisible returns. The password comes from the dialog's
        // getPassword, which already trims it, rather than from the raw field.
        if (d.isConfirmed()){
            this.checked = d.checkBox.isSelected();
            this.host = d.hostField.getText().trim() + "";
            this.port = d.portField.getText().trim() + "";
            this.user = d.userField.getText().trim() + "";
            this.password = d.getPassword().trim() + "";

            return true;
        }
        return false;
    }
}
