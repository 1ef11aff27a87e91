/*
 * Gives the model canvas keyboard focus whenever it is clicked, so later key input goes to the
 * canvas.
 */
package jp.telvifen.cubism.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FocusOnClickListener extends MouseAdapter {
   final ModelCanvas canvas;
   
   FocusOnClickListener(ModelCanvas canvas) {
      this.canvas = canvas;
   }
   
   @Override
   public void mouseClicked(MouseEvent event) {
      this.canvas.requestFocus();
   }
}
