/*
 * Recomputes the name dialog's preview when the size combo box fires an action, so the sample file
 * name follows the selected size.
 */
package jp.telvifen.cubism.ui.textureSetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  class SizeChangeListener implements ActionListener
  {
    final TextureNameDialog dialog;
    
    SizeChangeListener( TextureNameDialog d)
    {
      dialog = d;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
      dialog.updatePreview();
    }
    
  }
