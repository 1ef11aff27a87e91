/*
 * Forwards an action event to the editor's exportGroupsAsJson method, reaching the editor through
 * the panel it was built with.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportGroupsAsJsonListener implements ActionListener {
   final ColorGroupPanel panel;

   ExportGroupsAsJsonListener(ColorGroupPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      this.panel.settings.exportGroupsAsJson();
   }
}
