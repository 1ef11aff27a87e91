/*
 * Turns a double click on a MovieInfoPanel component into a rename request, passing the panel's
 * current doc to its SceneController's renameDoc.
 */
package jp.lanlanex.movie.ui.info;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class InfoDoubleClickListener extends MouseAdapter {
   final MovieInfoPanel panel;

   InfoDoubleClickListener(MovieInfoPanel movieInfoPanel) {
      super();
      panel = movieInfoPanel;
   }

   @Override
   public void mouseClicked(MouseEvent mouseEvent) {
      // Exactly two, so a triple click (count 3) is ignored.
      if (mouseEvent.getClickCount() == 2) {
         this.panel.owner.renameDoc(this.panel.doc);
      }
   }
}
