/*
 * Carries the export options between ExportDialog and its caller as plain mutable fields: the
 * model, the candidate targets and the chosen one, the format version, and a set of output flags.
 * Setters store values as given, with no checks. The constructor picks the format version from the
 * release checks, and ExportOptionsDialog uses that version as the format combo's index.
 */
package jp.telvifen.cubism.ui.export;

import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.format.ModelExporter;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.exportSetting.ExportTarget;

public class ExportSettings {

    /**
     * Every branch assigns modelVersion, so the ModelExporter.defaultFormatVersion initializer is
     * always replaced; isSdk21 is checked first, so it wins when isSdk20 also holds.
     */
    public ExportSettings() {
        if(ReleaseNotes.isSdk21())
        {
        	modelVersion = 11;
        }else if(ReleaseNotes.isSdk20())
        {
        	modelVersion = 10;
        }else
        {
        	modelVersion = 9;
        }
    }

    // モデルオブジェクト
    public Model getModel() {
        return model;
    }

    public void setModel(Model m) {
        model = m;
    }

    // 出力先
    public ExportTarget getExportTarget() {
        return exportTarget;
    }

    /**
     * ExportDialog sets this only on confirmation, and only when the chosen combo item resolves to
     * a target.
     */
    public void setExportTarget(ExportTarget target) {
        exportTarget = target;
    }

    /**
     * Null until set; showDialog lists these after its size entries.
     */
    public ExportTarget[] getExportTargets() {
        return exportTargets;
    }

    public void setExportTargets(ExportTarget[] targets) {
        exportTargets = targets;
    }

    public int getModelVersion() {
        return modelVersion;
    }

    /**
     * Receives the format combo's selected index on confirmation, which is -1 when nothing is
     * selected.
     */
    public void setModelVersion(int v) {
        modelVersion = v;
    }

    public boolean isOutputVector() {
        return outputVector;
    }

    public void setOutputVector(boolean b) {
        outputVector = b;
    }

    public boolean isOutputIromoreBoushi() {
        return outputIromoreBoushi;
    }

    public void setOutputIromoreBoushi(boolean b) {
        outputIromoreBoushi = b;
    }

    public boolean isOutputPartsInvisible() {
        return outputPartsInvisible;
    }

    public void setOutputPartsInvisible(boolean b) {
        outputPartsInvisible = b;
    }
    public boolean isOutputAllVisibleGroup() {
        return outputAllVisibleGroup;
    }

    public void setOutputAllVisibleGroup(boolean b) {
    	outputAllVisibleGroup = b;
    }

    public boolean isOutputIromoreBoushiWebGL() {
        return outputIromoreBoushiWebGL;
    }

    public void setOutputIromoreBoushiWebGL(boolean b) {
    	outputIromoreBoushiWebGL = b;
    }


    public boolean isOutputSelectedParts() {
        return outputSelectedParts;
    }

    public void setOutputSelectedParts(boolean b) {
        outputSelectedParts = b;
    }

    public boolean isOutputModelJson() {
        return outputModelJson;
    }

    public void setOutputModelJson(boolean b) {
    	outputModelJson = b;
    }

    public boolean isOpenLive2DViewer() {
        return openLive2DViewer;
    }

    public void setOpenLive2DViewer(boolean b) {
        openLive2DViewer = b;
    }

    public boolean isOutputPartsSketch() {
        return outputPartsSketch;
    }

    public void setOutputPartsSketch(boolean b) {
        outputPartsSketch = b;
    }

    public boolean isOutputPartsVisible() {
        return outputPartsVisible;
    }

    public void setOutputPartsVisible(boolean b) {
        outputPartsVisible = b;
    }

    // データ
    private int modelVersion = ModelExporter.defaultFormatVersion;
    private boolean outputVector = false;
    private boolean outputPartsInvisible = false;
    private boolean outputPartsVisible = true;
    private boolean outputPartsSketch = false;
    private boolean outputIromoreBoushi = true;
    private boolean outputAllVisibleGroup = false;
    private boolean outputIromoreBoushiWebGL = true;
    private boolean outputSelectedParts = true;
    private boolean outputModelJson = true;
    private boolean openLive2DViewer = true;
    private ExportTarget exportTarget = null;
    private ExportTarget[] exportTargets = null;

    private Model model = null;

}
