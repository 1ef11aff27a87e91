/*
 * Backs the avatar color-group settings: a table of color groups, and a second table with the
 * converts of the selected group, each edited through form dialogs. Every action works on
 * colorGroups, a list of copies taken from the model at construction, and reads group table row i
 * as element i of that list. showGroup points the convert table model and its label at one group,
 * and each convert action calls it again after changing a list. Groups can also be imported from
 * XML, saved to XML, listed as text, or written as one JSON file per group.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorConvert;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorConvert_ColorList;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorConvert_HSL;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorConvert_SpecificColor;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorGroup;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorGroupJson;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorTransition;
import jp.telvifen.cubism.ui.avatarColorSetting.settings.convert.ColorConvertForm;
import jp.telvifen.cubism.ui.avatarColorSetting.settings.group.ColorGroupForm;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.xml.serialize.XmlSerializer;

class ColorGroupEditor
{
  Model model;
  ColorGroupPanel editorState;
  ColorGroupTableModel groupModel = new ColorGroupTableModel(this);
  JTable groupTable = new JTable(this.groupModel);
  JScrollPane groupScrollPane = new JScrollPane(this.groupTable);

  SimpleButton addGroupButton = new SimpleButton(Translator.tr2("CUBI-0353"));
  SimpleButton editGroupButton = new SimpleButton(Translator.tr2("CUBI-0514"));
  SimpleButton copyGroupButton = new SimpleButton(Translator.tr2("CUBI-0694"));
  SimpleButton deleteGroupButton = new SimpleButton(Translator.tr2("CUBI-0135"));

  SimpleButton moveGroupUpButton = new SimpleButton(Translator.tr2("CUBI-0695"));
  SimpleButton moveGroupDownButton = new SimpleButton(Translator.tr2("CUBI-0696"));

  JMenuItem groupAddMenuItem = new JMenuItem(Translator.tr2("CUBI-0697"));
  JMenuItem groupEditMenuItem = new JMenuItem(Translator.tr2("CUBI-1587"));
  JMenuItem groupCopyMenuItem = new JMenuItem(Translator.tr2("CUBI-1588"));
  JMenuItem groupDeleteMenuItem = new JMenuItem(Translator.tr2("CUBI-1589") + Translator.tr2("CUBI-1750"));

  SimpleButton exportGroupsButton = new SimpleButton(Translator.tr2("CUBI-0698"));
  JLabel groupInfoLabel = new JLabel(Translator.tr2("CUBI-1590"));

  /**
   * Working copies of the model's groups, made at construction, so edits here change these copies
   * and not the array the model returned. Every action indexes this list by group table row.
   */
  ArrayList<ColorGroup> colorGroups;

  ColorConvertTableModel convertModel = new ColorConvertTableModel(this);
  JTable convertTable = new JTable(this.convertModel);
  JScrollPane convertScrollPane = new JScrollPane(this.convertTable);
  SimpleButton addConvertButton = new SimpleButton(Translator.tr2("CUBI-0353"));
  SimpleButton editConvertButton = new SimpleButton(Translator.tr2("CUBI-0514"));
  SimpleButton copyConvertButton = new SimpleButton(Translator.tr2("CUBI-0694"));
  SimpleButton deleteConvertButton = new SimpleButton(Translator.tr2("CUBI-0135"));

  SimpleButton moveConvertUpButton = new SimpleButton(Translator.tr2("CUBI-0695"));
  SimpleButton moveConvertDownButton = new SimpleButton(Translator.tr2("CUBI-0696"));

  JLabel convertInfoLabel = new JLabel(Translator.tr2("CUBI-1591"));

  public ColorGroupEditor(Model model)
  {
    this.editorState = new ColorGroupPanel(this);
    this.model = model;
    this.colorGroups = collectGroupCopies(model.getAvatarColorGroups());
  }

  /**
   * Copies each group in order. A RuntimeException, including the NullPointerException from a null
   * array, stops the loop and returns the copies made so far, so the editor can start with fewer
   * groups than the model holds, or none.
   */
  private ArrayList collectGroupCopies(ColorGroup[] groups)
  {
    ArrayList copies = new ArrayList();
    try {
      for (int i = 0; i < groups.length; i++) {
        ColorGroup group = groups[i];
        copies.add(group.copy());
      }
    }
    catch (RuntimeException e) {
      e.printStackTrace();
    }
    return copies;
  }

  public ColorGroupPanel getEditorState()
  {
    return this.editorState;
  }

  /**
   * Returns null when no group row is selected.
   */
  private ColorGroup getSelectedGroup()
  {
    int groupRow = this.groupTable.getSelectedRow();
    if (groupRow < 0) return null;
    return this.colorGroups.get(groupRow);
  }

  /**
   * Expects a group row to be selected. Returns null when no convert row is selected or when the
   * row lies past the end of that group's convert list.
   */
  private ColorConvert getSelectedConvert() {
    int groupRow = this.groupTable.getSelectedRow();
    ArrayList converts = this.colorGroups.get(groupRow).getConvertList();
    int convertRow = this.convertTable.getSelectedRow();

    if ((convertRow < 0) || (converts.size() <= convertRow)) return null;
    return (ColorConvert)converts.get(convertRow);
  }

  /**
   * Opens a blank form (id -1, empty name and key, no transition type, one red base color) given
   * all groups, and on OK builds a group from it. The form's key becomes colorName and the form's
   * name becomes colorId.
   */
  final void addGroup()
  {
    ColorGroupForm f = new ColorGroupForm(this.model);

    f.setId(-1);
    f.setName("");
    f.setKey("");
    f.setExistingGroups(this.colorGroups);
    f.setType(null);
    f.setColors(new LDColor[] { new LDColor(Color.RED) });

    if (!f.showDialog()) {
      return;
    }

    ColorGroup group = new ColorGroup();
    group.setColorName(f.getKey());
    group.setColorId(f.getName());
    group.setColorNo(f.getId());
    group.setTransitionMethod(f.getType());
    group.setBaseColors(f.getColors());
    // The new group goes right after the selected row, or at the end when none is selected; for
    // example, with row 2 selected it lands at index 3, which is then selected.
    int row = this.groupTable.getSelectedRow();
    if (row < 0) {
      this.colorGroups.add(group);
      row = this.colorGroups.size() - 1;
    } else {
      this.colorGroups.add(row + 1, group);
      row++;
    }
    this.groupModel.fireTableDataChanged();
    this.groupTable.setRowSelectionInterval(row, row);
  }

  /**
   * Edits the selected group in place. Groups with colorNo 0 are refused with a message, and any
   * exception is only printed.
   */
  final void editGroup()
  {
    try
    {
      int selectedRow = this.groupTable.getSelectedRow();
      ColorGroup group = getSelectedGroup();
      if (group == null) return;
      // Snapshot taken before the form changes anything; createConvert uses it as the old state
      // when remapping color-list converts.
      ColorGroup backup = group.copy();

      if (group.getColorNo() == 0) {
        JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), 
          Translator.tr2("CUBI-0699"));

        return;
      }
      ColorGroupForm f = new ColorGroupForm(this.model);

      f.setKey(group.getColorName());
      f.setName(group.getColorId());
      f.setId(group.getColorNo());

      f.setType(group.getTransitionMethod());

      f.setColors(group.getBaseColors());
      // The form is given every group except the one being edited.
      ArrayList otherGroups = (ArrayList)this.colorGroups.clone();
      otherGroups.remove(group);
      f.setExistingGroups(otherGroups);

      if (f.showDialog()) {
        group.setColorName(f.getKey());
        group.setColorId(f.getName());
        group.setColorNo(f.getId());
        group.setTransitionMethod(f.getType());
        group.setBaseColors(f.getColors());
        // Every convert is rebuilt for the possibly changed transition type, keeping list order,
        // and the new list replaces the old one.
        ArrayList converts = group.getConvertList();
        ArrayList newConverts = new ArrayList();
        for (int i = 0; i < converts.size(); i++) {
          ColorConvert convert = (ColorConvert)converts.get(i);
          newConverts.add(createConvert(f, convert, backup, group));
        }
        group.setConvertList(newConverts);
        this.groupModel.fireTableDataChanged();
        // Firing a full data change clears the JTable selection, so the edited row is selected
        // again.
        if (selectedRow >= 0)
          this.groupTable.setRowSelectionInterval(selectedRow, selectedRow);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Picks the convert kind from the form's transition type. SPECIFIC_COLOR and HUE_SAT_CONTROL
   * converts are built from the old convert, and any other type remaps a color-list convert using
   * the group before the edit (backup) and after it (group).
   */
  public ColorConvert createConvert(ColorGroupForm f, ColorConvert convert, ColorGroup backup, ColorGroup group) {
    ColorConvert newConvert = null;
    switch (f.getType()) {
    case SPECIFIC_COLOR:
      newConvert = ColorConvert_SpecificColor.fromConvert(convert);
      break;
    case HUE_SAT_CONTROL:
      newConvert = ColorConvert_HSL.fromAllColors(convert);
      break;
    default:
      newConvert = ColorConvert_ColorList.remap(convert, backup, group);
    }

    return newConvert;
  }

  /**
   * Prefills the form from the selected group; on OK a copy with the form's values goes right
   * after it. Groups with colorNo 0 are refused, and any exception shows a message with its text.
   */
  final void copyGroup()
  {
    try
    {
      int selectedRow = this.groupTable.getSelectedRow();
      if (selectedRow < 0) return;
      ColorGroup group = this.colorGroups.get(selectedRow);

      if (group == null) return;
      ColorGroupForm f = new ColorGroupForm(this.model);

      if (group.getColorNo() == 0) {
        JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), 
          Translator.tr2("CUBI-0700"));

        return;
      }
      f.setId(group.getColorNo());
      f.setName(group.getColorId());
      f.setKey(group.getColorName());
      f.setType(group.getTransitionMethod());
      f.setColors(group.getBaseColors());
      // Unlike in editGroup, the form gets all groups here, the source group included.
      f.setExistingGroups(this.colorGroups);

      if (!f.showDialog()) return;

      ColorGroup newGroup = group.copy();
      newGroup.setColorName(f.getKey());
      newGroup.setColorId(f.getName());
      newGroup.setColorNo(f.getId());
      newGroup.setTransitionMethod(f.getType());
      newGroup.setBaseColors(f.getColors());
      // The copy's converts are rebuilt as in editGroup, with the source group as the old state
      // and the copy as the new state.
      ArrayList converts = newGroup.getConvertList();
      ArrayList newConverts = new ArrayList();
      for (int i = 0; i < converts.size(); i++) {
        newConverts.add(createConvert(f, (ColorConvert)converts.get(i), group, newGroup));
      }
      newGroup.setConvertList(newConverts);
      this.colorGroups.add(selectedRow + 1, newGroup);
      selectedRow++;

      this.groupModel.fireTableDataChanged();
      this.groupTable.setRowSelectionInterval(selectedRow, selectedRow);
    } catch (Exception e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0701") + e.getMessage());
    }
  }

  /**
   * Deletes the selected groups after a single confirmation; the selection is not restored
   * afterwards.
   */
  final void deleteGroups()
  {
    if (this.groupTable.getSelectedRowCount() < 1) return;
    int[] rows = this.groupTable.getSelectedRows();
    // Anything but YES_OPTION, including closing the dialog, cancels.
    if (JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(), 
      Translator.tr2("CUBI-0702"), 
      Translator.tr2("CUBI-0003"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
    {
      return;
    }
    // Visits the selected indexes from highest to lowest (getSelectedRows returns them ascending),
    // so each removal leaves the indexes still to visit unchanged. Each group with colorNo 0 is
    // kept and shows a message; the others are removed.
    for (int i = rows.length - 1; i >= 0; i--) {
      ColorGroup group = this.colorGroups.get(rows[i]);
      if (group.getColorNo() == 0) {
        JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), 
          Translator.tr2("CUBI-0703"));
      }
      else
      {
        this.colorGroups.remove(rows[i]);
      }
    }

    this.groupModel.fireTableDataChanged();
  }

  /**
   * Moves the selected groups up one row as a single block and reselects it. For example, rows
   * {2,3} give moveGroups [g3, g2] and lowestRow 2, and both are inserted at index 1, ending as
   * g2, g3 in rows 1–2. A gap in the selection closes: rows {1,3} end in rows 0–1. Exceptions are
   * only printed.
   */
  final void moveGroupsUp()
  {
    try {
      int[] rows = this.groupTable.getSelectedRows();

      if (rows.length < 1) return;

      int lowestRow = 2147483647;
      ArrayList moveGroups = new ArrayList();
      // taken out from the bottom up, so inserting each at the same index restores their order
      for (int i = rows.length - 1; i >= 0; i--) {
        ColorGroup group = this.colorGroups.remove(rows[i]);

        if (group != null) moveGroups.add(group);

        if (lowestRow > rows[i]) lowestRow = rows[i];
      }

      // Clamping at 0 keeps a block that already starts at the top row in place.
      int index = lowestRow - 1;
      if (index < 0) index = 0;
      int newIndex = index;

      for (int i = 0; i < moveGroups.size(); i++) {
        this.colorGroups.add(newIndex, (ColorGroup)moveGroups.get(i));
      }

      this.groupModel.fireTableDataChanged();
      this.groupTable.getSelectionModel().setSelectionInterval(index, index + moveGroups.size() - 1);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Mirrors moveGroupsUp. After removing n rows the index works out to highRow - n + 2; for
   * example, 5 groups with rows {1,2} give 3 - (5 - 2) + 2 = 2, so g1 and g2 land in rows 2–3,
   * after g3. With the last row selected, the index passes the end and is clamped, so the block
   * stays at the bottom.
   */
  final void moveGroupsDown() {
    try {
      int[] rows = this.groupTable.getSelectedRows();

      if (rows.length < 1) return;

      int highRow = -2147483648;
      ArrayList moveGroups = new ArrayList();
      int lastSize = this.colorGroups.size();
      for (int i = rows.length - 1; i >= 0; i--) {
        ColorGroup group = this.colorGroups.remove(rows[i]);

        if (group != null) moveGroups.add(group);
        if (highRow < rows[i]) highRow = rows[i];
      }

      int index = this.colorGroups.size() - (lastSize - highRow) + 2;
      if (index >= this.colorGroups.size()) index = this.colorGroups.size();
      int newIndex = index;

      for (int i = 0; i < moveGroups.size(); i++) {
        this.colorGroups.add(newIndex, (ColorGroup)moveGroups.get(i));
      }

      this.groupModel.fireTableDataChanged();
      this.groupTable.getSelectionModel().setSelectionInterval(index, index + moveGroups.size() - 1);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds one line per group, its colorNo, a tab and its colorName, in list order, and shows the
   * text; an empty list shows empty text.
   */
  final void exportGroups() {
    String html = "";
    for (Iterator iter = this.colorGroups.iterator(); iter.hasNext(); ) {
      ColorGroup group = (ColorGroup)iter.next();

      String row = group.getColorNo() + "\t" + group.getColorName() + "\n";
      html = html + row;
    }

    PathTemplate.showText(Translator.tr2("CUBI-0704"), html, true);
  }

  /**
   * A negative row detaches the convert table from any group. Otherwise the table and its label
   * show the convert list of that element of colorGroups.
   */
  public void showGroup(int selectedRow)
  {
    if (selectedRow < 0) {
      this.convertInfoLabel.setText(describeGroup(null));
      this.convertModel.setColorGroup(null);
      this.convertTable.revalidate();
      this.convertTable.repaint();
    } else {
      ColorGroup group = this.colorGroups.get(selectedRow);
      this.convertInfoLabel.setText(describeGroup(group));
      this.convertModel.setColorGroup(group);
      this.convertTable.revalidate();
      this.convertTable.repaint();
    }
  }

  /**
   * A null group is named by a translated placeholder, and the name fills the translated format
   * string.
   */
  private String describeGroup(ColorGroup group) {
    String groupName = group == null ? Translator.tr2("CUBI-1592") : group.getColorName();

    return String.format(Translator.tr2("CUBI-1593"), new Object[] { groupName });
  }

  /**
   * Needs a selected group. The new convert's class follows the group's transition type, as in
   * createConvert. It takes the form's value as its name and the form's name as its ID.
   */
  final void addConvert()
  {
    int row = this.groupTable.getSelectedRow();
    if (row < 0) return;
    ColorGroup group = this.colorGroups.get(row);

    ColorConvertForm f = new ColorConvertForm(this.model);
    f.setValue("");
    f.setName("");
    f.setExistingNames(group.getConvertList());
    if (!f.showDialog(CubismApp.frame)) return;
    ColorConvert convert = null;
    ColorTransition type = group.getTransitionMethod();
    switch (type) {
    case SPECIFIC_COLOR:
      convert = new ColorConvert_SpecificColor();
      break;
    case HUE_SAT_CONTROL:
      convert = new ColorConvert_HSL();
      break;
    default:
      convert = new ColorConvert_ColorList();
    }
    convert.setConvertName(f.getValue());
    convert.setConvertID(f.getName());
    // The convert goes after the selected convert row. With no convert selected the row is -1, so
    // it goes to index 0 and row 0 is selected.
    int groupRow = this.convertTable.getSelectedRow();
    group.insertConvert(convert, groupRow + 1);
    showGroup(row);
    this.convertModel.fireTableDataChanged();
    this.convertTable.setRowSelectionInterval(groupRow + 1, groupRow + 1);
  }

  /**
   * Removes the selected convert of the selected group; nothing happens when no convert row is
   * selected.
   */
  final void removeConvert() {
    int groupRow = this.groupTable.getSelectedRow();
    ColorGroup group = this.colorGroups.get(groupRow);
    int selectedIndex = this.convertTable.getSelectedRow();
    if (selectedIndex < 0) return;
    group.removeConvert(selectedIndex);
    showGroup(groupRow);
    this.convertModel.fireTableDataChanged();
  }

  /**
   * The form opens with the selected convert's values, but that convert is left as it is. On OK, a
   * new empty convert of the group's type, carrying the form's name and ID, is inserted at the
   * selected index and pushes the selected one down a row. The new convert is then selected. The
   * form is given the full convert list, the selected convert included.
   */
  final void editConvert() {
    int groupIndex = this.groupTable.getSelectedRow();
    ColorGroup group = this.colorGroups.get(groupIndex);
    int selectedIndex = this.convertTable.getSelectedRow();
    ColorConvert convert = getSelectedConvert();
    if (convert == null) return;
    ColorConvertForm f = new ColorConvertForm(this.model);
    f.setValue(convert.getConvertName());
    f.setName(convert.getConvertID());
    f.setExistingNames((ArrayList)group.getConvertList().clone());

    if (!f.showDialog(CubismApp.frame)) {
      return;
    }
    ColorConvert newConvert = null;

    switch (group.getTransitionMethod()) {
    case SPECIFIC_COLOR:
      newConvert = new ColorConvert_SpecificColor();
      break;
    case HUE_SAT_CONTROL:
      newConvert = new ColorConvert_HSL();
      break;
    default:
      newConvert = new ColorConvert_ColorList();
    }

    newConvert.setConvertName(f.getValue());
    newConvert.setConvertID(f.getName());

    group.insertConvert(newConvert, selectedIndex);
    showGroup(groupIndex);
    this.convertModel.fireTableDataChanged();

    this.convertTable.setRowSelectionInterval(selectedIndex, selectedIndex);
  }

  /**
   * Renames the selected convert in place with the form's value and name. The form gets every
   * other convert of the group, and the same row is selected again afterwards.
   */
  final void updateConvert() {
    int groupIndex = this.groupTable.getSelectedRow();
    ColorGroup group = this.colorGroups.get(groupIndex);
    int selectedIndex = this.convertTable.getSelectedRow();
    ColorConvert convert = getSelectedConvert();
    if (convert == null) return;
    ColorConvertForm f = new ColorConvertForm(this.model);
    f.setValue(convert.getConvertName());
    f.setName(convert.getConvertID());
    ArrayList otherConverts = (ArrayList)group.getConvertList().clone();
    otherConverts.remove(convert);
    f.setExistingNames(otherConverts);

    if (!f.showDialog(CubismApp.frame)) {
      return;
    }
    convert.setConvertName(f.getValue());
    convert.setConvertID(f.getName());
    showGroup(groupIndex);
    this.convertModel.fireTableDataChanged();

    this.convertTable.setRowSelectionInterval(selectedIndex, selectedIndex);
  }

  /**
   * Same block move as moveGroupsUp, applied in place to the list that the selected group's
   * getConvertList returns.
   */
  final void moveConvertsUp() {
    try {
      int[] rows = this.convertTable.getSelectedRows();
      if (rows.length < 1) return;

      int lowestRow = 2147483647;
      ArrayList moveConverts = new ArrayList();

      int groupRow = this.groupTable.getSelectedRow();
      ArrayList convertList = this.colorGroups.get(groupRow).getConvertList();
      for (int i = rows.length - 1; i >= 0; i--) {
        ColorConvert cnv = (ColorConvert)convertList.remove(rows[i]);

        if (cnv != null) moveConverts.add(cnv);

        if (lowestRow > rows[i]) lowestRow = rows[i];
      }

      int index = lowestRow - 1;
      if (index < 0) index = 0;
      int colIndex = index;

      for (int i = 0; i < moveConverts.size(); i++) {
        convertList.add(colIndex, (ColorConvert)moveConverts.get(i));
      }

      showGroup(groupRow);
      this.convertModel.fireTableDataChanged();
      this.convertTable.getSelectionModel().setSelectionInterval(index, index + moveConverts.size() - 1);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same arithmetic as moveGroupsDown, on the selected group's convert list; each removed index is
   * also printed to standard output.
   */
  final void moveConvertsDown() {
    try {
      int[] rows = this.convertTable.getSelectedRows();

      if (rows.length < 1) return;

      int highRow = -2147483648;
      ArrayList moveConverts = new ArrayList();

      int groupRow = this.groupTable.getSelectedRow();
      ArrayList convertList = this.colorGroups.get(groupRow).getConvertList();
      int lastSize = convertList.size();
      for (int i = rows.length - 1; i >= 0; i--) {
        System.out.printf("s[i] = %d\t\t\t\t\t@@AvatarSettingDialog_impl\n", new Object[] { Integer.valueOf(rows[i]) });
        ColorConvert convert = (ColorConvert)convertList.remove(rows[i]);

        if (convert != null) moveConverts.add(convert);
        if (highRow < rows[i]) highRow = rows[i];
      }

      int index = convertList.size() - (lastSize - highRow) + 2;
      if (index >= convertList.size()) index = convertList.size();
      int colIndex = index;

      for (int i = 0; i < moveConverts.size(); i++) {
        convertList.add(colIndex, (ColorConvert)moveConverts.get(i));
      }

      showGroup(groupRow);
      this.convertModel.fireTableDataChanged();
      this.convertTable.getSelectionModel().setSelectionInterval(index, index + moveConverts.size() - 1);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads a list of groups from a chosen XML file and merges it into colorGroups by colorId; when
   * no id matches, all of them are appended. Any Throwable, such as a file that does not hold a
   * list, is only printed.
   */
  final void importGroups() {
    try {
      File groupFile = FileChooserUtil.openFileWithExtensions("avatarColorGroup.xml", new String[] { ".xml" });
      if ((groupFile == null) || (!groupFile.exists())) return;

      ArrayList groups = (ArrayList)XmlSerializer.readFile(groupFile);
      // existing groups that share their id with an imported one, keyed by that id
      HashMap duplicates = new HashMap();
      Iterator iter = groups.iterator();
      while (iter.hasNext()) {
        ColorGroup group = (ColorGroup)iter.next();
        Iterator origIter = this.colorGroups.iterator();

        while (origIter.hasNext()) {
          ColorGroup oGroup = (ColorGroup)origIter.next();
          if (oGroup.getColorId().equals(group.getColorId()))
          {
            duplicates.put(oGroup.getColorId(), oGroup);
            break;
          }
        }
      }

      boolean needsConfirm = duplicates.size() > 0;

      boolean overwrite = false;
      if (needsConfirm) {
        // Yes replaces the matching groups, No skips the imported ones that match, and Cancel or
        // closing the dialog imports nothing.
        int choice = JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(), 
          Translator.tr2("CUBI-1601"), 
          Translator.tr2("CUBI-0003"), JOptionPane.YES_NO_CANCEL_OPTION);

        if (choice == JOptionPane.YES_OPTION) {
          overwrite = true;
        }
        else if (choice != JOptionPane.NO_OPTION) {
          return;
        }
      }
      // Imported groups without a match are appended. On Yes, the matching existing group is
      // removed and the imported one is appended at the end, not in the old row; on No, the
      // imported one is dropped.
      if (needsConfirm) {
        iter = groups.iterator();
        while (iter.hasNext()) {
          ColorGroup group = (ColorGroup)iter.next();
          ColorGroup sGroup = (ColorGroup)duplicates.get(group.getColorId());

          if (sGroup == null) {
            this.colorGroups.add(group);
          }
          else
          {
            if (!overwrite) continue;
            this.colorGroups.remove(sGroup);
            this.colorGroups.add(group);
          }
        }
      } else {
        this.colorGroups.addAll(groups);
      }
      this.groupModel.fireTableDataChanged();
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  /**
   * Asks before overwriting an existing file, then writes pretty-printed XML and passes the file
   * to AppPaths.openInExplorer. Failures are printed and reported with a translated message.
   */
  final void saveGroups() {
    try {
      File targetFile = FileChooserUtil.saveFileWithExtensions("avatarColorGroup.xml", new String[] { ".xml" });
      if (targetFile == null) return;
      if ((targetFile.exists()) && 
        (JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-1602"), Translator.tr2("CUBI-0003"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION))
      {
        return;
      }

      int[] rows = this.groupTable.getSelectedRows();
      ArrayList groups;
      // Selected rows are copied into a new list in ascending order; with no selection, the
      // working list itself is written.
      if ((rows == null) || (rows.length == 0)) {
        groups = this.colorGroups;
      } else {
        groups = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
          groups.add(this.colorGroups.get(rows[i]));
        }
      }

      FileUtil.prepareFile(targetFile);
      XmlSerializer.setPrettyPrint(true);
      XmlSerializer.writeFile(targetFile, groups);
      AppPaths.openInExplorer(targetFile);
    }
    catch (Exception e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-1603"));
    }
  }

  /**
   * Writes each group's JSON to <folder>/<colorId>/color.json, for the selected groups or, with
   * none selected, every table row. A folder that does not exist is reported and nothing is
   * written.
   */
  final void exportGroupsAsJson() {
    try {
      JFileChooser chooser = FileChooserUtil.getSharedChooser();
      File targetFolder = FileChooserUtil.chooseDirectory(GuiUtils.getActiveWindow(), chooser);
      if (targetFolder == null) return;
      if (!targetFolder.exists()) {
        JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-1604"));

        return;
      }

      int[] rows = this.groupTable.getSelectedRows();
      if ((rows == null) || (rows.length == 0)) {
        // Assumes the table has one row per list element, so rows 0 to rowCount-1 cover every
        // group.
        int rowCount = this.groupTable.getRowCount();
        rows = new int[rowCount];
        for (int i = 0; i < rowCount; i++) {
          rows[i] = i;
        }
      }

      for (int j = 0; j < rows.length; j++) {
        int row = rows[j];
        ColorGroup group = this.colorGroups.get(row);

        String json = ColorGroupJson.toJson(group);

        File targetFile = new File(targetFolder, group.getColorId() + "/color.json");
        FileUtil.prepareFile(targetFile);
        FileUtil.writeText(targetFile, json);
      }
      AppPaths.openInExplorer(targetFolder);
    } catch (Exception e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-1603"));
    }
  }
}
