/*
 * Press-driven edit tool that asks the transform editor for a deform path at the press point and
 * starts it as an undoable edit on the DrawHandler. In custom mode the press first turns on the
 * document's deform-path display and editing, so the path it creates is shown and editable. The
 * edits are gathered into a CompoundEdit, passed through prepareEdit and then started with a
 * refresh. Each later drag event calls the handler's onEditCanceled.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.undo.PartsDrawDataEdit;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

class ApplyEditCommand extends AbstractEditTool {

    /**
     * trueの場合、押下時に追跡と編集記録を有効にしてから編集する。
     */
    boolean useCustomMode = false;
    final DrawHandler editor;


    public ApplyEditCommand(DrawHandler owner, boolean useCustomMode) {
        // Custom mode and normal mode get different cursors, and the flag is fixed at
        // construction.
        super(owner, (useCustomMode ? CursorCatalog.getCursor(1006) : CursorFactory.getCursor(1000)));
        this.editor = owner;
        this.useCustomMode = useCustomMode;
    }


    @Override
    public boolean isSameType(Tool other) {

        // Any two instances count as the same type, whatever their mode.
        if (!getClass().equals(other.getClass())) {
            return false;
        }

        return true;
    }


    @Override
    public void onPressed(DragController state) {

        super.onPressed(state);

        if (useCustomMode) {
            // Each flag is set only when it is off, so a state that is already on is left alone.
            if (!CubismApp.documents.isDeformPathShown()) {
                CubismApp.documents.setDeformPathShown(true);
            }
            if (!CubismApp.documents.isDeformPathEnabled()) {
                CubismApp.documents.setDeformPathEnabled(true);
            }
        }

        // Reuses the inherited editRecord when the base press left one; otherwise an empty
        // CompoundEdit is started.
        CompoundEdit compEdit = editRecord != null ? editRecord : new CompoundEdit();

        PartsDrawDataEdit edit = editor.transformEditor.createDeformPath(state, editor.getGridScale(), true, useCustomMode);
        // createDeformPath may return null, and the compound edit is then started without a path
        // edit.
        if (edit != null) {
            compEdit.addEdit(edit);
        }
        // prepareEdit returns the edit to use, so its result replaces compEdit.
        compEdit = editor.prepareEdit(compEdit);

        editor.startEditWithRefresh(compEdit);
    }


    @Override
    public void onDragged(DragController state) {
        super.onDragged(state);

        // Runs after the inherited drag handling.
        editor.onEditCanceled();
    }
}
