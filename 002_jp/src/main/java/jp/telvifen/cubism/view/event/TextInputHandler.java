/*
 * A tool that shows the given text as a status hint as soon as it is constructed; its press does
 * only what the superclass press does.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.StatusHint;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class TextInputHandler extends Tool {
   final EditEventHandler owner;

   public TextInputHandler(EditEventHandler owner, String currentText) {
      super(CursorFactory.getCursor(106));
      this.owner = owner;
      StatusHint.show(currentText);
   }

   public void onPressed(DragController button) {
      super.onPressed(button);
   }
}
