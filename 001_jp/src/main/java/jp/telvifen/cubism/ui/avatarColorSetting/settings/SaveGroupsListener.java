/*
 * Forwards an action event to the editor's saveGroups method, reaching the editor through the
 * panel it was built with.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveGroupsListener implements ActionListener {
   final ColorGroupPanel panel;

   SaveGroupsListener(ColorGroupPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      this.panel.settings.saveGroups();
   }
}
