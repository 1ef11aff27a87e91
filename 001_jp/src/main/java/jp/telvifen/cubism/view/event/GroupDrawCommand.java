/*
 * Edit tool that, on press, prepares the inherited edit record and tracks it. In add mode it first
 * toggles the brush closed and leaves the handler non-idle.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.shape.Locatable;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

class GroupDrawCommand extends AbstractEditTool {

    final DrawHandler editor;
    Locatable brush;
    boolean addMode;


    public GroupDrawCommand(DrawHandler owner, Locatable brush, boolean addMode, boolean lockOnContact) {
        // addMode picks the cursor, and lockOnContact becomes the inherited locked flag.
        super(owner, CursorFactory.getCursor((addMode ? 108 : 1104)));
        this.editor = owner;
        this.brush = brush;
        this.addMode = addMode;
        this.locked = lockOnContact;
    }


    @Override
    public boolean isSameType(Tool other) {

        if (!getClass().equals(other.getClass())) {
            return false;
        }

        // Two instances are the same type only for an equal brush.
        return brush.equals(((GroupDrawCommand) other).brush);
    }


    @Override
    public void onPressed(DragController state) {
        super.onPressed(state);
        // idle is set after the base press here, and it is cleared again only in add mode.
        editor.idle = true;
        CompoundEdit edit = editor.prepareEdit(editRecord);

        if (addMode) {
            editor.toggleClosed(brush);
            editor.idle = false;
        }
        editor.trackEdit(edit);
    }
}
