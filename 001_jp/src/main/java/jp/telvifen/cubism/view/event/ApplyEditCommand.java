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
    final ModelEditController editor;


    public ApplyEditCommand(ModelEditController owner, boolean useCustomMode) {
        super(owner, (useCustomMode ? CursorCatalog.getCursor(1006) : CursorFactory.getCursor(1000)));
        this.editor = owner;
        this.useCustomMode = useCustomMode;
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

        // Tracking and recording are switched on only if they are off, and this class never
        // switches them back.
        if (useCustomMode) {
            if (!CubismApp.documents.isTrackingEnabled()) {
                CubismApp.documents.setTrackingEnabled(true);
            }
            if (!CubismApp.documents.isEditRecording()) {
                CubismApp.documents.setEditRecording(true);
            }
        }

        // Falls back to a new CompoundEdit when no editRecord exists; if the parts edit is null,
        // the compound stays empty but is still wrapped and pushed.
        CompoundEdit compEdit = editRecord != null ? editRecord : new CompoundEdit();

        PartsDrawDataEdit edit = editor.editFactory.createPartsEdit(state, editor.getGridScale(), true, useCustomMode);
        if (edit != null) {
            compEdit.addEdit(edit);
        }
        compEdit = editor.wrapEdit(compEdit);

        editor.pushEdit(compEdit);
    }


    @Override
    public void onDragged(DragController state) {
        super.onDragged(state);

        // Every drag step calls onEditCanceled after the base drag handling.
        editor.onEditCanceled();
    }
}
