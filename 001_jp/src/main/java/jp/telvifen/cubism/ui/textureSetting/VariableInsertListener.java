/*
 * Inserts one ${...} placeholder into the name dialog's pattern field when its popup item is
 * chosen.
 */
package jp.telvifen.cubism.ui.textureSetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  class VariableInsertListener implements ActionListener
  {
    final TextureNameDialog dialog;
    private final String variableName;
    
    VariableInsertListener( TextureNameDialog d, String varName)
    {
      dialog = d;
      variableName = varName;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
      try{
        // Inserts at the selection start without removing any selected text; the document change
        // then updates the preview through DocumentPreviewListener.
        int pos = dialog.nameField.getSelectionStart();
        String ch = "${" + variableName + "}";
        dialog.nameField.getDocument().insertString( pos, ch, null);
      }catch( Exception ex) {
        ex.printStackTrace();
      }
    }
  }
