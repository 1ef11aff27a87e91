/*
 * Builds and runs a dialog for two SVG-related numbers, a maximum error and a maximum distance.
 * The constructor creates the dialog and lays out a form with both text fields. showDialog fills
 * the fields from values stored under a fixed component key, shows the dialog and, if it was
 * confirmed, stores the parsed values back. The getters and the dialog's check all parse the field
 * text the same way.
 */
package jp.lanlanex.model3Dp.pointcurve;

import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import a.Translator;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.ComponentSetup;

public class SvgSettingEditor
{
    OkCancelDialog dialog;
    JTextField maxErrorField = new JTextField("0");
    JTextField maxDistField = new JTextField("0");

    public SvgSettingEditor(Frame owner)
    {
        // The dialog must exist before buildLayout, which installs the panel through setContent.
        dialog = new SvgSettingDialog(this, owner, Translator.tr2("CUBI-1184"));

        buildLayout();
    }

    private void buildLayout()
    {
        maxErrorField.setHorizontalAlignment(SwingConstants.RIGHT);
        maxDistField.setHorizontalAlignment(SwingConstants.RIGHT);

        JPanel content = new JPanel();
        FormLayout eLay = new FormLayout(300, 0);
        content.setLayout(eLay);

        String FORMAT_LAYOUT = //
                "10,[80],10,[50],2,[30],20";
        String FORMAT_LAYOUT2 = "10,[80],10,[50],10,[70],20";

        String ENTRY_LAYOUT = //
                "100,[100%],20"; // 注釈

        eLay.setRowHeight(22);
        eLay.setColumns(FORMAT_LAYOUT);

        content.add(new JLabel(Translator.tr2("CUBI-0917"), SwingConstants.RIGHT));
        content.add(maxDistField);
        content.add(new JLabel("pixel"));

        eLay.nextRow();
        eLay.setColumns(ENTRY_LAYOUT);
        content
                .add(new JLabel(Translator.tr2("CUBI-1185") + Translator.tr2("CUBI-1186")
                        + Translator.tr2("CUBI-1187")));
        eLay.nextRow();

        eLay.setRowHeight(24);
        eLay.setColumns(FORMAT_LAYOUT);
        content.add(new JLabel("maxError", SwingConstants.RIGHT));
        content.add(maxErrorField);
        content.add(new JLabel(""));

        dialog.setContent(content);
    }

    final double parseValue(String text)
    {
        // Empty text gives 0 and non-numeric text gives -1, so "" gives 0, "abc" gives -1 and
        // "2.5" gives 2.5; a typed negative such as "-3" is returned as it is.
        double result = -1;
        if (text.length() == 0)
        {
            result = 0;
        } else
        {
            try
            {
                double dresult = Double.parseDouble(text);
                result = dresult;

            } catch (NumberFormatException e)
            {
                // 数値でなければ -1 のまま
            }
        }
        return result;
    }

    /**
     * ダイアログを表示する
     *
     * @return OKで閉じた場合はtrue
     */
    public boolean showDialog()
    {
        // Stored values are read with 0.0 as the default and cast to Double, so both fields start
        // at 0.0 on first use.
        double errVal = (Double) ComponentSetup.getValueOrDefault("jp.lanlanex.model3Dp.ext.svg.SvgSettingDialog",
                "maxError", 0.0);
        double lenVal = (Double) ComponentSetup.getValueOrDefault("jp.lanlanex.model3Dp.ext.svg.SvgSettingDialog",
                "maxDist", 0.0);

        // Concatenating with an empty string writes the double's text form, so 3 shows as 3.0.
        maxErrorField.setText(errVal + "");
        maxDistField.setText(lenVal + "");

        // ダイアログ表示・結果の反映
        dialog.setVisible(true);
        if (dialog.isConfirmed())
        {
            // Both values are saved only when the dialog was confirmed; cancelling leaves the
            // stored settings unchanged.
            ComponentSetup.putValue("jp.lanlanex.model3Dp.ext.svg.SvgSettingDialog",
                    "maxError", getMaxError());
            ComponentSetup.putValue("jp.lanlanex.model3Dp.ext.svg.SvgSettingDialog",
                    "maxDist", getMaxDist());
            return true;
        } else
        {
            return false;
        }
    }

    public double getMaxDist()
    {
        // Reads the field text afresh on each call, so the result follows any later edit.
        return parseValue(maxDistField.getText());
    }

    public double getMaxError()
    {
        return parseValue(maxErrorField.getText());
    }
}
