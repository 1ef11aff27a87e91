package jp.telvifen.cubism.ui.activation;

import i18n.CubismText;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import jp.lanlanex.ui.layout.TableLayout;
import jp.lanlanex.ui.swing.ConfirmDialog;
import jp.lanlanex.util.FontUtil;

/**
 * アクティベーションプロンプト
 * 
 */
@SuppressWarnings("serial")
public class ActivationPromptDialog extends ConfirmDialog {

    // #begin init

    final ActivationPrompt owner;

    public ActivationPromptDialog(ActivationPrompt owner, Frame frame) {
        super(frame, CubismText.getTextByIndex(1));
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
        // The text is copied once here, so later changes to the owner's message do not show.
        messageArea.setText(owner.message);

        JButton activationPageButton =
                new JButton(CubismText.getTextByIndex(9));
        // The button is disabled where the native proxy is unsupported.
        activationPageButton.setEnabled(jp.telvifen.cubism.NativeProxy
            .isSupported());
        activationPageButton.setToolTipText(CubismText.getTextByIndex(10));

        activationPageButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                owner.openNativeProxy();
            }
        });

        // UI組み立て
        JPanel panel = new JPanel();
        {
            TableLayout layout = new TableLayout();
            panel.setLayout(layout);

            final String ROWS1 = "10,[400],30";
            layout.setRows(ROWS1);
            JLabel msgLabel = new JLabel(CubismText.getTextByIndex(3));
            msgLabel.setFont(FontUtil.getDefaultFont(12));
            panel.add(msgLabel);
            layout.endRow();

            final String ROWS2 = "10,[100],100%";
            layout.setRows(ROWS2);
            // When showActivateButton is false, the button is never added.
            if (this.owner.showActivateButton) {
                panel.add(activationPageButton);
            }

            // After a gap of 20, a full-width row holds the red message area.
            layout.addGap(20);
            final String ROWS3 = "10,[100%],10";
            layout.setRows(ROWS3);

            panel.add(messageArea);
        }

        this.addContent(panel);
    }

    // #end ui

    @Override
    protected boolean runValidator(boolean silent) {
        return super.runValidator(silent);
    }
}
