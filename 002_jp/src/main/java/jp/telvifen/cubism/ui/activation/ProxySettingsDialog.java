/*
 * A dialog built on OkCancelDialog for editing a ProxySettings: a checkbox enables or disables a
 * form with host, port, user and password fields, and a red text area shows validation messages.
 * ProxySettings fills the fields, calls refreshEnabled, shows the dialog and reads the fields back
 * once it is confirmed. checkValid blocks confirmation when the proxy is on and the host is empty,
 * or when a user is given without a password.
 */
package jp.telvifen.cubism.ui.activation;

import a.Translator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jp.lanlanex.ui.border.TitledCompoundBorder;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.BorderUtil;
import jp.lanlanex.util.TextComponentUtil;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.GuiUtils;

/**
 * プロキシ設定画面のダイアログ
 */
public class ProxySettingsDialog extends OkCancelDialog {
    
    /** プロキシを使うかどうか */
    JCheckBox useProxyBox = new JCheckBox(Translator.trx2(13));
    
    /**
     * Holds every proxy field, so refreshEnabled can enable or disable them all at once.
     */
    JPanel settingsPanel = new JPanel();
    
    JTextField hostField = createTextField();

    JTextField portField = createTextField();

    JTextField userField = createTextField();

    JPasswordField passwordField = createPasswordField();
    
    JTextArea messageArea = new JTextArea();
    
    final ProxySettings settings;

    /**
     * Called from the field initialisers, which run before the constructor body; gives a size-14
     * default font, inner margins and undo support.
     */
    JTextField createTextField() {
        JTextField f = new JTextField();
        f.setFont(AppPaths.getDefaultFont(14));
        f.setMargin(new Insets(4, 5, 4, 5));

        TextComponentUtil.installUndoSupport(f);
        
        return f;
    }

    JPasswordField createPasswordField() {
        JPasswordField f = new JPasswordField();
        f.setFont(AppPaths.getDefaultFont(14));
        f.setMargin(new Insets(4, 5, 4, 5));

        TextComponentUtil.installUndoSupport(f);
        
        return f;
    }
    
    /**
     * コンストラクタ
     * 
     * @param parent 親
     */
    public ProxySettingsDialog(ProxySettings settings, Frame parent) {
        super(parent, Translator.trx2(9));
        
        this.settings = settings;
        
        buildLayout();
    }
    
    private void buildLayout() {
        
        // The message area is made to look like a read-only red label.
        messageArea.setForeground(Color.red);
        messageArea.setBorder(null);
        messageArea.setOpaque(false);
        messageArea.setEditable(false);
        
        setMessage("");
        
        // プロキシ利用チェックに合わせて設定パネルの有効無効を切り替える
        useProxyBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Keeps the form's enabled state in step with the checkbox whenever the user
                // toggles it.
                refreshEnabled();
            }
         
        });
        
        JPanel contents = new JPanel(new BorderLayout());
        contents.setBorder(BorderUtil.createEmptyBorder(10, 10));
        contents.add(useProxyBox, BorderLayout.NORTH);
        
        settingsPanel.setBorder(new TitledCompoundBorder("", 10));
        
        // Components are placed in the order they are added, with setColumns, nextRow and addGap
        // calls between them shaping each row.
        FormLayout tl = new FormLayout();
        settingsPanel.setLayout(tl);
        tl.setColumns("10,[400],30");
        tl.nextRow();
        tl.setColumns("10,[60],5,[100%],5,[30],5,[50],30");
        settingsPanel.add(new JLabel("Host", JLabel.RIGHT));
        settingsPanel.add(hostField);
        settingsPanel.add(new JLabel(" Port", JLabel.RIGHT));
        settingsPanel.add(portField);
        tl.addGap(20);
        tl.setColumns("10,[60],5,[150],10");
        settingsPanel.add(new JLabel("User", JLabel.RIGHT));
        settingsPanel.add(userField);
        tl.nextRow();
        settingsPanel.add(new JLabel("Password", JLabel.RIGHT));
        settingsPanel.add(passwordField);
        tl.setColumns("70,[100%],10");
        tl.nextRow();
        settingsPanel.add(new JLabel(Translator.trx2(14)));
        tl.addGap(20);
        settingsPanel.add(messageArea);
        
        contents.add(settingsPanel, BorderLayout.CENTER);
        
        // The panel starts disabled; callers must call refreshEnabled after setting the checkbox,
        // as ProxySettings does.
        GuiUtils.setEnabledRecursive(settingsPanel, false);

        setContent(contents);
    }
    
    public void setMessage(String msg) {
        messageArea.setText(msg);
    }
    
    /**
     * チェックを行う。
     * 
     * @see jp.lanlanex.ui.cursor.OkCancelDialog#checkValid(boolean)
     */
    @Override
    protected boolean checkValid(boolean sureToConfirm) {

        try {
            boolean useProxy = useProxyBox.isSelected();
            String host = hostField.getText();
            portField.getText();
            String user = userField.getText();
            String pass = getPasswordText();
            
            if (useProxy && (host == null || host.length() == 0)) {
                setMessage(Translator.trx2(12));
                return false;
            }
            
            if (useProxy && (user != null && user.length() > 0) && "".equals(pass)) {
                setMessage(Translator.trx2(11));
                return false;
            }
  
        } catch (Throwable e) {
            return false;
        }
        
        setMessage("");

        return super.checkValid(sureToConfirm);
    }
    
    /**
     * Returns the trimmed password, or "" when reading the field throws.
     */
    final String getPasswordText() {
        try {
            char p[] = passwordField.getPassword();
            
            return new String(p).trim();
            
        } catch (Exception e) {
            return "";
        }
    }
    
    /**
     * Also called from the checkbox listener and from ProxySettings before the dialog is shown.
     */
    public void refreshEnabled() {
        // パネル、プロキシの有効無効を切り替える
        GuiUtils.setEnabledRecursive(settingsPanel, useProxyBox.isSelected());
    }
}
