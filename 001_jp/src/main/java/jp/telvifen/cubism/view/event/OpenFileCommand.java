/*
 * Tool with a fixed cursor whose constructor passes the file string to
 * ErrorReporter.addErrorMessage. Any two instances match as the same type, and a press only runs
 * the inherited handling.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.ErrorReporter;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class OpenFileCommand extends Tool {

    final DrawHandler owner;


    public OpenFileCommand(DrawHandler owner, String file) {
        super(CursorFactory.getCursor(106));

        this.owner = owner;
        ErrorReporter.addErrorMessage(file);
    }


    @Override
    public boolean isSameType(Tool other) {

        if (!getClass().equals(other.getClass())) {
            return false;
        }

        return true;
    }


    @Override
    public void onPressed(DragController state) {
        super.onPressed(state);
    }
}
