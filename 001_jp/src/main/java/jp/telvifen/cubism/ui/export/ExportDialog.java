/*
 * Runs the export options dialog and carries the chosen options into an ExportSettings, keeping
 * checkbox states and the chosen target name across runs in ComponentSetup under one fixed key.
 * showDialog creates an ExportOptionsDialog, which fills and lays out the components held as
 * fields here. It then overwrites the checkboxes with the persisted values and builds the target
 * list, putting three texture-size targets in front when a model is set. On confirmation the
 * format index, checkbox states and target go into the settings and are saved; on cancel neither
 * the settings nor the stored values change.
 */
package jp.telvifen.cubism.ui.export;

import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import a.Translator;
import jp.telvifen.cubism.ui.morphEditor.TextureExportEnt;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.exportSetting.ExportTarget;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.ComponentSetup;

/**
 * The components are package-visible fields so ExportOptionsDialog and VectorWarningListener can
 * reach them; they are created once per instance and reused by every showDialog call.
 */
public class ExportDialog {

    public ExportDialog(ExportSettings settings) {
        this.settings = settings;
    }

    /**
     * Each flag has its own default for when nothing is stored yet: only the
     * isOutputIromoreBoushi, model-JSON and viewer flags default to true, and the target name
     * defaults to "1/1", the full-size entry built in showDialog.
     */
    public void loadSettings() {
        outputVector = ComponentSetup.getBoolean("jp.telvifen.cubism.ui.exportCpp.ModelExportUI", "isOutputVector", Boolean.FALSE.booleanValue());
        outputPartsInvisible = ComponentSetup.getBoolean("jp.telvifen.cubism.ui.exportCpp.ModelExportUI", "isOutputPartsInvisible", Boolean.FALSE.booleanValue());
        outputPartsSketch = ComponentSetup.getBoolean("jp.telvifen.cubism.ui.exportCpp.ModelExportUI", "isOutputPartsSketch", Boolean.FALSE.booleanValue());
        outputAllVisibleGroup= ComponentSetup.getBoolean("jp.telvifen.cubism.ui.exportCpp.ModelExportUI", "isOutputAllVisibleGroup", Boolean.FALSE.booleanValue());
        outputIromoreBoushi = ComponentSetup.getBoolean("jp.telvifen.cubism.ui.exportCpp.ModelExportUI", "isOutputIromoreBoushi", Boolean.TRUE.booleanValue());
        outputIromoreBoushiWebGL = ComponentSetup.getBoolean("jp.telvifen.cubism.ui.exportCpp.ModelExportUI", "isOutputIromoreBoushiWebGL", Boolean.FALSE.booleanValue());
        outputModelJson = ComponentSetup.getBoolean("jp.telvifen.cubism.ui.exportCpp.ModelExportUI", "isOutputModelJson", Boolean.TRUE.booleanValue());
        openLive2DViewer = ComponentSetup.getBoolean("jp.telvifen.cubism.ui.exportCpp.ModelExportUI", "isOpenLive2DViewer", Boolean.TRUE.booleanValue());
        // The stored value is cast to String, so whatever is stored under this name must be a
        // String; saveSettings always stores one through toString.
        selectedExportTarget = (String) ComponentSetup.getValue("jp.telvifen.cubism.ui.exportCpp.ModelExportUI", "selectedExportTarget", (Object) "1/1");
    }

    /**
     * Stores raw checkbox states, not the inverted values some of them get in ExportSettings, so
     * loadSettings can put them straight back on the checkboxes.
     */
    public void saveSettings() {
        ComponentSetup.putValue("jp.telvifen.cubism.ui.exportCpp.ModelExportUI", "isOutputVector", Boolean.valueOf(outputVector));
        ComponentSetup.putValue("jp.telvifen.cubism.ui.exportCpp.ModelExportUI", "isOutputPartsInvisible", Boolean.valueOf(outputPartsInvisible));
        ComponentSetup.putValue("jp.telvifen.cubism.ui.exportCpp.ModelExportUI", "isOutputPartsSketch", Boolean.valueOf(outputPartsSketch));
        ComponentSetup.putValue("jp.telvifen.cubism.ui.exportCpp.ModelExportUI", "isOutputAllVisibleGroup", Boolean.valueOf(outputAllVisibleGroup));
        ComponentSetup.putValue("jp.telvifen.cubism.ui.exportCpp.ModelExportUI", "isOutputIromoreBoushi", Boolean.valueOf(outputIromoreBoushi));
        ComponentSetup.putValue("jp.telvifen.cubism.ui.exportCpp.ModelExportUI", "isOutputIromoreBoushiWebGL", Boolean.valueOf(outputIromoreBoushiWebGL));
        ComponentSetup.putValue("jp.telvifen.cubism.ui.exportCpp.ModelExportUI", "isOutputModelJson", Boolean.valueOf(outputModelJson));
        ComponentSetup.putValue("jp.telvifen.cubism.ui.exportCpp.ModelExportUI", "isOpenLive2DViewer", Boolean.valueOf(openLive2DViewer));
        ComponentSetup.putValue("jp.telvifen.cubism.ui.exportCpp.ModelExportUI", "selectedExportTarget", (Object) selectedExportTarget
                .toString());
    }

    // ダイアログ表示 ... 「はい」ならtrueを返す
    public boolean showDialog(Frame parent) {
        // ダイアログ作成
        ExportOptionsDialog dlg = new ExportOptionsDialog(this, parent);

        // 設定読み込み
        loadSettings();

        // GUIへ設定コピー
        vectorCheckBox.setSelected(outputVector);
        // Order matters: the ExportOptionsDialog constructor already set these boxes from the
        // settings, and these lines, with the vector box above, replace all of them with persisted
        // values, so only the format index keeps its value from the settings.
        partsInvisibleCheckBox.setSelected(outputPartsInvisible);
        partsSketchCheckBox.setSelected(outputPartsSketch);
        allVisibleGroupCheckBox.setSelected(outputAllVisibleGroup);
        iromoreBoushiCheckBox.setSelected(outputIromoreBoushi);
        webGlCheckBox.setSelected(outputIromoreBoushiWebGL);
        modelJsonCheckBox.setSelected(outputModelJson);
        openViewerCheckBox.setSelected(openLive2DViewer);

        // 書き出し先
        Model model = settings.getModel();
        ExportTarget[] exportTargets = settings.getExportTargets();

        if (model != null) {
            // 1/1, 1/2, 1/4を先頭に追加
            int textureSize = model.getTextureManager().getMaxSize();
            // A non-positive maximum falls back to 1024, giving 1024, 512 and 256 px; the sizes
            // use integer division, so 1000 gives 1000, 500 and 250.
            if (textureSize <= 0) {
                textureSize = 1024;
            }
            ExportTarget full = new ExportTarget();
            full.setExportName("1/1");
            full.setSuffix(" ( " + textureSize + " px )");
            {
                ArrayList tes = new ArrayList();
                TextureExportEnt tee = TextureExportEnt.create(textureSize);
                tes.add(tee);
                full.setTextureExports(tes);
            }
            ExportTarget half = new ExportTarget();
            half.setExportName("1/2");
            half.setSuffix(" ( " + (textureSize / 2) + " px )");
            {
                ArrayList tes = new ArrayList();
                TextureExportEnt tee = TextureExportEnt.create(textureSize / 2);
                tes.add(tee);
                half.setTextureExports(tes);
            }
            ExportTarget quarter = new ExportTarget();
            quarter.setExportName("1/4");
            quarter.setSuffix(" ( " + (textureSize / 4) + " px )");
            {
                ArrayList tes = new ArrayList();
                TextureExportEnt tee = TextureExportEnt.create(textureSize / 4);
                tes.add(tee);
                quarter.setTextureExports(tes);
            }
            // Each call passes index 0, so inserting quarter, then half, then full leaves the
            // order 1/1, 1/2, 1/4 ahead of the settings' targets.
            exportTargets = (ExportTarget[]) ArrayUtil.insertElement(exportTargets, quarter, 0);
            exportTargets = (ExportTarget[]) ArrayUtil.insertElement(exportTargets, half, 0);
            exportTargets = (ExportTarget[]) ArrayUtil.insertElement(exportTargets, full, 0);
        }
        // The remembered name is matched by export name, then display text, then "Default"; with
        // no match null is selected and the combo shows no selection.
        DefaultComboBoxModel model2 = new DefaultComboBoxModel(exportTargets);
        model2.setSelectedItem(findExportTarget(exportTargets, selectedExportTarget));
        targetComboBox.setModel(model2);

        // ダイアログ表示
        dlg.setVisible(true);

        // 「はい」ならtrueを返す
        if (dlg.isConfirmed()) {
            // The selected index is stored as the model version, mirroring setSelectedIndex in
            // buildLayout.
            settings.setModelVersion(formatComboBox.getSelectedIndex());
            settings.setOutputVector(vectorCheckBox.isSelected());
            // The parts-invisible and parts-sketch flags are stored inverted, matching
            // buildLayout, which checks these boxes when the settings flag is false.
            settings.setOutputPartsInvisible(!partsInvisibleCheckBox.isSelected());
            settings.setOutputPartsSketch(!partsSketchCheckBox.isSelected());
            settings.setOutputAllVisibleGroup(allVisibleGroupCheckBox.isSelected());
            settings.setOutputIromoreBoushiWebGL(iromoreBoushiCheckBox.isSelected());
            settings.setOutputSelectedParts(webGlCheckBox.isSelected());
            settings.setOutputModelJson(modelJsonCheckBox.isSelected());
            settings.setOpenLive2DViewer(openViewerCheckBox.isSelected());
            ExportTarget selected = (ExportTarget) targetComboBox.getSelectedItem();
            // The chosen item is looked up again by export name in this run's list, so with
            // duplicate names the first entry wins; with no selection or no match the settings'
            // target and the remembered name stay as they were.
            ExportTarget et = selected == null ? null : findExportTarget(exportTargets, selected
                    .getExportName());
            if (et != null) {
                settings.setExportTarget(et);
                selectedExportTarget = et.getExportName();
            }
            // These fields take the raw checkbox states for saveSettings; they change only on
            // confirmation.
            outputVector = vectorCheckBox.isSelected();
            outputPartsInvisible = partsInvisibleCheckBox.isSelected();
            outputPartsSketch = partsSketchCheckBox.isSelected();
            outputAllVisibleGroup= allVisibleGroupCheckBox.isSelected();
            outputIromoreBoushi= iromoreBoushiCheckBox.isSelected();
            outputIromoreBoushiWebGL = webGlCheckBox.isSelected();
            outputModelJson = modelJsonCheckBox.isSelected();
            openLive2DViewer = openViewerCheckBox.isSelected();
            saveSettings();
            return true;
        } else {
            return false;
        }

    }

    /**
     * Resolves a name in three passes over the same array: exact export name, then toString text,
     * then the entry whose toString is "Default", and the first hit of the earliest pass wins. For
     * example "1/1" matches the full-size entry in the first pass. Returns null when all three
     * passes fail.
     */
    private ExportTarget findExportTarget(ExportTarget[] targets, String s) {
        // 名前から...
        for (ExportTarget t : targets) {
            if (t.getExportName().equals(s)) {
                return t;
            }
        }
        // 表示名から...
        for (ExportTarget t : targets) {
            if (t.toString().equals(s)) {
                return t;
            }
        }
        // Defaultから...
        for (ExportTarget t : targets) {
            if (t.toString().equals("Default")) {
                return t;
            }
        }
        return null;
    }

    // データ
    ExportSettings settings;
    /**
     * Last confirmed checkbox states; loadSettings replaces these initial values before any is
     * used.
     */
    boolean outputVector = false;
    boolean outputPartsInvisible = true;
    boolean outputPartsSketch = true;
    boolean outputAllVisibleGroup = true;
    boolean outputIromoreBoushi = true;
    boolean outputIromoreBoushiWebGL = true;
    boolean outputModelJson = true;
    boolean openLive2DViewer = true;
    String selectedExportTarget = "1/1";
    
    // GUI
    JComboBox formatComboBox = new JComboBox();
    JCheckBox vectorCheckBox = new JCheckBox(Translator.tr2("CUBI-0783"));
    JCheckBox partsInvisibleCheckBox = new JCheckBox(Translator.tr2("CUBI-0784"));
    JCheckBox partsSketchCheckBox = new JCheckBox(Translator.tr2("CUBI-0785"));
    JCheckBox allVisibleGroupCheckBox = new JCheckBox(Translator.tr2("CUBI-0786"));
    JCheckBox iromoreBoushiCheckBox = new JCheckBox(Translator.tr2("CUBI-1628"));
    JCheckBox webGlCheckBox = new JCheckBox(Translator.tr2("CUBI-1753"));
    JCheckBox modelJsonCheckBox = new JCheckBox(Translator.tr2("CUBI-1708"));    
    JCheckBox openViewerCheckBox = new JCheckBox(Translator.tr2("CUBI-1709"));    
    JComboBox targetComboBox = new JComboBox();
}
