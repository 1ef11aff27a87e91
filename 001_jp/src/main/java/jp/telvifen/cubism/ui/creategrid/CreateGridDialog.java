/*
 * Dialog for configuring a new grid, with two tabs. The first holds a prefix, a part, a target
 * node, an AFFINE or BEZIER type chosen by toggle buttons, two pairs of column and row counts, and
 * a reuse checkbox; the second holds the ID. Choosing a type stores it in ComponentSetup and
 * switches whether the count fields can be edited. Changing the type or the part regenerates the
 * prefix as a unique base data name. checkValid gates confirmation, and the getters parse the
 * field text when the caller reads the result.
 */
package jp.telvifen.cubism.ui.creategrid;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import a.Translator;
import jp.telvifen.cubism.ui.controls.PartsComboModel;
import jp.telvifen.cubism.ui.paletteEdit.PartsDataItem;
import jp.telvifen.cubism.ui.controls.PartsTreeNode;
import jp.lanlanex.grid.bezierGrid.BezierGrid;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.PathTemplate;

/**
 * 変形を操作するためにベジェ変形を作るダイアログ
 *
 */
public class CreateGridDialog extends OkCancelDialog {
  Model model;
  /**
   * Button order follows this array, and the fallback selection in initLayout uses index 1, the
   * BEZIER item.
   */
  static GridTypeItem[] gridTypes = new GridTypeItem[] {
      new GridTypeItem(Translator.tr2("CUBI-0749"), GridType.AFFINE),
      new GridTypeItem(Translator.tr2("CUBI-0750"), GridType.BEZIER),
  };

  /**
   * ID of the base data to create, shown on the second tab and read back by createBaseData.
   */
  JTextField nameField = GuiUtils.createTextField(); //データ名

  JTextField prefixField = GuiUtils.createTextField(); //データ名
  JLabel statusLabel = new JLabel();
  JComboBox targetCombo = new JComboBox();

  JComboBox partsCombo = new JComboBox(); //パーツ

  JTextField transRowField = GuiUtils.createTextField();
  JTextField transColField = GuiUtils.createTextField();
  JTextField bezierRowField = GuiUtils.createTextField();
  JTextField bezierColField = GuiUtils.createTextField();

  JToggleButton[] typeButtons;

  JCheckBox reuseCheck = new JCheckBox(Translator.tr2("CUBI-0751"));

  JLabel tipsLabel = new JLabel("[Tips]  " + AppPaths.getCommandKeyLabel() +
      Translator.tr2("CUBI-0752"));
  JTabbedPane tabs = new JTabbedPane();

  jp.telvifen.cubism.ui.paletteEdit.PartsComboModel partsModel;
  GridTypeItem currentType;

  public CreateGridDialog(Frame pOwner, Model pIn_model) {
    super(pOwner, Translator.tr2("CUBI-0398"));

    // Set before initLayout because applyType calls updatePrefix, which needs the model.
    model = pIn_model;

    initLayout();
  }

  private void initLayout() {
    ComponentSetup.restoreBoundsOrigin("jp.telvifen.cubism.ui.createGrid.CreateGridUI_View",
        "dialog_bounds4", this, 950, 650);

    statusLabel.setForeground(Color.RED);

    partsCombo.addActionListener(new PartsSelectListener(this));

    FormLayout fl = new FormLayout(400, 0);
    JPanel target = new JPanel(fl);

    String spec1 = "10,[60],10,[100%],20";
    String spec2 = "10,[120 50%],10,[160 50%],80 20%";
    String spec3 = "10,[120],10,[100%],20";
    String spec4 = "100,[100%],20";

    {
      fl.setColumns(spec1);

      target.add(new JLabel(Translator.tr2("CUBI-0753"), JLabel.RIGHT));
      target.add(prefixField);
      fl.addGap(20);

      fl.setColumns(spec2);

      target.add(new JLabel(Translator.tr2("CUBI-0754"), JLabel.RIGHT));
      target.add(partsCombo);

      fl.nextRow();

      target.add(new JLabel(Translator.tr2("CUBI-0755"), JLabel.RIGHT));
      target.add(targetCombo);

      fl.addGap(20);

      fl.setColumns(spec3);

      target.add(new JLabel(Translator.tr2("CUBI-0756"), JLabel.RIGHT));

      JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

      TypeSelectListener l = new TypeSelectListener(this);

      // The concatenation compares the stored value by its string form, so a value that is no enum
      // name selects no button.
      String selectedTypeString = "" + ComponentSetup.getValue(
          "createGrid.CreateGridUI_View", "selectedType");
      GridTypeItem selected = gridTypes[0];
      boolean selectedApplied = false;

      typeButtons = new JToggleButton[gridTypes.length];

      ButtonGroup bg = new ButtonGroup();

      // Each button carries its GridTypeItem as the TYPE client property, which getSelectedType
      // reads back, and the ButtonGroup keeps at most one button selected.
      for (int ii=0; ii<typeButtons.length; ++ii) {
        JToggleButton button = new JToggleButton(gridTypes[ii].name);
        button.putClientProperty("TYPE", gridTypes[ii]);

        button.addActionListener(l);

        button.setMargin(InsetsUtil.uniformInsets(0));
        button.setMargin(new Insets(10, 20, 10, 20));
        typePanel.add(button);

        bg.add(button);

        //前回と同じタイプなら選択アップデート
        if (gridTypes[ii].type.toString().equals(selectedTypeString)) {
          button.setSelected(true);

          selected = gridTypes[ii];
          selectedApplied = true;
        }

        typeButtons[ii] = button;
      }

      target.add(typePanel);
      // With no stored match this applies AFFINE and locks the count fields. The BEZIER button is
      // then selected below, and saveType near the end re-reads the buttons and unlocks the
      // fields.
      applyType(selected); //最初に有効無効を設定

      if (!selectedApplied) {
        typeButtons[1].setSelected(true);
      }




      fl.nextRow();

      String spec = "10,[180 60%],10,[30 15%],2,[20 10%],2,[30 15%],100 80%";
      fl.setColumns(spec);

      target.add(new JLabel(Translator.tr2("CUBI-0757"), JLabel.RIGHT));

      transColField.setToolTipText(Translator.tr2("CUBI-1814"));

      target.add(transColField);
      target.add(new JLabel(Translator.tr2("CUBI-0274"), JLabel.CENTER));

      transRowField.setToolTipText(Translator.tr2("CUBI-1815"));
      target.add(transRowField);

      fl.nextRow();

      target.add(new JLabel(Translator.tr2("CUBI-0758"), JLabel.RIGHT));
      bezierColField.setToolTipText(Translator.tr2("CUBI-1814"));

      target.add(bezierColField);
      target.add(new JLabel(Translator.tr2("CUBI-0274"), JLabel.CENTER));

      bezierRowField.setToolTipText(Translator.tr2("CUBI-1815"));

      target.add(bezierRowField);
      //フォームのギャップ

      fl.addGap(10);

      spec = "10,[100%],10";
      fl.setColumns(spec);

      target.add(reuseCheck);

      fl.addGap(15);

      tipsLabel.setForeground(Color.BLUE);
      target.add(tipsLabel);
    }

    JPanel idPanel = new JPanel();

    FormLayout idLayout = new FormLayout(300, 0);
    idPanel.setLayout(idLayout);

    idLayout.setColumns(spec2);

    idPanel.add(new JLabel("ID", JLabel.RIGHT));
    idPanel.add(nameField);

    idLayout.nextRow();

    tabs.addTab(Translator.tr2("CUBI-0759"), target);

    tabs.addTab(Translator.tr2("CUBI-0760"), idPanel);

    JPanel content = new JPanel(new BorderLayout());
    content.add(tabs, BorderLayout.CENTER);
    content.add(statusLabel, BorderLayout.SOUTH);


    {
      // Runs after every button exists and one is selected, so getSelectedType cannot throw here.
      // It brings currentType, the editable fields and the stored type into line with the buttons.
      this.saveType();
    }

    setContent(content);

    {
      // The fixed size and setResizable(false) leave the dialog at 420 by 450, whatever size was
      // restored earlier.
      Dimension dialogSize = new Dimension(420, 450);

      setMinimumSize(dialogSize);
      setSize(dialogSize);
    }

    setResizable(false);
  }

  /**
   * Returning false blocks confirmation. The ID must pass PathTemplate.isValid: on a user action a
   * message box appears and the ID text is selected, otherwise the message goes to the red status
   * label. For any type other than AFFINE, all four counts must parse as integers. Both
   * bezier-field counts must also lie in BezierGrid.defaultOrder..maxOrder, and a parse failure
   * returns false with no message.
   */
  @Override
  protected boolean checkValid(boolean pIn_userAction) {
    try {
      statusLabel.setText("");

      if (!PathTemplate.isValid(nameField.getText())) {
        if (pIn_userAction) {
          JOptionPane.showMessageDialog(
              GuiUtils.getActiveWindow(),
              Translator.tr2("CUBI-0933"));
          nameField.selectAll();
          return false;
        } else {
          statusLabel.setText(Translator.tr2("CUBI-0933"));
          return false;
        }
      }

      //-----AFFINE以外ならベジェグリッドを考慮して検証
      if (currentType.type != GridType.AFFINE) {
        int transCol = Integer.parseInt(transColField.getText());
        int transRow = Integer.parseInt(transRowField.getText());
        int bezierCol;
        int bezierRow;

        bezierCol = Integer.parseInt(bezierColField.getText());
        if (!isInRange(bezierCol, BezierGrid.defaultOrder,
            BezierGrid.maxOrder)) {
          return false;
        }

        bezierRow = Integer.parseInt(bezierRowField.getText());
        if (!isInRange(bezierRow, BezierGrid.defaultOrder,
            BezierGrid.maxOrder)) {
          return false;
        }
      }

    } catch (NumberFormatException ex) {
      return false;
    }

    return super.checkValid(pIn_userAction);
  }


  /**
   * Inclusive at both ends: with bounds 1 and 3, the values 1 and 3 pass and 4 fails.
   */
  private static boolean isInRange(double pValue, double pMin, double pMax) {
    if (pValue < pMin) {
      return false;
    }
    if (pValue > pMax) {
      return false;
    }

    return true;
  }


  public void setGridItems(PartsTreeNode[] pGridItems) {
    targetCombo.setModel(new PartsComboModel(pGridItems));
  }

  public void setBaseData(IDa.BaseData p) {
    // Shows the base data id in the ID field, which createBaseData later reads back.
    nameField.setText(p.toString());
  }

  /**
   * 再利用チェックが選択かつ有効なら true
   * @return boolean
   */
  public boolean isReuseSelected() {
    if (reuseCheck.isSelected() && reuseCheck.isEnabled()) {
      return true;
    }

    return false;
  }

  /**
   * 再利用チェックの選択状態を設定
   * @param pIn_reUse boolean
   */
  public void build(boolean pIn_reUse) {
    reuseCheck.setSelected(pIn_reUse);
  }

  /**
   * 有効化無効化
   * @param pIn_bool boolean
   */
  public void setReuseEnabled(boolean pIn_bool) {
    // Disabling also clears the check, so enabling it again later starts unchecked.
    reuseCheck.setEnabled(pIn_bool);

    if (!pIn_bool) {
      reuseCheck.setSelected(false);
    }
  }

  public void selectItem(PartsTreeNode pSource) {
    for (int ii=0; ii<targetCombo.getItemCount(); ++ii) {
      // Compares by reference, so pSource must be the very node held by the combo; with no match
      // the selection is unchanged.
      if ((PartsTreeNode)targetCombo.getItemAt(ii) == pSource) {
        targetCombo.setSelectedIndex(ii);

        break;
      }
    }
  }

  public String getPrefix() {
    return prefixField.getText();
  }

  public void setPrefix(String pIn_str) {
    prefixField.setText(pIn_str);
  }

  /**
   * Builds the id from the ID text as typed; any check happens in checkValid.
   */
  public IDa.BaseData createBaseData() {
    return new IDa.BaseData(nameField.getText());
  }

  public PartsTreeNode getSelectedItem() {
    return (PartsTreeNode)targetCombo.getSelectedItem();
  }

  public void setBezierSize(int pIn_cols, int pIn_rows) {
    bezierColField.setText("" + pIn_cols);
    bezierRowField.setText("" + pIn_rows);
  }


  /**
   * Parses the field text and throws NumberFormatException if it is not an integer; the three
   * getters below do the same.
   */
  public int getBezierCol() {
    return Integer.parseInt(bezierColField.getText());
  }

  public int getBezierRow() {
    return Integer.parseInt(bezierRowField.getText());
  }

  public void setTransSize(int pIn_cols, int pIn_rows) {
    transColField.setText("" + pIn_cols);
    transRowField.setText("" + pIn_rows);
  }

  public int getTransCol() {
    return Integer.parseInt(transColField.getText());
  }

  public int getTransRow() {
    return Integer.parseInt(transRowField.getText());
  }

  /**
   * Returns the item of the first selected toggle, or throws a localized RuntimeException when
   * none is selected.
   */
  public GridTypeItem getSelectedType() {
    for (int ii=0; ii<typeButtons.length; ++ii) {
      if (typeButtons[ii].isSelected()) {

        return (GridTypeItem)typeButtons[ii].getClientProperty("TYPE");
      }
    }

    throw new RuntimeException(Translator.tr2("CUBI-0761"));
  }

  /**
   * pIn_parts needs at least one entry, since selecting index 0 on an empty model throws
   * IllegalArgumentException. The selection change fires PartsSelectListener, which can rewrite
   * the ID and the prefix.
   */
  public void setParts(PartsData[] pIn_parts) {
    partsModel = new jp.telvifen.cubism.ui.paletteEdit.PartsComboModel(pIn_parts);
    partsCombo.setModel(partsModel);
    partsCombo.setSelectedIndex(0);
  }

  /**
   * Does nothing before setParts; otherwise the combo selects whatever item findItem returns for
   * pSource.
   */
  public void selectPart(IDa.PartsData pSource) {
    if (partsModel != null) {
      partsCombo.setSelectedItem(partsModel.findItem(pSource));
    }
  }

  /**
   * Returns null with no part selected; otherwise unwraps the item down to its PartsData id.
   */
  public IDa.PartsData getSelectedPartsData() {
    PartsDataItem selected = (PartsDataItem)partsCombo.getSelectedItem();

    if (selected != null) {
      return selected.getPartsData().getPartsData();
    }

    return null;
  }

  /**
   * AFFINE makes all four count fields read-only, and any other type makes them editable. The type
   * is recorded before updatePrefix runs, because updatePrefix reads currentType.
   */
  private void applyType(GridTypeItem pItem) {
    if (pItem.type == GridType.AFFINE) {
      transRowField.setEditable(false);
      transColField.setEditable(false);

      bezierRowField.setEditable(false);
      bezierColField.setEditable(false);
    } else {
      transRowField.setEditable(true);
      transColField.setEditable(true);

      bezierRowField.setEditable(true);
      bezierColField.setEditable(true);
    }

    currentType = pItem;

    this.updatePrefix();
  }

  /**
   * Joins the selected part's local name, a localized separator and the type label, then asks
   * UtModel.uniqueBaseDataName for a name unique in the model. With no part selected, only the
   * type label is used.
   */
  void updatePrefix() {
    PartsDataItem item =
        (PartsDataItem)partsCombo.getSelectedItem();
    String partsName = item != null ?
        item.getPartsData().getLocalName() + Translator.tr2("CUBI-0762") : "";

    String defaultId =
        UtModel.uniqueBaseDataName(model, partsName + currentType.name).toString();

    prefixField.setText(defaultId);
  }

  /**
   * Reads the selection from the buttons, stores it, then applies it.
   */
  final void saveType() {
    GridTypeItem type = this.getSelectedType();
    ComponentSetup.putValue("createGrid.CreateGridUI_View", "selectedType",
        (Object) type.type.toString());

    applyType(type);
  }
}
