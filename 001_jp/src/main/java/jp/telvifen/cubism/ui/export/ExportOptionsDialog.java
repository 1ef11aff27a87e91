/*
 * Builds the OK/Cancel window for the export options around components owned by ExportDialog.
 * Construction loads each component from ExportSettings, registers the format and vector
 * listeners, then places the format selector, the option checkboxes and the target selector in a
 * FormLayout panel. The window stores no options itself; ExportDialog reads the components once it
 * closes.
 */
package jp.telvifen.cubism.ui.export;

import java.awt.Frame;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;

import a.Translator;
import jp.telvifen.cubism.format.ModelExporter;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;

class ExportOptionsDialog extends OkCancelDialog {

    public ExportOptionsDialog(ExportDialog exportDialog, Frame parent) {
        // buildLayout reads exportDialog, so the field is assigned before that call.
        super(parent, Translator.tr2("CUBI-0787"));
        this.exportDialog = exportDialog;
        buildLayout();
    }

    private void buildLayout() {
        // フォーム
        exportDialog.formatComboBox.setModel(new DefaultComboBoxModel(ModelExporter.labels));
        // The model version is used directly as the combo index, so it must be below the number of
        // labels, since JComboBox.setSelectedIndex rejects an index past the end.
        exportDialog.formatComboBox.setSelectedIndex(exportDialog.settings.getModelVersion());

        // Only the format index and the listeners outlast construction, because showDialog then
        // replaces every checkbox state set here with the values persisted by ExportDialog.
        exportDialog.vectorCheckBox.setSelected(exportDialog.settings.isOutputVector());
        // Apart from the vector box, each box is checked when its settings flag is false; the
        // iromoreBoushi box shows the WebGL flag and the webGl box shows the selected-parts flag.
        exportDialog.partsInvisibleCheckBox.setSelected(!exportDialog.settings.isOutputPartsInvisible());
        exportDialog.partsSketchCheckBox.setSelected(!exportDialog.settings.isOutputPartsSketch());
        exportDialog.allVisibleGroupCheckBox.setSelected(!exportDialog.settings.isOutputAllVisibleGroup());
        exportDialog.iromoreBoushiCheckBox.setSelected(!exportDialog.settings.isOutputIromoreBoushiWebGL());
        exportDialog.webGlCheckBox.setSelected(!exportDialog.settings.isOutputSelectedParts());
        exportDialog.iromoreBoushiCheckBox.setToolTipText(Translator.tr2("CUBI-1629"));
        exportDialog.webGlCheckBox.setToolTipText(Translator.tr2("CUBI-1754"));
        exportDialog.modelJsonCheckBox.setSelected(!exportDialog.settings.isOutputModelJson());        
        exportDialog.openViewerCheckBox.setSelected(!exportDialog.settings.isOpenLive2DViewer());

        // The format listener takes no action; the vector listener warns when the vector box
        // becomes checked.
        exportDialog.formatComboBox.addActionListener(new FormatSelectListener(this));
        exportDialog.vectorCheckBox.addActionListener(new VectorWarningListener(this));

        // 表示するふくろを作る
        FormLayout fl = new FormLayout(400, 0);
        JPanel panel = new JPanel(fl);

        // レイアウト
        String labelFieldColumns = "10,[100],10,[100%],20";
        String fullRowColumns = "10,[100%],20";
        String indentedRowColumns = "30,[100%],20";
        //
        fl.setColumns(labelFieldColumns);
        panel.add(new JLabel(Translator.tr2("CUBI-0789"), JLabel.LEFT));
        panel.add(exportDialog.formatComboBox);

        fl.addGap(20);
        fl.setColumns(fullRowColumns);
        panel.add(exportDialog.partsInvisibleCheckBox);
        fl.addGap(5);
        panel.add(exportDialog.partsSketchCheckBox);
        fl.addGap(5);
        fl.nextRow();
        panel.add(exportDialog.vectorCheckBox);
        fl.addGap(5);
        panel.add(exportDialog.allVisibleGroupCheckBox);
        fl.addGap(0);
        panel.add(exportDialog.iromoreBoushiCheckBox);
        // Only the webGlCheckBox row is indented, leading with 30 where the full rows have 10.
        // The full row columns are restored for the rows that follow.
        fl.setColumns(indentedRowColumns);
        panel.add(exportDialog.webGlCheckBox);
        fl.addGap(5);
        fl.setColumns(fullRowColumns);
        panel.add(exportDialog.modelJsonCheckBox);
        fl.addGap(5);
        panel.add(exportDialog.openViewerCheckBox);
        // 保存先

        fl.nextRow();
        fl.setColumns(labelFieldColumns);
        panel.add(new JLabel(Translator.tr2("CUBI-0790"), JLabel.LEFT));
        panel.add(exportDialog.targetComboBox);
        fl.nextRow();
        fl.addGap(20);
        fl.setColumns(fullRowColumns);
        fl.nextRow();

        // とじる＆いれるっ
        setContent(panel);
        setSize(500, 440);
    } 

    /**
     * Adds no checks of its own, so confirmation follows the base dialog's rules alone.
     */
    @Override
    protected boolean checkValid(boolean showConfirmMsg) {
        return super.checkValid(showConfirmMsg);
    }

    final ExportDialog exportDialog;
}
