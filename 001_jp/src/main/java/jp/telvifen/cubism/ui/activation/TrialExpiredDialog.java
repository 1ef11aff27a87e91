/*
 * Lays out a notice dialog for a TrialNotice: a heading label, an optional button that calls the
 * notice's exit method, and a red area with the notice's message. The message and trial flag are
 * read once while the constructor builds the panel, so they must be set before the dialog is
 * created.
 */
package jp.telvifen.cubism.ui.activation;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import a.Translator;
import jp.telvifen.cubism.NativeProxy;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.FontUtil;

public class TrialExpiredDialog extends OkCancelDialog  {
    JTextArea messageArea = new JTextArea();
    final TrialNotice owner6;

    public TrialExpiredDialog(TrialNotice owner, Frame frame) {
        super(frame, Translator.trx2(1));
        this.owner6 = owner;
        // Runs after owner6 is assigned, because the layout reads its message and trial flag.
        this.layoutMessage();
    }

    public TrialExpiredDialog(TrialNotice owner, Dialog dialog) {
        super(dialog, Translator.trx2(1));
        this.owner6 = owner;
        this.layoutMessage();
    }

    private void layoutMessage() {
        
        messageArea.setForeground(Color.red);
        messageArea.setBorder(null);
        messageArea.setOpaque(false);
        messageArea.setEditable(false);
        messageArea.setText(owner6.message);
        
        JButton closeButton = new JButton(Translator.trx2(9));
        // Enabled only when NativeProxy reports support; a click calls owner6.exit through
        // NativeCallListener.
        closeButton.setEnabled(NativeProxy.isSupported());
        closeButton.setToolTipText(Translator.trx2(10));
        closeButton.addActionListener(new NativeCallListener(this));

        final JPanel keycodePanel = new JPanel();
        {
            FormLayout layout = new FormLayout();
            keycodePanel.setLayout(layout);
            layout.setColumns("10,[400],30");
            {
                JLabel label = new JLabel( Translator.trx2(3));
                label.setFont(FontUtil.getDefaultFont(12));
                keycodePanel.add(label);
            }

            {
                layout.nextRow();

                layout.setColumns("10,[100],100%");
                // Without the trial flag the button is built but never placed, so the dialog shows
                // only the heading and the message.
                if (this.owner6.trial) {
                    keycodePanel.add(closeButton);
                }
                layout.setRowGap(20);
                
                layout.setColumns("10,[100%],10");
                keycodePanel.add(messageArea);
            }
        }

        this.setContent(keycodePanel);
    }

    @Override
    protected boolean checkValid(boolean showMessage) {
        boolean res = super.checkValid(showMessage);

        return res;
    }
}
