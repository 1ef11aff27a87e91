/*
 * Owns the group combo, convert list, name label and apply button, and builds its ColorSettingView
 * last because the view wires those widgets. refresh reloads the current model's groups and
 * selects the group whose colour number the selected draw data share. Combo and list events come
 * back through onGroupSelected and onConvertSelected, and editColor opens a picker for one swatch
 * of the selected convert. applyColorChange records the dialog's result as a ColorGroupEdit, and
 * that edit's state changes call refresh again.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.panel;

import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.CubismPaletteManager;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorConvert;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorGroup;
import jp.telvifen.cubism.ui.avatarColorSetting.settings.ColorSettingDialogLauncher;
import jp.telvifen.cubism.undo.ColorGroupEdit;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.colorpicker.ColorPicker;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.util.GuiUtils;

public class ColorSettingPanel
{
    ColorSettingView view;

    JScrollPane listScrollPane;
    JLabel nameLabel;

    JComboBox groupCombo;
    JList convertList;

    ColorConvertRenderer cellRenderer;

    SimpleButton applyButton;

    /**
     * The group whose converts fill the list. It is set by showGroup and onGroupSelected and stays
     * null until a group is shown.
     */
    transient ColorGroup currentGroup;
    /**
     * The convert last picked in the list. PaletteMouseAdapter reads it before letting a click
     * edit a swatch.
     */
    transient ColorConvert currentConvert = null;

    boolean handlingSelection;

    /**
     * True while refresh rebuilds the combo, so onGroupSelected ignores combo events fired during
     * the rebuild.
     */
    transient boolean updating = false;

    /**
     * コンストラクタ。
     */
    public ColorSettingPanel()
    {
        applyButton = new SimpleButton(Translator.tr2("CUBI-1582"));

        groupCombo = new JComboBox();

        convertList = new JList();
        cellRenderer = new ColorConvertRenderer(this);

        nameLabel = new JLabel();

        handlingSelection = false;

        // This must come after the widgets above exist, because ColorSettingView wires them in its
        // constructor.
        createView();
    }

    private void createView()
    {
        view = new ColorSettingView(this);
    }


    public ColorSettingView getView()
    {
        return this.view;
    }

    /**
     * Does nothing when no model is current.
     */
    public void refresh()
    {
        Model model = CubismPaletteManager.getCurrentModel();

        if (model == null)
        {
            return;
        }

        updating = true;

        try
        {
            ColorGroup[] groups = model.getAvatarColorGroups();

            // A new DefaultComboBoxModel starts with its first group selected, if there is one.
            // showGroup rebuilds the convert list separately below.
            groupCombo.setModel(new DefaultComboBoxModel(groups));

            if (CubismApp.documents != null)
            {
                ModelDocument doc = CubismApp.documents.getActiveDocument();

                ObjectSelection objsel = (ObjectSelection) doc.getModel().getState(ObjectSelection.objectSelector);
                ID[] objs = objsel.getObjects();
                // Holds the distinct colour numbers of the selected draw data, taken from the
                // first interpolatable leaf of each when it is a DDMorph. A Set is used so that
                // parts sharing a number count once.
                Set colorNos = new HashSet();

                for (int j = 0; j < objs.length; j++)
                {
                    if (objs[j] instanceof IDa.DrawData)
                    {
                        DrawDataCreator creator = UtModel.getDrawDataCreator(doc.getModel2(),
                                                                             (IDa.DrawData) objs[j]);

                        if (creator != null)
                        {
                            IInterpolatable interpolatable = UtModel.findFirstLeaf(creator.getInterpolatables());

                            if (interpolatable instanceof DDMorph)
                            {
                                colorNos.add(((DDMorph) interpolatable).getBarcodeKanojoColor());
                            }
                        }
                    }
                }

                // Zero numbers, or several different ones, give no single group, so showGroup(-1)
                // empties the list. For example, parts numbered 3 and 5 empty it.
                if ((colorNos.size() == 0) || (colorNos.size() > 1))
                {
                    showGroup(-1);
                }
                else
                {
                    // With exactly one number, the first group carrying it is selected and shown.
                    // If no group matches, the list is left as it was.
                    int colorno = ((Integer) colorNos.iterator().next()).intValue();

                    for (int i = 0; i < groupCombo.getItemCount(); i++)
                    {
                        if (((ColorGroup) groupCombo.getItemAt(i)).getColorNo() == colorno)
                        {
                            groupCombo.setSelectedIndex(i);

                            showGroup(i);
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        updating = false;
    }

    /**
     * 色設定ボタン押下。
     */
    final void applyColorChange()
    {
        Model model = CubismPaletteManager.getCurrentModel();

        if (model == null)
        {
            return;
        }

        try
        {
            // If the dialog is confirmed, the model's current groups become the edit's before
            // state and the dialog's groups its after state.
            ColorSettingDialogLauncher launcher = new ColorSettingDialogLauncher(model);

            if (launcher.showDialog(GuiUtils.getDefaultFrame()))
            {
                ColorGroup[] groupsBefore = model.getAvatarColorGroups();
                ColorGroup[] groupsAfter = launcher.getColorGroups();

                ColorGroupEdit edit = new ColorGroupEdit(model, groupsBefore, groupsAfter);

                // The listener makes each later state change of the edit repaint the view and
                // refresh this panel.
                CubismApp.documents.getActiveDocument().getUndoManager().addEdit(edit);
                edit.addStateListener(new ModelChangeListener(this));
                CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(edit);
                CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(edit);

                CubismUpdater.repaintView();

                refresh();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 色リスト選択。
     */
    void onConvertSelected(ListSelectionEvent evt)
    {
        // Stops nested handling when a selection event arrives while one is already running here.
        if (handlingSelection)
        {
            return;
        }

        handlingSelection = true;

        try
        {
            // Reads the list's own selection rather than the event, and returns on a negative or
            // out-of-range index.
            int index = convertList.getSelectedIndex();

            if (index < 0)
            {
                return;
            }

            if (convertList.getModel().getSize() <= index)
            {
                return;
            }

            currentConvert = (ColorConvert) convertList.getModel().getElementAt(index);

            if (currentConvert == null)
            {
                return;
            }

            // Also stores the choice on the group, so showGroup can reselect it when the group is
            // shown again.
            if (currentGroup != null)
            {
                currentGroup.setCurrentConvert(currentConvert);
            }

            CubismUpdater.repaintMain();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        finally
        {
            // Runs on every exit, including the early returns, so the guard is always released.
            handlingSelection = false;
        }
    }

    /**
     * グループ選択。
     */
    final void onGroupSelected()
    {
        if (updating)
        {
            return;
        }

        int index = groupCombo.getSelectedIndex();
        // The combo index is used as an index into the model's groups. This holds because refresh
        // builds the combo from that same array.
        currentGroup = CubismPaletteManager.getCurrentModel().getAvatarColorGroups()[index];

        showGroup(index);

        CubismPaletteManager.setMorphValue(currentGroup.getColorNo(), false, false);
    }

    /**
     * Fills the name label and list from the group at index. A negative or too large index empties
     * the list instead. The main view is repainted in both cases.
     */
    private void showGroup(int index)
    {
        Model model = CubismPaletteManager.getCurrentModel();

        if (model == null)
        {
            return;
        }

        ColorGroup[] groups = model.getAvatarColorGroups();

        if (index >= 0 && groups.length > index)
        {
            currentGroup = groups[index];
            nameLabel.setText(currentGroup.getTransitionMethod().getLabel());

            ColorConvert[] list = currentGroup.getConvertList().toArray(new ColorConvert[0]);

            convertList.setModel(new DefaultComboBoxModel(list));
            convertList.revalidate();

            ColorConvert cc = currentGroup.getCurrentConvert();

            if (cc != null)
            {
                // Selecting the stored convert scrolls to it and fires a selection event that
                // reaches onConvertSelected.
                convertList.setSelectedValue(cc, true);
            }
        }
        else
        {
            convertList.setModel(new DefaultComboBoxModel());
            convertList.setSelectedIndex(-1);
            convertList.revalidate();
        }

        CubismUpdater.repaintMain();
    }

    /**
     * 色編集。
     */
    public void editColor(int index)
    {
        if (currentGroup == null)
        {
            return;
        }

        // Acts on the list's selected convert, not on the row under the mouse.
        ColorConvert convert = (ColorConvert) convertList.getSelectedValue();

        if (convert == null)
        {
            return;
        }

        LDColor[] targetColors = convert.getTargetColors();

        LDColor color = targetColors[index];

        LDColor result = ColorPicker.pickColor(convertList,
                                               String.format(Translator.tr2("CUBI-1749"), index + 1),
                                               color, new ColorPickCallback(this, targetColors, index, convert));

        // A null result writes the original colour back, which replaces any value the callback
        // stored in the meantime.
        if (result == null)
        {
            result = color;
        }

        targetColors[index] = result;

        // The convert is told its colours changed before the model view and this panel repaint.
        convert.onGroupChanged();

        CubismUpdater.repaintView();

        view.repaint();
    }
}
