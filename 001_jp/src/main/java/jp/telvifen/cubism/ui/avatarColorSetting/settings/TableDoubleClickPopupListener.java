/*
 * Runs the editor's updateConvert when a click reports a count of exactly 2, so single and triple
 * clicks are ignored.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableDoubleClickPopupListener extends MouseAdapter {
   final ColorGroupPanel panel;

   TableDoubleClickPopupListener(ColorGroupPanel panel) {
      this.panel = panel;
   }

   @Override
   public void mouseClicked(MouseEvent e) {
      if (e.getClickCount() == 2) {
         this.panel.settings.updateConvert();
      }

   }
}
