/*
 * Holds the inputs for one parameter definition between the table and ParamDefEditDialog. The
 * constructor fills the fields, the dialog shows and validates them, and after OK toParamDef turns
 * them back into a ParamDefDouble. entries is the table's live list, which the dialog reads for
 * the ID clash check. original is the definition being edited, or null for a new one.
 */
package jp.telvifen.cubism.ui.paramsetting;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTextField;

import a.Translator;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.GuiUtils;

/**
 * 新規作成/編集ダイアログ用
 *
 */
public class ParamDefEditor
{

    ArrayList entries;
    ParamDefDouble original;

    JTextField nameField = GuiUtils.createTextField(); // 表示名
    JTextField groupField = GuiUtils.createTextField(); // グループ名
    JTextField idField = GuiUtils.createTextField(); // ID 手入力


    JTextField defaultField = GuiUtils.createTextField();
    JTextField minField = GuiUtils.createTextField();
    JTextField maxField = GuiUtils.createTextField();

    JLabel errorLabel = new JLabel();

    public ParamDefEditor(ArrayList entries_, ParamDefDouble original_)
    {
        original = original_;
        entries = entries_;

        // A new definition starts with ID "PARAM_" and default 0 in the range 0 to 1; otherwise
        // the group field shows the original's description.
        if (original == null) {
            nameField.setText(Translator.tr2("CUBI-0031"));
            groupField.setText("");
            idField.setText("PARAM_");
            defaultField.setText("0");
            minField.setText("0");
            maxField.setText("1");
        } else {
            nameField.setText(original.getName());
            groupField.setText(original.getDescription());
            idField.setText(original.getId() + "");
            defaultField.setText(original.getDefaultValue() + "");
            minField.setText(original.getMinValue() + "");
            maxField.setText(original.getMaxValue() + "");
        }
    }

    public boolean showDialog(Window window_)
    {
        OkCancelDialog dlg;
        // window_ must be a Frame or a Dialog, since anything else fails the cast.
        if(window_ instanceof Frame) {
            dlg = new ParamDefEditDialog(this, (Frame)window_);
        } else {
            dlg = new ParamDefEditDialog(this, (Dialog)window_);
        }
        dlg.setVisible(true);

        return dlg.isConfirmed();
    }

    /**
     * 入力済みのデータからパラメータ定義を作成します。
     * エラーの場合は NumberFormatException
     */
    public ParamDefDouble toParamDef()
    {
        try {
            ID.Param id = new ID.Param(idField.getText());
            double def = Double.parseDouble(defaultField.getText());
            double min = Double.parseDouble(minField.getText());
            double max = Double.parseDouble(maxField.getText());

            // The constructor takes min and max before the default, not in the order the fields
            // were read.
            return new ParamDefDouble(id, nameField.getText(), min, max, def, groupField.getText());

        } catch(NumberFormatException ne_) {
            // Rethrown unchanged; the table calls this only after a confirmed dialog, when
            // checkValid has already parsed all three numbers.
            throw ne_;
        }
    }
}
