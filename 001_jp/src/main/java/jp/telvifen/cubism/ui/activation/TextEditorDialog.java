/*
 * Shows a text input dialog for a TextEditorHelper. It holds a heading whose subtitle depends on
 * the helper's kind, the text field the helper reads back, a button that calls the helper's exit
 * method, and a red area showing the helper's label. The kind and label are read once, in the
 * constructor, so later changes to them do not reach a dialog that is already built.
 */
package jp.telvifen.cubism.ui.activation;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import a.Translator;
import jp.telvifen.cubism.NativeProxy;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.TextComponentUtil;

public class TextEditorDialog extends OkCancelDialog {
    JTextField firstField = this.layoutMessage();
    JTextField secondField = this.layoutMessage();

    JTextArea messageArea = new JTextArea();
    final TextEditorHelper owner7;

    JTextField layoutMessage() {
        JTextField text = new JTextField();
        text.setFont(AppPaths.getDefaultFont(14));
        text.setMargin(new Insets(4, 5, 4, 5));
        TextComponentUtil.installUndoSupport(text);
        return text;
    }

    public TextEditorDialog(TextEditorHelper helper, Frame frame) {
        super(frame, Translator.trx2(0));
        this.owner7 = helper;
        // bindButtons builds the whole content panel. It must run after owner7 is assigned,
        // because it reads the helper's label and kind.
        this.bindButtons();
    }

    private void bindButtons() {

        messageArea.setForeground(Color.red);
        messageArea.setBorder(null);
        messageArea.setOpaque(false);
        messageArea.setEditable(false);
        messageArea.setText(owner7.label);

        this.setOkName(Translator.trx2(40));

        JButton closeButton = new JButton(Translator.trx2(9));
        // Enabled only when NativeProxy reports support; a click calls owner7.exit through
        // ExitButtonListener.
        closeButton.setEnabled(NativeProxy.isSupported());
        closeButton.setToolTipText(Translator.trx2(10));
        closeButton.addActionListener(new ExitButtonListener(this));

        final JPanel keycodePanel = new JPanel();
        {
            FormLayout layout = new FormLayout();
            keycodePanel.setLayout(layout);
            layout.setColumns("10,[400],30");
            {
            String subtitle;
            // A null kind makes this switch throw NullPointerException. TERM_EXPIRED and every
            // other kind, NORMAL_MESSAGE included, share one subtitle; only TRIAL_EXPIRED gets its
            // own.
            switch(owner7.kind){
                case TRIAL_EXPIRED:
                    subtitle = Translator.trx2(5);
                    break;
                case TERM_EXPIRED:
                    subtitle = Translator.trx2(4);
                    break;
                default:
                    subtitle = Translator.trx2(4);
            }

            // The heading and the translated subtitle are placed in a single HTML label, so Swing
            // renders any markup in the subtitle.
            JLabel label = new JLabel("<html><h3>Sample Studio</h3>" + subtitle + "</html>");
                keycodePanel.add(label);

                layout.nextRow();
                
                keycodePanel.add(firstField);
                layout.nextRow();
                
                keycodePanel.add(new JLabel( Translator.trx2(2), JLabel.LEFT));
                layout.nextRow();
            }

            {
                layout.setColumns("10,[100],100%");
                keycodePanel.add(closeButton);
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
