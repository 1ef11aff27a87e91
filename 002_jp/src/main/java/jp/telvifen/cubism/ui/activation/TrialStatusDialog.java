/*
 * Information dialog that shows the trial continuation count in a translated label, with one
 * closing button and an extra button that opens the community page. Cancel is disabled. The label
 * text is assembled in buildUi from translated pieces and the launcher's fields, read once at
 * construction.
 */
package jp.telvifen.cubism.ui.activation;

import a.Translator;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.TextComponentUtil;
import jp.lanlanex.util.AppPaths;

/**
 *　トライアル継続回数を表示するためのダイアログ
 * 
 */
@SuppressWarnings("serial")
public class TrialStatusDialog extends OkCancelDialog {

    // #begin init

    final TrialStatusLauncher owner;

    JTextField createField() {
        JTextField field = new JTextField();
        field.setFont(AppPaths.getDefaultFont(14));
        field.setMargin(new Insets(4, 5, 4, 5));
        TextComponentUtil.installUndoSupport(field);
        return field;
    }

    JTextField firstField = createField();
    JTextField secondField = createField();

    public TrialStatusDialog(TrialStatusLauncher owner, Frame parent) {
        super(parent, Translator.tr2("CUBI-0003"));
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

        this.setCancelEnabled(false);

        this.setOkName(Translator.trx2(17));

        // //////////////////////////////
        // 下部
        // //////////////////////////////

        BrowserAction action = new BrowserAction(this, Translator.trx2(8));

        // ボタン作成
        this.addSpacer(20);
        this.addAction(action);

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
                // With suppressLabel set, an empty string fills the %s slot; otherwise a
                // translated phrase does.
                String suppressLabel = this.owner.suppressLabel ? "" : Translator.trx2(15);
                // String.format fills %s with that text. owner.count is a second argument that
                // appears only if the translated pieces hold a further format specifier, since
                // extra arguments are ignored. A percent sign in the translated text is also read
                // as a specifier.
                panel.add(new JLabel(String.format("<html>" + Translator.trx2(45) + "%s" + Translator.trx2(16) + "</html>", suppressLabel, owner.count)));

                layout.addGap(20);
            }

            this.setContent(panel);

        }
    }

    // #end ui

    @Override
    protected boolean checkValid(boolean silent) {
        return super.checkValid(silent);
    }
}
