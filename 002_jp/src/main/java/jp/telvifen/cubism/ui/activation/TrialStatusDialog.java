package jp.telvifen.cubism.ui.activation;

import i18n.CubismText;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jp.lanlanex.ui.layout.TableLayout;
import jp.lanlanex.ui.swing.ConfirmDialog;
import jp.lanlanex.util.ComponentUtil;
import jp.lanlanex.util.Platform;

/**
 *　トライアル継続回数を表示するためのダイアログ
 * 
 */
@SuppressWarnings("serial")
public class TrialStatusDialog extends ConfirmDialog {

    // #begin init

    final TrialStatusLauncher owner;

    JTextField createField() {
        JTextField field = new JTextField();
        field.setFont(Platform.getDefaultFont(14));
        field.setMargin(new Insets(4, 5, 4, 5));
        ComponentUtil.applyDefaults(field);
        return field;
    }

    JTextField firstField = createField();
    JTextField secondField = createField();

    public TrialStatusDialog(TrialStatusLauncher owner, Frame parent) {
        super(parent, CubismText.getText("CUBI-0003"));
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

        // With no close box, the only exits are OK and the portal button.
        this.setClosable(false);

        this.setOkLabel(CubismText.getTextByIndex(17));

        // //////////////////////////////
        // 下部
        // //////////////////////////////

        BrowserAction action = new BrowserAction(this, CubismText.getTextByIndex(8));

        // ボタン作成
        this.addSpacing(20);
        // The portal button sits after a spacing of 20 in the button row.
        this.addButton(action);

        // /////////////////////////
        // UI とっくみ
        // /////////////////////////
        {
            JPanel panel = new JPanel();
            {
                TableLayout layout = new TableLayout();
                panel.setLayout(layout);

                final String ROWS1 = "10,[400],30";
                layout.setRows(ROWS1);
                // When suppressed, the %s slot gets an empty string.
                String suppressLabel = this.owner.suppressLabel ? "" : CubismText.getTextByIndex(15);
                // The texts are joined into the format pattern, so a literal % in them must be
                // written %%. count is the second argument.
                panel.add(new JLabel(String.format("<html>" + CubismText.getTextByIndex(45) + "%s" + CubismText.getTextByIndex(16) + "</html>", suppressLabel, owner.count)));

                layout.addGap(20);
            }

            this.addContent(panel);

        }
    }

    // #end ui

    @Override
    protected boolean runValidator(boolean silent) {
        return super.runValidator(silent);
    }
}
