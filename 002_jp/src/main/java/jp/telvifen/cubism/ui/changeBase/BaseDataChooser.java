/*
 * Lets the user pick one base data of a model through a BaseDataDialog, which writes the choice
 * into selectedBase; showDialog returns whether the dialog was confirmed.
 */
package jp.telvifen.cubism.ui.changeBase;

import java.awt.Component;

import jp.lanlanex.model3Dp.ModelId;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.util.UtGui;

public class BaseDataChooser
{
  Model model;
  /**
   * Written by BaseDataDialog; null until a dialog has been built.
   */
  ModelId.BaseData selectedBase = null;


  public BaseDataChooser(Model model_)
  {
    model = model_;
  }


  public boolean showDialog(Component parent_)
  {
    BaseDataDialog dialog = new BaseDataDialog(this, UtGui.getFrameOf(parent_));
    dialog.setVisible(true);

    if(!dialog.getConfirmed()) {
      return false;
    }
    
    return true;
  }

  public ModelId.BaseData getSelectedBase()
  {
    return selectedBase;
  }
  
}
