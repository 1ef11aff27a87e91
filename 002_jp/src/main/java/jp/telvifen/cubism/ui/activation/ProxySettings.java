/*
 * Holds proxy settings in memory (use flag, host, port, user and a plain-text password) and edits
 * them through ProxySettingsDialog. The fields are copied into the dialog and are overwritten only
 * when the dialog is confirmed.
 */
package jp.telvifen.cubism.ui.activation;

import java.awt.Frame;

/**
 * プロキシ用の情報
 */
public class ProxySettings {
    
    private final static String proxyKey = ActivationFacade.proxySettingsKey;
    
    boolean useProxy = false;
    String host;
    String port;
    String user;
    
    /**　暗号化されていない文字列 */
    String password; 
    
    public boolean getUseProxy() {
        return useProxy;
    }
    
    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }
    
    public String getUser() {
        return user;
    }
    
    public void setUser(String user) {
        this.user = user;
    }
    
    public String getPort() {
        return port;
    }
    
    public void setPort(String port) {
        this.port = port;
    }
    
    public String getHost() {
    	return host;
    }
    
    public void setHost(String host) {
        this.host = host;
    }
    
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
    
    /**
     * 設定を行う。
     * 
     * @param frame 親ウィンドウ
     * @return true if OK pushed
     */
    public boolean showDialog(Frame frame) {
        
        // The dialog gets this object and the parent frame; the size is fixed before it is shown.
        ProxySettingsDialog settings = new ProxySettingsDialog(this, frame);
        settings.setSize(380, 350);
        settings.useProxyBox.setSelected(useProxy);
        settings.hostField.setText(host);
        settings.portField.setText(port);
        settings.userField.setText(user);
        // Fields that were never set are null and are passed to setText as they are.
        settings.passwordField.setText(password);
        
        // The dialog's layout disables the settings panel, so it is re-synced here with the
        // checkbox state just set.
        settings.refreshEnabled();
        
        settings.setVisible(true);
        
        // The fields are read right after setVisible returns, and a cancel leaves this object
        // unchanged.
        if (!settings.isConfirmed()) {
            // cannceled
            
            return false;
        }
        
        useProxy = settings.useProxyBox.isSelected();
        // Concatenating with "" turns the trimmed text into a fresh String; the password is
        // trimmed again although getPasswordText already trims it.
        host = "" + settings.hostField.getText().trim();
        port = "" + settings.portField.getText().trim();
        user = "" + settings.userField.getText().trim();
        password = "" + settings.getPasswordText().trim();
        
        return true;
    }
}
