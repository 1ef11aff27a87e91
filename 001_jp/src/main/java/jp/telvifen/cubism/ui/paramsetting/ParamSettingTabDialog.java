/*
 * OK/Cancel dialog that adds the parameter table panel as a tab to the manager's tabbed pane,
 * shows that pane and selects the second tab when the manager's advanced flag is set.
 */
package jp.telvifen.cubism.ui.paramsetting;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

import a.Translator;
import jp.lanlanex.ui.cursor.OkCancelDialog;

/**
 * パラメータのタブ表示
 *
 */
class ParamSettingTabDialog extends OkCancelDialog
{
    final ParamSettingManager manager;
    public ParamSettingTabDialog(ParamSettingManager manager_, JFrame frame_)
    {
        super(frame_, Translator.tr2("CUBI-0408"));
        manager = manager_;

        layoutMessage();
    }

    private void layoutMessage()
    {
        manager.tabs.addTab(Translator.tr2("CUBI-0924"), manager.table.getPanel());


        JPanel p = new JPanel(new BorderLayout());
        p.add(manager.tabs, BorderLayout.CENTER);

        // setSelectedIndex throws when the pane has fewer than two tabs; the catch prints the
        // error and the dialog still gets its content.
        try {
            if (manager.advancedTab) {
                manager.tabs.setSelectedIndex(1);
            }
        } catch(Exception e_) {
            e_.printStackTrace();
        }
        setContent(p);
    }

}
