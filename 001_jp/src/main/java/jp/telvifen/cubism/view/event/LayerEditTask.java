/*
 * Rectangle-box tool over the current layer bounds. A press stores those bounds as the box, saves
 * the selection for undo, optionally captures deform-path states, starts an edit and hands over to
 * the box action. Drags reach applyTransform, which forwards each affine step and the box to the
 * transform editor. On release the captured deform-path states are applied back when deform paths
 * still exist.
 */
package jp.telvifen.cubism.view.event;

import java.util.ArrayList;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.movie.ui.curve.Quad;
import jp.lanlanex.movie.ui.curve.AbstractRectBoxAction;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;

class LayerEditTask extends AbstractRectBoxAction {

    final DrawHandler owner;

    boolean active = false;
    /**
     * Built on a press that collects deform paths, and kept until a later press replaces it.
     */
    DeformDragState[] editRecords;
    /**
     * Created together with editRecords and passed to buildEdit on every press. It stays null
     * until some press collects paths.
     */
    CompoundEdit pendingEdit;
    /**
     * trueの場合、編集対象の点の収集と反映を行わない。
     */
    boolean skipCollect = false;


    public LayerEditTask(DrawHandler owner) {
        // Starts with an empty quad and scale 100; the box is replaced on press.
        super(Quad.EMPTY, 100);
        this.owner = owner;
    }


    public LayerEditTask(DrawHandler owner, Quad layerMode, int initialGridScale) {
        super(layerMode, initialGridScale);
        this.owner = owner;

        // The check runs after super(...), so the base action is already built when the exception
        // is thrown.
        if (layerMode == Quad.EMPTY) {
            throw new RuntimeException("Illegal state :_");
        }
    }


    @Override
    public boolean isSameType(Tool other) {

        // Any two instances of the same class match.
        if (!getClass().equals(other.getClass())) {
            return false;
        }

        return true;
    }


    @Override
    protected void onBegin() {
        owner.repaintCanvas();
    }


    @Override
    protected void onUpdate() {
        owner.refreshView();
    }


    @Override
    public void onPressed(DragController state) {

        try {
            owner.idle = true;

            Quad layerMode = owner.getLayerBounds();

            // With no bounds the press ends before super.onPressed, so the box is not set and no
            // edit starts.
            if (layerMode == null || layerMode == Quad.EMPTY) {

                //
                // モードが無い場合は終了
                //
                active = false;
                return;
            }

            active = true;

            owner.editLog = owner.document.getUndoManager().saveUndoSelection(null);

            // Collection needs deform paths enabled on the document and skipCollect off.
            if (CubismApp.documents.isDeformPathEnabled() && !skipCollect) {

                //
                // 編集対象の点要素を収集
                //
                ArrayList paths = owner.collectDeformPathsFor(state);

                //
                // 点要素があればUiColors要素を生成
                //
                if (paths.size() > 0) {
                    pendingEdit = new CompoundEdit();
                    editRecords = owner.buildDeformStates(paths, pendingEdit);
                }
            }

            // 点要素参照編集ログを編集ログに追加
            CompoundEdit selectCmd = owner.buildEdit(pendingEdit);
            owner.startEdit(selectCmd);

            // The box must be set before the base press, because applyTransform throws when box is
            // null or EMPTY.
            box = layerMode;
            super.onPressed(state);

        } catch (CloneException e) {
            // A CloneException from any step is printed, and the rest of the press is skipped.
            e.printStackTrace();
        }
    }


    @Override
    public void onReleased(DragController state) {

        try {
            // The base release runs first, and the deform states are applied afterwards.
            super.onReleased(state);

            ArrayList paths = owner.collectDeformPaths();

            //
            // UiColors要素を反映
            //
            if (paths.size() > 0 && editRecords != null && editRecords.length > 0 && !skipCollect) {
                owner.applyDeformStates(editRecords);
            }
        } catch (Exception e) {
            // Any exception here is printed and not rethrown.
            e.printStackTrace();
        }
    }


    @Override
    protected void applyTransform(DragController state, AffineMatrix affine, AffineMatrix total, boolean propagate, boolean scale) {

        // Guards against a transform arriving before a press has set a real box.
        if (box == null || box == Quad.EMPTY) {
            throw new RuntimeException("Illegal state :_");
        }

        owner.transformEditor.applyTransform(affine, box, propagate, scale);
    }
}
