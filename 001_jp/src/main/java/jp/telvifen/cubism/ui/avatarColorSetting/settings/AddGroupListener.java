/*
 * Forwards a button press to the editor's addGroup method, reaching the editor through the panel
 * it was built with.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddGroupListener implements ActionListener {
   final ColorGroupPanel panel;

   AddGroupListener(ColorGroupPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      this.panel.settings.addGroup();
   }
}
