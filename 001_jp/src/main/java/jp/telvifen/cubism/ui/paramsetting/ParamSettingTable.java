/*
 * Editable list of a model's numeric parameter definitions. The constructor copies each
 * ParamDefDouble from the model into a ParamEntry, and the table model and renderer read those
 * entries. Add and edit open a ParamDefEditor on the same list, then insert a new entry or set an
 * override on the selected one. The model itself is only read here; the manager's getEntries and
 * getRemoved expose the result.
 */
package jp.telvifen.cubism.ui.paramsetting;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.ui.validation.ModelLimitChecker;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.util.GuiUtils;

public class ParamSettingTable extends ParamTableBase
{
    ParamTableModel tableModel = new ParamTableModel(this);
    JButton addButton = new JButton(Translator.tr2("CUBI-0939"));
    /**
     * Must stay after addButton: field initialisers run in order, and ParamSettingPanel attaches a
     * listener to addButton, which would still be null if it were declared later. The
     * ParamTableBase buttons are ready because superclass fields are initialised first.
     */
    ParamSettingPanel toolPanel = new ParamSettingPanel(this);

    Model model;

    static boolean showHint = true;

    Object[][] columns = {
                         {Translator.tr2("CUBI-0753"), 100, JLabel.LEFT},
                         {Translator.tr2("CUBI-0940"), 40, SwingConstants.CENTER},
                         {Translator.tr2("CUBI-0941"), 40, SwingConstants.CENTER},
                         {"ID", 150, JLabel.LEFT},
                         {Translator.tr2("CUBI-0607"), 150, JLabel.LEFT},
    };

    public ParamSettingTable(Model m)
    {
        table.setModel(tableModel);

        // カスタム描画
        this.model = m;
        PartsCellRenderer renderer = new PartsCellRenderer(this);
        table.setDefaultRenderer(Color.class, renderer);
        table.setDefaultRenderer(String.class, renderer);

        // カラム幅保存
        ComponentSetup.bindTableColumnWidths("jp.lanlanex.model3Dp.app.ui.paramSetting.ParamDefSetting_value", "table_col4", table, tableModel.getColumnWidths());

        table.setRowHeight(16);


        // パラメータ一覧
        IParamDef[] paramSet = m.getParamDefSet().getDefs();
        for (int i = 0; i < paramSet.length; i++) {
            // Definitions of any other type get no row.
            if(paramSet[i] instanceof ParamDefDouble) {
                entries.add(new ParamEntry(this, paramSet[i]));
            }
        }

    }

    @Override
    void refresh()
    {
        tableModel.fireTableDataChanged();
    }

    public ParamSettingPanel getPanel()
    {
        return toolPanel;
    }

    void addParam()
    {
        // 上限チェック
        if(CubismApp.documents.isEditionActive()) {
            // Checked only while isEditionActive is true. The row count after adding is compared
            // with ReleaseNotes.animatorFps, and a larger count shows the limit message and stops.
            if (tableModel.getRowCount() + 1 > ReleaseNotes.animatorFps) {
                JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
                                              ModelLimitChecker.limitMessage(tableModel.getRowCount(), true)
                                              + "\n\n"
                                              + Translator.tr2("CUBI-1536")
                );
                return;
            }
            // 数量警告ヒント
            if (showHint) {
                GuiUtils.showSkippableHint(GuiUtils.getActiveWindow(),
                                              "ParamDefSetting_value",
                                              "hint_params_count2",
                                              Translator.tr2("CUBI-0003"),
                                              ModelLimitChecker.limitMessage(tableModel.getRowCount(), false)
                );
            }
        }

        // 追加位置
        int newPos = table.getSelectedRow();
        ParamDefEditor editor = new ParamDefEditor(entries, null);
        if(editor.showDialog(GuiUtils.getActiveWindow())) {

            ParamDefDouble pd = editor.toParamDef();

            // The new row goes right under the selection, or at the end when nothing is selected;
            // with row 2 selected it lands at index 3.
            if (newPos < 0) {
                newPos = entries.size();
            } else {
                newPos++;
            }
            entries.add(newPos, new ParamEntry(this, pd));
            tableModel.fireTableDataChanged();
            try {
                // Wrapped in a try so that a failing selection call is only printed, after the
                // entry has already been added.
                table.setRowSelectionInterval(newPos, newPos);
            } catch(Exception e_) {
                e_.printStackTrace();
            }
        }
    }

    void editParam()
    {
        // 変更対象取得
        int row = table.getSelectedRow();
        if (row < 0) {
            return;
        }
        // The view row is used directly as the entries index, so rows must stay in list order.
        ParamEntry pe = (ParamEntry) entries.get(row);
        if(pe == null) {
            return;
        }
        // The editor starts from the current override if there is one, and its result becomes the
        // new override, leaving the row's original definition untouched.
        ParamDefEditor editor = new ParamDefEditor(entries, (ParamDefDouble) pe.getEffective());

        // 入力ダイアログ
        if(editor.showDialog(GuiUtils.getActiveWindow())) {
            pe.setOverride(editor.toParamDef());
            tableModel.fireTableDataChanged();
        }
    }

    /**
     * Prints whole numbers without a fraction: 3.0 gives "3", 2.5 gives "2.5", and -0.0 gives "0"
     * because it equals 0. Outside int range the cast saturates, so 1e10 falls through to
     * "1.0E10".
     */
    String formatValue(double v)
    {
        if(v == 0) {
            return "0";
        } else if(v == (int) v) {
            return (int)v+"";
        } else {
            return v + "";
        }
    }

    /**
 * 一覧をテキスト形式で出力
 */
    final void exportParams()
    {
        String output = "";
        String newLine = "";
        // Builds one line per entry from the effective definition: tab-separated ID, name, value,
        // min and max for a ParamDefDouble, or ID and name otherwise.
        for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
            ParamEntry pe = (ParamEntry) iter.next();
            IParamDef paramDef = pe.getEffective();
            if(paramDef instanceof ParamDefDouble) {
                ParamDefDouble pdd = (ParamDefDouble) paramDef;
                newLine = paramDef.getId() + "\t" + paramDef.getName() + "\t" + pdd.getValue()
                        + "\t" + pdd.getMinValue() + "\t" + pdd.getMaxValue() + "\n";
            } else {
                newLine = paramDef.getId() + "\t" + paramDef.getName() + "\n";
            }
            output += newLine;
        }
        PathTemplate.showText(
                Translator.tr2("CUBI-0943"),
                output, true);
    }

}
