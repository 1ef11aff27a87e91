/*
 * OK/Cancel dialog for creating or editing one numeric parameter definition. It lays out the text
 * fields and error label owned by its ParamDefEditor, and the editor reads the typed values back
 * after the dialog closes. checkValid runs its checks in a fixed order: name, ID, ID form, ID
 * uniqueness against the editor's entry list, then the numeric range. It stops at the first
 * failure and leaves that failure's message in the label.
 */
package jp.telvifen.cubism.ui.paramsetting;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import a.Translator;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.util.GuiUtils;

class ParamDefEditDialog extends OkCancelDialog
{
    final ParamDefEditor editor;
    /**
     * The owner's static type picks the superclass constructor, so Frame and Dialog owners each
     * need their own constructor; both restore bounds under one key with a 400 by 400 default.
     */
    public ParamDefEditDialog(ParamDefEditor editor_, Frame frame_)
    {
        super(frame_, Translator.tr2("CUBI-0408"));
        editor = editor_;

        ComponentSetup.restoreBoundsCentered("jp.lanlanex.model3Dp.app.ui.paramSetting.ParamDefDoubleSettingPanel.Dlg", "dlg", this, 400, 400, frame_);

        layoutMessage();
    }

    public ParamDefEditDialog(ParamDefEditor editor_, Dialog frame_)
    {
        super(frame_, Translator.tr2("CUBI-0408"));
        editor = editor_;

        ComponentSetup.restoreBoundsCentered("jp.lanlanex.model3Dp.app.ui.paramSetting.ParamDefDoubleSettingPanel.Dlg", "dlg", this, 400, 400, frame_);

        layoutMessage();
    }
    private void layoutMessage()
    {
        // checkValid writes every message into this label, which sits at the bottom of the form.
        editor.errorLabel.setForeground(Color.red);

        FormLayout layout = new FormLayout(300, 0);

        // 入力欄
        String layoutFmt1 = "10,[80],10,[100%],20";
        String layoutFmt2 = "10,[80],10,[50],10,[70],20";

        String layoutFmt3 = "20,[100%],20";

        layout.setColumns(layoutFmt1);
        JPanel p = new JPanel(layout);
        p.add(new JLabel(Translator.tr2("CUBI-0753"), JLabel.RIGHT));
        p.add(editor.nameField);

        layout.nextRow();
        p.add(new JLabel("ID", JLabel.RIGHT));
        p.add(editor.idField);
        layout.nextRow();
        p.add(new JLabel(Translator.tr2("CUBI-0607"), JLabel.RIGHT));
        p.add(editor.groupField);

        // Two nextRow calls in a row leave an empty row between the description line and the value fields.
        layout.nextRow();

        layout.nextRow();
        p.add(new JLabel(Translator.tr2("CUBI-0930"), JLabel.RIGHT));
        p.add(editor.defaultField);
        layout.nextRow();
        p.add(new JLabel(Translator.tr2("CUBI-0931"), JLabel.RIGHT));
        p.add(editor.minField);
        layout.nextRow();
        p.add(new JLabel(Translator.tr2("CUBI-0932"), JLabel.RIGHT));
        p.add(editor.maxField);

        layout.addGap(20);
        layout.setColumns(layoutFmt3);
        p.add(new JLabel(Translator.tr2("CUBI-1637"), JLabel.LEFT));
        layout.nextRow();
        p.add(new JLabel(Translator.tr2("CUBI-1638"), JLabel.LEFT));
        layout.nextRow();

        // A second nextRow leaves a blank row between the two text lines and the error label.
        layout.nextRow();

        // エラー表示
        layout.setColumns(layoutFmt3);
        p.add(editor.errorLabel);
        layout.nextRow();
        setContent(p);
    }

    @Override
    protected boolean checkValid(boolean showMsg_)
    {
        // Cleared first so a message from an earlier run does not linger on input that now passes.
        editor.errorLabel.setText("");

        // 名称
        if(editor.nameField.getText().length() < 1) {
            // Only the empty-name, empty-ID and path checks open a message box when showMsg_ is
            // set, and they select the offending text; the rest report through the label only.
            if(showMsg_) {
                JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
                      Translator.tr2("CUBI-0927"));
                editor.nameField.selectAll();
            }
            editor.errorLabel.setText(Translator.tr2("CUBI-0927"));
            return false;
        }

        // ID
        String newId = editor.idField.getText();
        if(editor.idField.getText().length() < 1) {
            if(showMsg_) {
                JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
                      Translator.tr2("CUBI-0928"));
                editor.idField.selectAll();
            }
            editor.errorLabel.setText(Translator.tr2("CUBI-0928"));
            return false;
        }
        // A true result from IDa.isValidText with the second argument true rejects the ID with
        // CUBI-1817, without a message box.
        if(IDa.isValidText(newId, true)) {
            editor.errorLabel.setText(Translator.tr2("CUBI-1817"));
            return false;
        }
        // Not a rejection: the warning stays in the label while the checks go on. A later failure
        // overwrites it, and on success it stays visible.
        if (IDa.hasInvalidChars(newId)) {
            // 特殊文字を含む場合のみ警告表示
            editor.errorLabel.setText(Translator.tr2("CUBI-1818"));
        }

        if(!PathTemplate.isValid(editor.idField.getText())) {
            if(showMsg_) {
                JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
                      Translator.tr2("CUBI-0933"));
                editor.idField.selectAll();
            }
            editor.errorLabel.setText(Translator.tr2("CUBI-0933"));
            return false;
        }

        // グループ(任意)
        int grpLen = editor.groupField.getText().length();

        // ID重複
        newId = editor.idField.getText();
        // Any entry whose effective ID equals the new ID is a clash, unless the edited definition
        // already had that ID; in that case no entry is flagged. Example: editing PARAM_A and
        // keeping PARAM_A passes, while changing it to an ID another row uses fails with
        // CUBI-0929.
        for (Iterator iter = editor.entries.iterator(); iter.hasNext(); ) {
            ParamEntry e = (ParamEntry) iter.next();
            boolean isSameID = e.getEffective().getId().toString().equals(newId);
            boolean isOriginal = (editor.original != null) ? editor.original.getId().toString().equals(newId) : false;
            if (isSameID && !isOriginal) {
                editor.errorLabel.setText(Translator.tr2("CUBI-0929"));
                return false;
            }
        }

        // 値周辺
        try {
            double min = Double.parseDouble(editor.minField.getText());
            double max = Double.parseDouble(editor.maxField.getText());
            double def = Double.parseDouble(editor.defaultField.getText());

            // Equal bounds pass, so min 0, max 0 and default 0 are accepted.
            if(min > max) {
                editor.errorLabel.setText(Translator.tr2("CUBI-0934"));
                return false;
            }
            // The default must lie inside the closed range: with min 0 and max 1, a default of 1
            // passes and 1.5 fails with CUBI-0935.
            if (def < min || max < def) {
                editor.errorLabel.setText(Translator.tr2("CUBI-0935"));
                return false;
            }
        } catch(NumberFormatException ne_) {
            // Reached when any of the three fields fails to parse, including an empty one.
            editor.errorLabel.setText(Translator.tr2("CUBI-0936"));
            return false;
        }

        return true;
    }

}
