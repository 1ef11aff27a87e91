/*
 * Dialog for the activation prompt that stacks a translated label, an optional button that hands
 * off to the native proxy setup, and a red read-only message taken from the owner. All content is
 * fixed in buildUi at construction, so later changes to the owner's message or flag are not shown.
 */
package jp.telvifen.cubism.ui.activation;

import a.Translator;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.FontUtil;

/**
 * アクティベーションプロンプト
 * 
 */
@SuppressWarnings("serial")
public class ActivationPromptDialog extends OkCancelDialog {

    // #begin init

    final ActivationPrompt owner;

    public ActivationPromptDialog(ActivationPrompt owner, Frame frame) {
        super(frame, Translator.trx2(1));
        this.owner = owner;

        buildUi();
    }

    // #end

    // #begin ui

    JTextArea messageArea = new JTextArea();

    private void buildUi() {
        messageArea.setForeground(Color.red);
        // Removing the border and background makes the read-only text area show as plain text
        // rather than as an input box.
        messageArea.setBorder(null);
        messageArea.setOpaque(false);
        messageArea.setEditable(false);
        messageArea.setText(owner.message);

        JButton activationPageButton =
                new JButton(Translator.trx2(9));
        // The button is disabled when NativeProxy reports no support, whether or not it is later
        // placed on the panel.
        activationPageButton.setEnabled(jp.telvifen.cubism.NativeProxy
            .isSupported());
        activationPageButton.setToolTipText(Translator.trx2(10));

        activationPageButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                owner.openNativeProxy();
            }
        });

        // UI組み立て
        JPanel panel = new JPanel();
        {
            FormLayout layout = new FormLayout();
            panel.setLayout(layout);

            final String ROWS1 = "10,[400],30";
            layout.setColumns(ROWS1);
            JLabel msgLabel = new JLabel(Translator.trx2(3));
            msgLabel.setFont(FontUtil.getDefaultFont(12));
            panel.add(msgLabel);
            layout.nextRow();

            final String ROWS2 = "10,[100],100%";
            layout.setColumns(ROWS2);
            // When the flag is false, the button is still created and wired but never added to the
            // panel.
            if (this.owner.showActivateButton) {
                panel.add(activationPageButton);
            }

            layout.addGap(20);
            final String ROWS3 = "10,[100%],10";
            layout.setColumns(ROWS3);

            panel.add(messageArea);
        }

        this.setContent(panel);
    }

    // #end ui

    @Override
    protected boolean checkValid(boolean silent) {
        // Adds no checks of its own; validation is entirely the parent's.
        return super.checkValid(silent);
    }
}
