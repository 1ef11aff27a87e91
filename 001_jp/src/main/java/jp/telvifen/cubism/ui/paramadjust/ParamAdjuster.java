/*
 * Lets the user replace a list of numbers through a dialog. The constructor keeps the input array,
 * allocates a result array of the same length and builds a two-column grid. Each row pairs the
 * original value, shown as a label, with an editable field prefilled with it. showDialog wraps
 * that panel in an AdjusterDialog, whose validation calls back into validateInput, and
 * validateInput parses every field into result. Index i lines up across values, fields and result.
 */
package jp.telvifen.cubism.ui.paramadjust;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import a.Translator;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.InsetsUtil;

public class ParamAdjuster
{
    double[] values;

    /**
     * Filled by validateInput with one entry per field; showDialog hands back this same array, not
     * a copy.
     */
    double[] result;

    JTextField[] fields;

    /**
     * Holds a single space while there is no error, and validateInput puts that back on success.
     */
    JLabel errorLabel = new JLabel(" ");

    JPanel panel = new JPanel();

    JScrollPane scrollPane;




    public ParamAdjuster(double[] vals)
    {
        values = vals;
        result = new double[values.length];
        buildUi();
    }

    /**
   * 画面構築
   *
   */
    private void buildUi()
    {
        errorLabel.setForeground(Color.RED);

        // 画面構築
        scrollPane = new JScrollPane();
        JPanel p = new JPanel();
        FormLayout layout = new FormLayout(0, 0);
        p.setLayout(layout);
        layout.setColumns("0 , [100%] , [100%] , 0");
        layout.setRowGap(0);
        layout.setHorizontalGap(0);

        // 部品作成
        fields = new JTextField[values.length];
        JLabel header1 = new JLabel(Translator.tr2("CUBI-0919"));
        JLabel header2 = new JLabel(Translator.tr2("CUBI-0920"));

        // ヘッダ
        header1.setBorder(new CompoundBorder(new LineBorder(Color.GRAY), new EmptyBorder(InsetsUtil.uniformInsets(5))));
        header2.setBorder(new CompoundBorder(new LineBorder(Color.GRAY), new EmptyBorder(InsetsUtil.uniformInsets(5))));
        header1.setHorizontalAlignment(JLabel.CENTER);
        header2.setHorizontalAlignment(JLabel.CENTER);
        header1.setBackground(Color.LIGHT_GRAY);
        header2.setBackground(Color.LIGHT_GRAY);
        header1.setOpaque(true);
        header2.setOpaque(true);
        p.add(header1);
        p.add(header2);

        layout.addGap(0);
        // データ表示
        for (int i = 0; i < values.length; i++) {
            // String concatenation gives Double.toString text, so 1 shows as "1.0" and 0.5 as
            // "0.5".
            JLabel l = new JLabel(values[i] + "");
            JTextField tf = new JTextField(values[i] + "");
            l.setBorder(new CompoundBorder(new LineBorder(Color.GRAY), new EmptyBorder(InsetsUtil.uniformInsets(5))));
            tf.setMargin(InsetsUtil.uniformInsets(5));
            l.setHorizontalAlignment(JLabel.RIGHT);
            tf.setHorizontalAlignment(JLabel.RIGHT);
            p.add(l);
            p.add(tf);
            fields[i] = tf;
            layout.addGap(0);
        }

        scrollPane.setViewportView(p);

        // レイアウト
        panel.setLayout(new BorderLayout());
        panel.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(20)));
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(errorLabel, BorderLayout.SOUTH);
    }

    /**
   * ダイアログ表示
   */
    public double[] showDialog(JFrame mainFrame_)
    {
        OkCancelDialog dlg = new AdjusterDialog(this, mainFrame_, Translator.tr2("CUBI-0921"));
        ComponentSetup.restoreBoundsOrigin("ParamAdjusterUI#showDialog( )", "dlg", dlg, 200, 400);
        dlg.setContent(panel);
        dlg.setVisible(true);
        if(dlg.isConfirmed()) {
            return result;
        }
        return null;
    }

    /**
     * showMsg_ is not read: every failure sets the error label and returns false, and the first
     * bad field stops the loop.
     */
    boolean validateInput(boolean showMsg_)
    {
        try {
            // Only the keys matter, since a repeated parsed value is found as an existing key.
            // Parsing comes first, so "1" and "1.0" both become 1.0 and count as duplicates.
            HashMap<Double, Double> usedValues = new HashMap<Double, Double>();
            for(int i=0;i<fields.length;i++) {
                double newVal = Double.parseDouble(fields[i].getText());
                if (usedValues.get(newVal) != null) { // 重複あり
                    errorLabel.setText(Translator.tr2("CUBI-0922"));
                    return false;
                } else {
                    usedValues.put(newVal, newVal);
                    // Entries before a failing field are already written here; a later passing run
                    // overwrites all of them.
                    result[i] = newVal;
                }
            }

        } catch(NumberFormatException ne_) {
            errorLabel.setText(Translator.tr2("CUBI-0923"));
            return false;
        }

        errorLabel.setText(" ");
        return true;
    }

}
