/*
 * Holds the settings for one model export as plain mutable fields with defaults; each getter
 * returns its field and each setter overwrites it with no checks. ExportOptionsDialog fills its
 * controls from these values, writes the confirmed choices back, and picks exportTarget from the
 * exportTargets array by name.
 */
package jp.telvifen.cubism.ui.exportCpp;

import jp.lanlanex.model3Dp.exportSetting.ExportTarget;

/**
 * エクスポートオプション
 *
 */
public class ExportOptions {
    /**
     * Used by the dialog as an index into ModelExporter.formatNames, so it must lie within that
     * array's range when the dialog opens.
     */
    private int outputFormat = jp.telvifen.cubism.format.ModelExporter.defaultVersion;
    private boolean outputVector = false;
    /**
     * Stored in the negative sense: the dialog's checkbox shows the opposite value, and the same
     * holds for excludePartsSketch.
     */
    private boolean excludeInvisibleParts = false;
    private boolean outputAllParts = true;
    private boolean excludePartsSketch = false;
    private boolean keepDefaultOutput = true;
    private boolean outputAllVisibleGroup = false;
    /**
     * Stays null until a confirmed dialog sets it to the element of exportTargets whose name was
     * selected.
     */
    private ExportTarget exportTarget = null;
    /**
     * Must be non-null before the dialog opens, since the dialog iterates it to build its target
     * list.
     */
    private ExportTarget[] exportTargets = null;

    /**
     * 書き出し対象
     */
    public ExportTarget getExportTarget() {
        return exportTarget;
    }
    /**
     * 書き出し対象
     */
    public void setExportTarget(ExportTarget exportTarget) {
        this.exportTarget = exportTarget;
    }
    /**
     * 書き出し候補
     */
    public ExportTarget[] getExportTargets() {
        return exportTargets;
    }
    /**
     * 書き出し候補セット
     */
    public void setExportTargets(ExportTarget[] exportTargets) {
        this.exportTargets = exportTargets;
    }
    /**
     * 書き出しバージョン
     */
    public int getOutputFormat() {
        return outputFormat;
    }
    /**
     * 書き出しバージョン
     * @param outputFormat
     */
    public void setOutputFormat(int outputFormat) {
        this.outputFormat = outputFormat;
    }
    public boolean isOutputVector() {
        return outputVector;
    }
    public void setOutputVector(boolean outputVector) {
        this.outputVector = outputVector;
    }
    public boolean isKeepDefaultOutput() {
        return keepDefaultOutput;
    }
    public void setKeepDefaultOutput(boolean keepDefaultOutput) {
        this.keepDefaultOutput = keepDefaultOutput;
    }
    public boolean isExcludeInvisibleParts() {
        return excludeInvisibleParts;
    }
    public void setExcludeInvisibleParts(boolean excludeInvisibleParts) {
        this.excludeInvisibleParts = excludeInvisibleParts;
    }
    /**
     * 非表示グループの出力設定
     */
    public boolean isOutputAllVisibleGroup() {
        return outputAllVisibleGroup;
    }
    /**
     * 非表示グループの出力設定
     */
    public void setOutputAllVisibleGroup(boolean outputAllVisibleGroup) {
        this.outputAllVisibleGroup = outputAllVisibleGroup;
    }
    public boolean isExcludePartsSketch() {
        return excludePartsSketch;
    }
    public void setExcludePartsSketch(boolean excludePartsSketch) {
        this.excludePartsSketch = excludePartsSketch;
    }

    public boolean isOutputAllParts() {
        return outputAllParts;
    }
    public void setOutputAllParts(boolean outputAllParts) {
        this.outputAllParts = outputAllParts;
    }
}
