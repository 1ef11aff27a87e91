package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.StatusHint;
import jp.lanlanex.framework.event.CursorTool;
import jp.lanlanex.ui.swing.cursor.CursorManager;

class TextOutputHandler extends CursorTool {
   final EditEventHandler owner;

   /**
    * Cursor tool that shows the given text as a status hint when created.
    */
   public TextOutputHandler(EditEventHandler owner, String currentText) {
      super(CursorManager.getCursor(106));
      this.owner = owner;
      StatusHint.show(currentText);
   }
}
