package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.StatusHint;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.CursorTool;
import jp.lanlanex.ui.swing.cursor.CursorManager;

/**
 * Cursor tool that shows the given text as a status hint when created. Pressing does only the base
 * handling.
 */
class TextInputHandler extends CursorTool {
   final EditEventHandler owner;

   public TextInputHandler(EditEventHandler owner, String currentText) {
      super(CursorManager.getCursor(106));
      this.owner = owner;
      StatusHint.show(currentText);
   }

   public void onPressed(ClickTarget button) {
      super.onPressed(button);
   }
}
