/*
 * Entry point for the parameter list dialog. It builds a ParamSettingTable from the model, shows
 * it in a tabbed OK/Cancel dialog and returns whether the dialog was confirmed. getEntries and
 * getRemoved then return new lists holding the table's current and removed rows; the ParamEntry
 * objects themselves are shared, not copied.
 */
package jp.telvifen.cubism.ui.paramsetting;

import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.ComponentSetup;

public class ParamSettingManager
{
    Model model;
    ParamSettingTable table;
    JTabbedPane tabs = new JTabbedPane();

    boolean advancedTab = false;

    public ParamSettingManager(Model m, boolean showVtuberTab_)
    {
        model = m;
        advancedTab = showVtuberTab_;

        table = new ParamSettingTable(m);
    }

    public boolean showDialog(JFrame frame_)
    {
        OkCancelDialog dlg = new ParamSettingTabDialog(this, frame_);
        ComponentSetup.restoreBoundsCentered("jp.lanlanex.model3Dp.app.ui.paramSetting.ModelSettingDialog", "dlg4", dlg, 700, 600, frame_);

        dlg.setVisible(true);

        return dlg.isConfirmed();
    }

    public ArrayList getEntries()
    {
        ArrayList entries = table.getEntries();

        return new ArrayList(entries);
    }

    public ArrayList getRemoved()
    {
        ArrayList removed = table.getRemoved();

        return new ArrayList(removed);
    }
}
