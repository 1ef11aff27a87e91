/*
 * Opens the placeholder popup under the name dialog's variable button when that button is clicked,
 * listing every key it can insert.
 */
package jp.telvifen.cubism.ui.textureSetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  class VariableMenuListener implements ActionListener
  {
    final TextureNameDialog dialog;
    
    VariableMenuListener( TextureNameDialog d)
    {
      dialog = d;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
      dialog.showVariableMenu();
    }
  }
