/*
 * Holds the settings for a grid-creation dialog, opens CreateGridDialog with them and takes back
 * what the user confirmed. The caller fills it through the setters (palette items, base data,
 * title, parts, flags) and may pick a starting palette item with selectPaletteEdit before calling
 * showDialog. After showDialog returns true, the getters hold the confirmed values. The four grid
 * sizes are read from SettingsStore in the constructor and written back on each confirm, so the
 * next controller starts with the last confirmed sizes.
 */
package jp.telvifen.cubism.ui.createGrid;

import i18n.CubismText;

import java.awt.Frame;

import jp.telvifen.cubism.ctrl.GridType;
import jp.telvifen.cubism.ui.paletteEdit.BaseDataItem;
import jp.lanlanex.grid.bezierGrid.BezierGrid;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.util.SettingsStore;

public class CreateGridController
{

  Model                  model;
  BaseDataItem[]         paletteEdits;
  IDa.BaseData           baseData;
  String                 title;
  BaseDataItem           selectedPaletteEdit;
  int                    bezierCol;
  int                    bezierRow;
  int                    transCol;
  int                    transRow;
  IDa.PartsData          partsData;
  PartsData[]            partsArray;

  boolean                flagOne     = false;
  boolean                flagTwo     = false;

  public void setParts(PartsData[] partsArray)
  {
    this.partsArray = partsArray;
  }

  public void setPartsData(IDa.PartsData partsData)
  {
    this.partsData = partsData;
  }

  public IDa.PartsData getPartsData()
  {
    return partsData;
  }

  /**
   * Grid type chosen in the dialog; it stays null until showDialog has been confirmed once.
   */
  GridType               controller;


  /**
   * When nothing is stored, the bezier size defaults to 2 by 2 and the trans size to
   * BezierGrid.DEFAULT_DIVS in both directions. A stored value that is not an Integer makes the
   * cast throw ClassCastException.
   */
  public CreateGridController(Model modelImpl)
  {
    this.model = modelImpl;
    bezierCol = (Integer) SettingsStore.getObjectOrDefault("jp.telvifen.cubism.ui.createGrid.CreateGridUI_View", "grid_bezier_col",
                                                           Integer.valueOf(2));

    bezierRow = (Integer) SettingsStore.getObjectOrDefault("jp.telvifen.cubism.ui.createGrid.CreateGridUI_View", "grid_bezier_row",
                                                           Integer.valueOf(2));
    transCol = (Integer) SettingsStore.getObjectOrDefault("jp.telvifen.cubism.ui.createGrid.CreateGridUI_View", "grid_trans_col",
                                                          Integer.valueOf(BezierGrid.DEFAULT_DIVS));
    transRow = (Integer) SettingsStore.getObjectOrDefault("jp.telvifen.cubism.ui.createGrid.CreateGridUI_View", "grid_trans_row",
                                                          Integer.valueOf(BezierGrid.DEFAULT_DIVS));
  }

  public void setPaletteEdits(BaseDataItem[] df_array)
  {
    this.paletteEdits = df_array;
  }

  public void selectPaletteEdit(IDa.BaseData df)
  {
    // Palette items must be set first, or this throws. The scan keeps the first item whose data
    // equals df. With no match the previous selection is kept, and a null element makes getData
    // throw.
    if (paletteEdits == null) throw new RuntimeException(CubismText.getText("CUBI-0748"));

    for (int i = 0; i < paletteEdits.length; i++)
    {
      if (paletteEdits[i].getData().equals(df))
      {
        this.selectedPaletteEdit = paletteEdits[i];
        break;
      }
    }
  }

  public int getTransCol()
  {
    return transCol;
  }

  public int getTransRow()
  {
    return transRow;
  }

  public void setBaseData(IDa.BaseData df)
  {
    this.baseData = df;
  }

  public IDa.BaseData getBaseData()
  {
    return baseData;
  }

  public String getTitle()
  {
    return title;
  }

  public void setTitle(String string)
  {
    this.title = string;
  }

  public int getBezierCol()
  {
    return bezierCol;
  }

  public int getBezierRow()
  {
    return bezierRow;
  }

  /**
   * Throws NullPointerException when no palette item is selected, for example before a matching
   * selectPaletteEdit or after a confirm that left the selection null.
   */
  public IDa.BaseData getSelectedBaseData()
  {
    return selectedPaletteEdit.getData();
  }

  public GridType getController()
  {
    return controller;
  }

  public boolean showDialog(Frame frame)
  {
    CreateGridDialog dialog = new CreateGridDialog(frame, model);

    dialog.setPaletteEdits(paletteEdits);

    // The selection is passed only when set, so the dialog is never handed a null selection.
    if (selectedPaletteEdit != null) dialog.setSelectedPaletteEdit(selectedPaletteEdit);

    dialog.setBaseData(baseData);
    dialog.setBezierSize(bezierCol, bezierRow);
    dialog.setTransSize(transCol, transRow);
    dialog.setTitle(title);
    // initialize runs after the base data, sizes and title are handed over, and before the parts,
    // parts data and flags are.
    dialog.initialize();
    dialog.setParts(partsArray);
    if (partsData != null)
    {
      dialog.setPartsData(partsData);
    }
    dialog.setFlagOne(flagOne);
    dialog.setFlagTwo(flagTwo);
    // The result is read as soon as setVisible returns. On cancel no field changes and nothing is
    // stored.
    dialog.setVisible(true);

    if (dialog.getConfirmed())
    {
      bezierCol = dialog.getBezierCol();
      bezierRow = dialog.getBezierRow();
      transCol = dialog.getTransCol();
      transRow = dialog.getTransRow();
      // Stored under the same keys the constructor reads, so confirmed sizes carry over to later
      // controllers.
      SettingsStore.putObject("jp.telvifen.cubism.ui.createGrid.CreateGridUI_View", "grid_bezier_col", Integer.valueOf(bezierCol));
      SettingsStore.putObject("jp.telvifen.cubism.ui.createGrid.CreateGridUI_View", "grid_bezier_row", Integer.valueOf(bezierRow));
      SettingsStore.putObject("jp.telvifen.cubism.ui.createGrid.CreateGridUI_View", "grid_trans_col", Integer.valueOf(transCol));
      SettingsStore.putObject("jp.telvifen.cubism.ui.createGrid.CreateGridUI_View", "grid_trans_row", Integer.valueOf(transRow));
      baseData = dialog.getBaseData();
      title = dialog.getTitle();
      selectedPaletteEdit = dialog.getSelectedPaletteEdit();
      controller = dialog.getControllerState().controller;
      partsData = dialog.getPartsData();
      // Only flagOne is taken back from the dialog; flagTwo keeps the value the caller set.
      flagOne = dialog.isFlagOne();
      return true;
    }

    return false;
  }

  public boolean isFlagOne()
  {
    return flagOne;
  }

  public void setFlagOne(boolean flagOne)
  {
    this.flagOne = flagOne;
  }


  public void setFlagTwo(boolean flag)
  {
    this.flagTwo = flag;
  }
}
