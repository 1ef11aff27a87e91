/*
 * A tool with no event handling of its own that shows the given text as a status hint when it is
 * constructed.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.StatusHint;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class TextOutputHandler extends Tool {
   final EditEventHandler owner;

   public TextOutputHandler(EditEventHandler owner, String currentText) {
      super(CursorFactory.getCursor(106));
      this.owner = owner;
      StatusHint.show(currentText);
   }
}
