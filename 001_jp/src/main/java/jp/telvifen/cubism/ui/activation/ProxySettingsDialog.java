/*
 * Builds the proxy form: a checkbox that turns proxy use on or off, inputs for host, port, user
 * and password, and a red message area for validation errors. Toggling the checkbox calls
 * bindButtons through ProxyCheckListener, which enables or disables the whole form panel to match.
 * checkValid applies the proxy rules before the base dialog's own check, and ProxySettings reads
 * the fields back after the dialog closes.
 */
package jp.telvifen.cubism.ui.activation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import a.Translator;
import jp.lanlanex.ui.border.TitledCompoundBorder;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.BorderUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.TextComponentUtil;

public class ProxySettingsDialog extends OkCancelDialog  {
    JCheckBox checkBox = new JCheckBox(Translator.trx2(13));
    JPanel formPanel = new JPanel();

    /**
     * Field initializers run in declaration order before the constructor body, so every input
     * exists by the time buildUi lays it out.
     */
    JTextField hostField = this.layoutMessage();
    JTextField portField = this.layoutMessage();
    JTextField userField = this.layoutMessage();
    JPasswordField passwordField = this.createPasswordField();

    JTextArea messageArea = new JTextArea();
    final ProxySettings owner8;

    /**
     * Builds one single-line input with font size 14, inner margins of 4 and 5 pixels and undo
     * support. The host, port and user fields share it.
     */
    JTextField layoutMessage() {
        JTextField text = new JTextField();
        text.setFont(AppPaths.getFont(14));
        text.setMargin(new Insets(4, 5, 4, 5));

        TextComponentUtil.installUndoSupport(text);
        return text;
    }

    /**
     * Same setup as layoutMessage, but for a masked password input.
     */
    JPasswordField createPasswordField() {
        JPasswordField text = new JPasswordField();
        text.setFont(AppPaths.getFont(14));
        text.setMargin(new Insets(4, 5, 4, 5));

        TextComponentUtil.installUndoSupport(text);
        return text;
    }

    public ProxySettingsDialog(ProxySettings owner8, Frame frame) {
        super(frame, Translator.trx2(9));
        this.owner8 = owner8;
        this.buildUi();
    }

    public ProxySettingsDialog(ProxySettings owner8, Dialog dialog) {
        super(dialog, Translator.trx2(9));
        this.owner8 = owner8;
        this.buildUi();
    }

    /**
     * Puts the checkbox at the top and the form in the centre. The FormLayout column specs change
     * between groups of fields, so the host and port pair, the user and password rows and the
     * message area each get their own column widths.
     */
    private void buildUi() {
        
        messageArea.setForeground(Color.red);
        messageArea.setBorder(null);
        messageArea.setOpaque(false);
        messageArea.setEditable(false);

        // Clears the message area so the dialog opens with no error showing.
        this.setMessage("");

        this.checkBox.addActionListener(new ProxyCheckListener(this));

        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(BorderUtil.createEmptyBorder(10, 10));
        p.add(checkBox, BorderLayout.NORTH);
        
        this.formPanel.setBorder(new TitledCompoundBorder("", 10));
        FormLayout layout = new FormLayout();
        this.formPanel.setLayout(layout);
        layout.setColumns("10,[400],30");

        {
            layout.newRow();
            layout.setColumns("10,[60],5,[100%],5,[30],5,[50],30");

            this.formPanel.add(new JLabel("Host", JLabel.RIGHT));
            this.formPanel.add(this.hostField);

            
            this.formPanel.add(new JLabel(" Port", JLabel.RIGHT));
            this.formPanel.add(this.portField);
            
            layout.setRowGap(20);

            layout.setColumns("10,[60],5,[150],10");

            this.formPanel.add(new JLabel("User", JLabel.RIGHT));
            this.formPanel.add(this.userField);
            
            layout.newRow();
            this.formPanel.add(new JLabel("Password", JLabel.RIGHT));
            this.formPanel.add(passwordField);
            
            layout.setColumns("70,[100%],10");

            {
                layout.newRow();
                this.formPanel.add(new JLabel(Translator.trx2(14)));
                layout.setRowGap(20);
                
                this.formPanel.add(messageArea);
            }
        }

        p.add(this.formPanel, BorderLayout.CENTER);
        // The form starts disabled. ProxySettings.showDialog calls bindButtons after setting the
        // checkbox, so the inputs match the saved flag.
        GuiUtils.setEnabledRecursive(this.formPanel, false);
        this.setContent(p);
    }

    public void setMessage(String message) {
        messageArea.setText(message);
    }

    @Override
    protected boolean checkValid(boolean showMessage) {
        try {
            boolean usingProxy = this.checkBox.isSelected();

            String host = this.hostField.getText();
            this.portField.getText();
            String user = this.userField.getText();
            String password = this.getPassword();
            
            if (usingProxy && (host == null || host.length() == 0)) {
                this.setMessage(Translator.trx2(12));
                return false;
            }
            if (usingProxy && user != null && user.length() > 0 && "".equals(password)) {
                this.setMessage(Translator.trx2(11));
                return false;
            }
            
        }
        catch(Throwable t) {
            return false;
        }

        // The old message is cleared and the base dialog's check consulted only after both proxy
        // rules pass.
        this.setMessage("");

        return super.checkValid(showMessage);
    }
    
    /**
     * Returns the password trimmed, or an empty string if reading it throws.
     */
    final String getPassword() {
        try {
            char[] chars = this.passwordField.getPassword();
            return new String(chars).trim();
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs each time the checkbox toggles and once before the dialog is shown. It enables the
     * controls inside the form panel only while proxy use is selected.
     */
    public void bindButtons() {
        GuiUtils.setEnabledRecursive(this.formPanel, this.checkBox.isSelected());
    }
    
}
