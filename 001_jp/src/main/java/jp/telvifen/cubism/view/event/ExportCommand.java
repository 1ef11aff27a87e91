/*
 * Tool with a fixed cursor whose constructor passes the given file string to
 * ErrorReporter.addErrorMessage. Any two instances count as the same type, and no pointer handlers
 * are overridden.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.ErrorReporter;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class ExportCommand extends Tool {

    final DrawHandler owner;


    public ExportCommand(DrawHandler owner, String file) {
        super(CursorFactory.getCursor(107));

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
}
