/*
 * ActionListener that hides the popup menu it was built with each time its action fires.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class PopupHideListener implements ActionListener {
   private final JPopupMenu menu;

   PopupHideListener(JPopupMenu menu) {
      this.menu = menu;
   }

   public void actionPerformed(ActionEvent e) {
      this.menu.setVisible(false);
   }
}
