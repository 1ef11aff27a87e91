/*
 * Dialog that edits the launcher's backup options in one tab: a checkbox that enables two number
 * fields, one for the interval and one for memory. The launcher calls updateMessageBounds to copy
 * the settings into the controls before showing it. After a confirmed close it calls bindClose to
 * copy them back. runValidator refuses text that is not an integer.
 */
package jp.telvifen.cubism.option;

import i18n.CubismText;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import jp.lanlanex.ui.layout.TableLayout;
import jp.lanlanex.ui.swing.ConfirmDialog;

/**
 * オプションダイアログ
 * 
 * 
 */
@SuppressWarnings("serial")
class OptionsDialog extends ConfirmDialog {

    // #begin init

    final OptionsDialogLauncher owner;

    /**
     * コンストラクタ
     * 
     * @param owner
     */
    public OptionsDialog(OptionsDialogLauncher owner, Frame parent) {
        super(parent, CubismText.getText("CUBI-0364"), true);
        this.owner = owner;

        buildUi();
    }

    // #end

    // #begin ui

    JTabbedPane tabs = new JTabbedPane();

    JCheckBox backupCheckBox = new JCheckBox(CubismText.getText("CUBI-0643"));
    JTextField memoryField = new JTextField();
    JTextField intervalField = new JTextField();

    /**
     * UI作成
     */
    private void buildUi() {
        intervalField.setHorizontalAlignment(SwingConstants.RIGHT);
        memoryField.setHorizontalAlignment(SwingConstants.RIGHT);

        // When the user toggles the checkbox, both number fields are enabled or disabled with it;
        // this listener does not run when the box is set from code.
        backupCheckBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                boolean state = backupCheckBox.isSelected();
                memoryField.setEnabled(state);
                intervalField.setEnabled(state);

            }
        });
        {
            JPanel panel = new JPanel();
            TableLayout layout = new TableLayout(300, 0);
            panel.setLayout(layout);

            String ROWS1 = "10,[100%],20";
            String ROWS2 = "40,[100],[50],4,[20],20";

            // 1行
            layout.setRows(ROWS1);
            panel.add(backupCheckBox);
            layout.endRow();

            // 2行
            layout.setRows(ROWS2);
            panel.add(new JLabel(CubismText.getText("CUBI-0644")));
            panel.add(intervalField);
            panel.add(new JLabel(CubismText.getText("CUBI-0645")));
            layout.endRow();

            // 3行目
            panel.add(new JLabel(CubismText.getText("CUBI-0646")));
            panel.add(memoryField);
            panel.add(new JLabel("MB"));
            layout.endRow();

            tabs.addTab(CubismText.getText("CUBI-0647"), panel);
            this.addContent(tabs);
        }
    }

    // #end ui

    /**
     * 表示内容を更新する。
     */
    public void updateMessageBounds() {

        backupCheckBox.setSelected(owner.settings.getBackupAvailable());
        // setSelected does not fire action events, so the enabled states of the fields are set
        // here directly rather than by the listener.
        memoryField.setEnabled(backupCheckBox.isSelected());
        intervalField.setEnabled(backupCheckBox.isSelected());
        memoryField.setText(owner.settings.getMaxMemoryMB() + "");
        intervalField.setText(owner.settings.getIntervalSec() + "");
    }

    /**
     * 閉じる際に、現在の状態を書き戻す。
     */
    public void bindClose() {
        // Nothing is copied when a field holds no integer; values change only in memory, and
        // writing them to disk is left to OptionSettings.save.
        if (!this.runValidator(false)) {
            return;
        }
        owner.settings.setBackupAvailable(backupCheckBox.isSelected());
        owner.settings.setMaxMemoryMB(Integer.parseInt(memoryField.getText()));
        owner.settings.setIntervalSec(Integer
            .parseInt(intervalField.getText()));
    }

    @Override
    protected boolean runValidator(boolean silent) {
        try {
            // Both fields must parse as int: 500 passes, while 500MB, 1.5 or an empty field
            // returns false before the parent validator runs.
            if (backupCheckBox.isEnabled()) {
                Integer.parseInt(memoryField.getText());
                Integer.parseInt(intervalField.getText());
            }
        } catch (NumberFormatException err) {
            return false;
        }

        return super.runValidator(silent);
    }
}
