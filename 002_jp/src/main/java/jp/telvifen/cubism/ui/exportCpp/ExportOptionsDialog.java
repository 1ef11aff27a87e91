/*
 * Shows a confirmation dialog for the export options, seeds its controls, and on confirmation
 * writes the user's choices into the shared ExportOptions and persists them. The ConfirmDialog
 * subclass's initializer fills the format list and checkboxes from the options and lays out the
 * panel. loadSettings then overwrites the four checkboxes with values stored under one
 * SettingsStore node, and the target list is built from the options' candidates with the saved
 * name preselected. showDialog reads the result right after setVisible(true), so it relies on that
 * call returning only once the dialog is closed.
 */
package jp.telvifen.cubism.ui.exportCpp;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import i18n.CubismText;
import jp.telvifen.cubism.format.ModelExporter;
import jp.lanlanex.model3Dp.exportSetting.ExportTarget;
import jp.lanlanex.ui.layout.TableLayout;
import jp.lanlanex.ui.swing.ConfirmDialog;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.UtGui;

/**
 * 書き出しオプションダイアログ
 *
 */
public class ExportOptionsDialog {
    ExportOptions options;
    /**
     * Working copies of the persisted checkbox states and target name; these initial values last
     * only until loadSettings replaces them.
     */
    boolean outputVector = false;
    boolean outputPartsInvisible = true;
    boolean outputPartsSketch = true;
    boolean outputAllVisibleGroup = true;
    String selectedTargetName = "Default";

    // コントロール
    JComboBox formatCombo = new JComboBox();
    JCheckBox vectorCheckBox = new JCheckBox(CubismText.getText("CUBI-0783"));
    JCheckBox partsInvisibleCheckBox = new JCheckBox(CubismText.getText("CUBI-0784"));
    JCheckBox partsSketchCheckBox = new JCheckBox(CubismText.getText("CUBI-0785"));
    JCheckBox allVisibleGroupCheckBox = new JCheckBox(CubismText.getText("CUBI-0786"));
    JComboBox targetCombo = new JComboBox();

    public ExportOptionsDialog(ExportOptions options) {
        this.options = options;
    }

    /**
     * Every key lives under the same node name that saveSettings writes; a missing boolean reads
     * as false, not as the field's initializer, and a missing target name reads as "Default".
     */
    void loadSettings() {
        outputVector = SettingsStore.getBoolean("jp.telvifen.cubism.ui.exportCpp.ModelExportUI",
                                                "isOutputVector", Boolean.FALSE.booleanValue());
        outputPartsInvisible = SettingsStore.getBoolean("jp.telvifen.cubism.ui.exportCpp.ModelExportUI",
                "isOutputPartsInvisible", Boolean.FALSE.booleanValue());
        outputPartsSketch = SettingsStore.getBoolean("jp.telvifen.cubism.ui.exportCpp.ModelExportUI",
                "isOutputPartsSketch", Boolean.FALSE.booleanValue());
        outputAllVisibleGroup = SettingsStore.getBoolean("jp.telvifen.cubism.ui.exportCpp.ModelExportUI",
                "isOutputAllVisibleGroup", Boolean.FALSE.booleanValue());
        selectedTargetName = (String) SettingsStore.getObjectOrDefault(
                "jp.telvifen.cubism.ui.exportCpp.ModelExportUI", "selectedExportTarget", (Object) "Default");
    }

    /**
     * Writes the five values loadSettings reads back, so a key renamed here must be renamed there
     * too; it persists the fields, not the controls, so the fields must be refreshed first.
     */
    void saveSettings() {
        SettingsStore.putObject("jp.telvifen.cubism.ui.exportCpp.ModelExportUI",
                "isOutputVector", Boolean.valueOf(outputVector));
        SettingsStore.putObject("jp.telvifen.cubism.ui.exportCpp.ModelExportUI",
                "isOutputPartsInvisible", Boolean.valueOf(outputPartsInvisible));
        SettingsStore.putObject("jp.telvifen.cubism.ui.exportCpp.ModelExportUI",
                "isOutputPartsSketch", Boolean.valueOf(outputPartsSketch));
        SettingsStore.putObject("jp.telvifen.cubism.ui.exportCpp.ModelExportUI",
                "isOutputAllVisibleGroup", Boolean.valueOf(outputAllVisibleGroup));
        SettingsStore.putObject("jp.telvifen.cubism.ui.exportCpp.ModelExportUI",
                "selectedExportTarget", (Object) selectedTargetName.toString());

    }

    /**
     * Returns true and updates the options only when the user confirms; otherwise it returns false
     * and changes neither the options nor the stored settings.
     */
    public boolean showDialog(java.awt.Frame frame) {
        // メインオプションダイアログ
        final ConfirmDialog dialog = new ConfirmDialog(frame, CubismText.getText("CUBI-0787")) {
            {
                // Runs while the dialog is constructed, so the controls and panel are in place
                // before showDialog loads settings and shows it.
                updateMessageBounds();
            }

            private void updateMessageBounds() {
                // データ更新
                DefaultComboBoxModel m =
                        new DefaultComboBoxModel(ModelExporter.formatNames);
                formatCombo.setModel(m);
                // The stored format is a position in ModelExporter.formatNames; JComboBox throws
                // IllegalArgumentException for an index below -1 or at or beyond the list size.
                formatCombo.setSelectedIndex(options.getOutputFormat());
                vectorCheckBox.setSelected(options.isOutputVector());
                // These checkboxes ask whether to output the parts, so the exclude flags are
                // negated here and negated again when the choice is stored.
                partsInvisibleCheckBox.setSelected(!options.isExcludeInvisibleParts());
                partsSketchCheckBox.setSelected(!options.isExcludePartsSketch());
                allVisibleGroupCheckBox.setSelected(!options.isOutputAllVisibleGroup());

                formatCombo.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                    }
                });
                vectorCheckBox.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The notice appears only when the box becomes checked, not when it is
                        // cleared.
                        if(vectorCheckBox.isSelected()) {
                            JOptionPane.showMessageDialog(UtGui.getLastWindow(),
                                    CubismText.getText("CUBI-0788"));
                        }
                    }
                });

                // コントロールを整形
                TableLayout tlayout = new TableLayout(400, 0);
                final JPanel panel = new JPanel(tlayout);
                final String LAYOUT_TABLE1 = "10,[60],10,[100%],20";
                final String LAYOUT_TABLE2 = "10,[100],10,[180],20";
                final String LAYOUT_TABLE3 = "10,[100],10,[100%],20";
                final String LAYOUT_TABLE4 = "10,[100%],20";
                // Column specs are switched per row group: LAYOUT_TABLE3 for the label-and-combo
                // rows of format and target, LAYOUT_TABLE4 for the single checkbox rows.
                tlayout.setColumns(LAYOUT_TABLE3);
                panel.add(new JLabel(CubismText.getText("CUBI-0789"), JLabel.LEFT));
                panel.add(formatCombo);
                tlayout.addVerticalSpace(20);
                tlayout.setColumns(LAYOUT_TABLE4);
                panel.add(partsInvisibleCheckBox);
                tlayout.nextRow();
                panel.add(partsSketchCheckBox);
                tlayout.nextRow();
                tlayout.nextRow();
                panel.add(vectorCheckBox);
                tlayout.nextRow();
                panel.add(allVisibleGroupCheckBox);
                tlayout.nextRow();
                tlayout.setColumns(LAYOUT_TABLE3);
                panel.add(new JLabel(CubismText.getText("CUBI-0790"), JLabel.LEFT));
                panel.add(targetCombo);
                tlayout.nextRow();
                tlayout.addVerticalSpace(20);
                tlayout.setColumns(LAYOUT_TABLE4);
                tlayout.nextRow();
                setMainPanel(panel);
                setSize(500, 440);
            }

            @Override
            protected boolean runValidator(boolean shiftdown) {
                // オーバーライド不要かもしれないが
                return super.runValidator(shiftdown);
            }
        };

        // 読み込み
        loadSettings();

        // These stored values replace what the initializer copied from the options, so for the
        // four checkboxes the saved preferences win, while the format still comes from the
        // options.
        vectorCheckBox.setSelected(outputVector);
        partsInvisibleCheckBox.setSelected(outputPartsInvisible);
        partsSketchCheckBox.setSelected(outputPartsSketch);
        allVisibleGroupCheckBox.setSelected(outputAllVisibleGroup);

        // コンボ初期化
        ExportTarget[] targets = options.getExportTargets();
        // A DefaultComboBoxModel built from a non-empty array starts with its first element
        // selected, which is the final fallback described below.
        DefaultComboBoxModel m = new DefaultComboBoxModel(targets);
        // If the saved name no longer exists, the "Default" entry is selected instead, and if
        // there is no "Default" entry either, the first entry stays selected.
        ExportTarget initialTarget = findTarget(targets, selectedTargetName);
        if(initialTarget != null) {
            m.setSelectedItem(initialTarget);
        }
        targetCombo.setModel(m);

        // ダイアログ表示
        dialog.setVisible(true);

        if(dialog.getConfirmed()) {
            // The selected index maps back into formatNames, matching the index used when the
            // combo was filled.
            options.setOutputFormat(formatCombo.getSelectedIndex());
            options.setOutputVector(vectorCheckBox.isSelected());
            options.setExcludeInvisibleParts(!partsInvisibleCheckBox.isSelected());
            options.setExcludePartsSketch(!partsSketchCheckBox.isSelected());
            options.setOutputAllVisibleGroup(allVisibleGroupCheckBox.isSelected());

            // 選択されたターゲット
            ExportTarget selectedExportTarget = findTarget(targets,
                    targetCombo.getSelectedItem().toString());
            options.setExportTarget(selectedExportTarget);

            // The fields are refreshed from the controls before saveSettings, which persists only
            // the fields.
            outputVector = vectorCheckBox.isSelected();
            outputPartsInvisible = partsInvisibleCheckBox.isSelected();
            outputPartsSketch = partsSketchCheckBox.isSelected();
            outputAllVisibleGroup = allVisibleGroupCheckBox.isSelected();
            selectedTargetName = selectedExportTarget.toString();
            saveSettings();

            return true;
        }
        return false;
    }

    /**
     * 選択されたターゲットを取得する
     * @param targets
     * @param name
     */
    private ExportTarget findTarget(ExportTarget[] targets, String name) {
        // 前回選択候補と一致すればそれを選択
        for(ExportTarget target : targets) {
            // Matching uses each target's toString and stops at the first equal name.
            if(target.toString().equals(name)) {
                return target;
            }
        }
        // 相当するものがなければデフォルトを選択
        for(ExportTarget target : targets) {
            // Reached only when no target carries the requested name.
            if(target.toString().equals("Default")) {
                return target;
            }
        }
        // Null means neither name matched; during setup the caller then leaves the combo model's
        // own selection in place.
        return null;
    }
}
