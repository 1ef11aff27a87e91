/*
 * Keeps the table, title and graph in step with the parameter chosen in the list by passing the
 * selected parameter's id to the editor.
 */
package jp.telvifen.cubism.ui.range;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.param.IParamDef;

class ParamSelectionListener implements ListSelectionListener
{
  final RangeEditorDialog dialog;
  
  ParamSelectionListener(RangeEditorDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void valueChanged(ListSelectionEvent e) {
    IParamDef selected = (IParamDef)dialog.editor.paramList.getSelectedValue();
    // The selection is null when the list is empty or cleared, for example after populateParams
    // gives the list a new model.
    if(selected!=null)
    {
      ID.Param paramID = selected.getId();
      dialog.editor.selectParam(paramID);      
    }
    
  }
  
  

}
