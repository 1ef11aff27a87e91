/*
 * Builds a new popup on every mouse press, fills it with the editor's four shared group menu items
 * split by two separators, and shows it.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class PopupMenuMouseListener extends MouseAdapter {
   final ColorGroupPanel panel;

   PopupMenuMouseListener(ColorGroupPanel panel) {
      this.panel = panel;
   }

   @Override
   public void mousePressed(MouseEvent e) {
      JPopupMenu menu = new JPopupMenu();
      menu.add(this.panel.settings.groupEditMenuItem);
      menu.add(this.panel.settings.groupCopyMenuItem);
      menu.addSeparator();
      menu.add(this.panel.settings.groupDeleteMenuItem);
      menu.addSeparator();
      menu.add(this.panel.settings.groupAddMenuItem);
      // The menu opens at x 0, y 20 relative to exportGroupsButton's top-left corner, whatever
      // component was pressed.
      menu.show(this.panel.settings.exportGroupsButton, 0, 20);
   }
}
