/*
 * Dialog where the user types a license key. It shows a description chosen by the owner's
 * MessageKind, a hint label, a button that opens the native proxy setup and the owner's message in
 * red. LicenseKeyInput fills keyField before showing the dialog and reads it back after a
 * confirmed close. The dialog itself only builds the controls and leaves validation to its parent
 * class.
 */
package jp.telvifen.cubism.ui.activation;

import a.Translator;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.TextComponentUtil;
import jp.lanlanex.util.AppPaths;

/**
 * ライセンスキー入力ダイアログ
 * 
 */
@SuppressWarnings("serial")
public class LicenseKeyDialog extends OkCancelDialog {

    // #begin init

    JTextField createField() {
        // Each field gets the default font at size 14, insets of 4 by 5 pixels and undo support
        // installed by TextComponentUtil.
        JTextField field = new JTextField();
        field.setFont(AppPaths.getDefaultFont(14));
        field.setMargin(new Insets(4, 5, 4, 5));
        TextComponentUtil.installUndoSupport(field);
        return field;
    }

    /**
     * These initializers call createField during construction, before the constructor body assigns
     * owner, which createField does not use.
     */
    JTextField keyField = createField();
    JTextField confirmField = createField();

    final LicenseKeyInput owner;

    public LicenseKeyDialog(LicenseKeyInput owner, Frame parent) {
        super(parent, Translator.trx2(0));
        this.owner = owner;

        buildUi();
    }

    // #end

    // #begin ui

    JTextArea messageArea = new JTextArea();

    private void buildUi() {
        messageArea.setForeground(Color.red);
        messageArea.setBorder(null);
        messageArea.setOpaque(false);
        messageArea.setEditable(false);
        // The owner's message is copied only once here, so setMessage must come before showInput.
        messageArea.setText(owner.message);

        this.setOkName((Translator.trx2(40)));

        // //////////////////////////////
        // 下部
        // //////////////////////////////
        
        JButton activationPageButton =
                new JButton(Translator.trx2(9));
        // Enabled only when NativeProxy reports support; unlike in the activation prompt, this
        // button is always added.
        activationPageButton.setEnabled(jp.telvifen.cubism.NativeProxy
            .isSupported());
        activationPageButton.setToolTipText(Translator.trx2(10));

        activationPageButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                owner.openNativeProxy();
            }
        });
       
        // /////////////////////////
        // UI とっくみ
        // /////////////////////////
        {
            JPanel panel = new JPanel();
            {
                FormLayout layout = new FormLayout();
                panel.setLayout(layout);

                final String ROWS1 = "10,[400],30";
                layout.setColumns(ROWS1);
                
                String describe;
                // A null kind makes this switch throw NullPointerException; TERM_EXPIRED and
                // NORMAL_MESSAGE get the same text, and only TRIAL_EXPIRED differs.
                switch (this.owner.kind) {
                case TRIAL_EXPIRED:
                    describe = Translator.trx2(5);
                    break;
                case TERM_EXPIRED:
                    describe = Translator.trx2(4);
                    break;
                default:
                    describe = Translator.trx2(4);
                    break;
                }
                // HTML in the label renders the heading above the translated description.
                panel.add(new JLabel("<html><h3>Live2D Cubism Editor</h3>" + describe + "</html>"));
                layout.nextRow();

                panel.add(this.keyField);
                layout.nextRow();

                panel.add(new JLabel(Translator.trx2(2),
                    SwingConstants.LEFT));
                layout.nextRow();


                final String ROWS3 = "10,[100],100%";
                layout.setColumns(ROWS3);
                panel.add(activationPageButton);

                layout.addGap(20);
                final String ROWS4 = "10,[100%],10";
                layout.setColumns(ROWS4);

                panel.add(messageArea);
            }

            this.setContent(panel);

        }
    }

    // #end ui

    @Override
    protected boolean checkValid(boolean showError) {
        // No extra checks here, so an empty key field is accepted unless the parent rejects it.
        return super.checkValid(showError);
    }
}
