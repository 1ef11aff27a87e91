/*
 * Holds the inputs and results of one grid-creation dialog session. Callers set the candidate
 * target nodes, parts, base data and name, then call showDialog. After a true result they read
 * back the chosen base data, prefix, target node, grid type, part and reuse flag. The four
 * division counts start from values stored under the CreateGridUI_View scope, and each confirmed
 * dialog writes them back. A cancelled dialog changes no field.
 */
package jp.telvifen.cubism.ui.creategrid;

import java.awt.Frame;

import a.Translator;
import jp.telvifen.cubism.ui.controls.PartsTreeNode;
import jp.lanlanex.grid.bezierGrid.BezierGrid;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.util.ComponentSetup;

public class CreateGridController {
  Model model;
  PartsTreeNode[] items;
  IDa.BaseData baseData;
  String name;
  PartsTreeNode selectedItem;

  int bezierCols, bezierRows;
  int transCols, transRows;
  IDa.PartsData partsData;
  PartsData[] parts;
  boolean useExisting = false;
  boolean allowSwitch = false;

  GridType gridType;

  public CreateGridController(Model pIn_model) {

    model = pIn_model;

    // The fallbacks are 2 for the bezier pair and BezierGrid.defaultDivisions for the trans pair,
    // and the cast expects an Integer to be stored.
    bezierCols = (Integer)ComponentSetup.getValueOrDefault(
        "jp.telvifen.cubism.ui.createGrid.CreateGridUI_View",
        "grid_bezier_col", 2);

    bezierRows = (Integer)ComponentSetup.getValueOrDefault(
        "jp.telvifen.cubism.ui.createGrid.CreateGridUI_View",
        "grid_bezier_row", 2);

    transCols = (Integer)ComponentSetup.getValueOrDefault(
        "jp.telvifen.cubism.ui.createGrid.CreateGridUI_View",
        "grid_trans_col", BezierGrid.defaultDivisions);

    transRows = (Integer)ComponentSetup.getValueOrDefault(
        "jp.telvifen.cubism.ui.createGrid.CreateGridUI_View",
        "grid_trans_row", BezierGrid.defaultDivisions);
  }

  public void setParts(PartsData[] pIn_parts) {
    parts = pIn_parts;
  }

  public void setPartsData(IDa.PartsData pSource) {
    partsData = pSource;
  }

  public IDa.PartsData getPartsData() {
    return partsData;
  }

  public void setItems(PartsTreeNode[] pGridItems) {
    items = pGridItems;
  }


  /**
   * Compares each node's base data by equals and keeps the first hit; with no match the previous
   * selection stays. Throws a localized RuntimeException if setItems has not been called.
   */
  public void selectItem(IDa.BaseData pBase) {
    if (items == null) {
      throw new RuntimeException(Translator.tr2("CUBI-0748"));
    }

    for (int ii = 0; ii < items.length; ++ii) {
      if (items[ii].getBaseData().equals(pBase)) {
        selectedItem = items[ii];

        break;
      }
    }
  }

  public int getTransCols() {
    return transCols;
  }

  public int getTransRows() {
    return transRows;
  }

  public void setBaseData(IDa.BaseData baseData) {
    this.baseData = baseData;
  }


  public IDa.BaseData getBaseData() {
    return baseData;
  }

  public String getName() {
    return name;
  }

  public void setName(String pIn_name) {
    name = pIn_name;
  }

  public int getBezierCols() {
    return bezierCols;
  }

  public int getBezierRows() {
    return bezierRows;
  }

  /**
   * Throws NullPointerException while no node is selected.
   */
  public IDa.BaseData getSelectedBaseData() {
    return selectedItem.getBaseData();
  }

  public GridType getGridType() {
    return gridType;
  }

  public boolean showDialog(Frame pFrame) {
    CreateGridDialog dialog = new CreateGridDialog(pFrame, model);
    dialog.setGridItems(items);

    if (selectedItem != null) {
      dialog.selectItem(selectedItem);
    }

    dialog.setBaseData(baseData);

    //ベジェ点数
    dialog.setTransSize(bezierCols, bezierRows);
    // The controller's bezier counts fill the dialog's trans fields, and its trans counts fill the
    // bezier fields. The read-back on confirm follows the same crossing, so each number returns to
    // the field it came from.
    dialog.setBezierSize(transCols, transRows);

    dialog.setPrefix(name);
    dialog.updatePrefix();

    // setParts selects the first part, which fires the part listener and can replace the ID shown
    // by setBaseData; selectPart then moves to the requested part.
    dialog.setParts(parts);
    if (null != partsData) {
      dialog.selectPart(partsData);
    }

    dialog.build(useExisting);
    // When switching is not allowed this disables and clears the checkbox, so the reuse flag read
    // on confirm is false whatever build set.
    dialog.setReuseEnabled(allowSwitch);

    dialog.setVisible(true);

    if (dialog.isConfirmed()) {
      bezierCols = dialog.getTransCol();
      bezierRows = dialog.getTransRow();
      transCols = dialog.getBezierCol();
      transRows = dialog.getBezierRow();

      ComponentSetup.putValue("jp.telvifen.cubism.ui.createGrid.CreateGridUI_View",
          "grid_bezier_col", bezierCols);
      ComponentSetup.putValue("jp.telvifen.cubism.ui.createGrid.CreateGridUI_View",
          "grid_bezier_row", bezierRows);
      ComponentSetup.putValue("jp.telvifen.cubism.ui.createGrid.CreateGridUI_View",
          "grid_trans_col", transCols);
      ComponentSetup.putValue("jp.telvifen.cubism.ui.createGrid.CreateGridUI_View",
          "grid_trans_row", transRows);



      baseData = dialog.createBaseData();
      name = dialog.getPrefix();
      selectedItem = dialog.getSelectedItem();
      gridType = dialog.getSelectedType().type;
      partsData = dialog.getSelectedPartsData();

      useExisting = dialog.isReuseSelected();

      return true;
    }

    return false;
  }

  public boolean isUseExisting() {
    return useExisting;
  }

  public void setUseExisting(boolean pIn_useExisting) {
    useExisting = pIn_useExisting;
  }

  public void setAllowSwitch(boolean pIn_allowSwitch) {
    allowSwitch = pIn_allowSwitch;
  }
}
