/*
 * Writes one coordinate of a point attribute at the caret frame when either of a PointAttr's
 * sliders moves, keeping the other coordinate and recording undo. The event source picks which
 * coordinate changes. The other slider is set to the stored value so that both sliders show the
 * same point. Undo recording, the track change event and the resize tool refresh follow the same
 * order as in the float and int listeners.
 */
package jp.lanlanex.movie.effect.attr.editor;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.ui.resize.ResizeTool;
import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.HistorySource;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.lanlanex.util.DebugUtil;
import a.MovieStrings;

class PointAttrListener implements SlidableListener {
    final PointAttr owner;

    PointAttrListener(PointAttr owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(SlidableEvent src, Object val,
        boolean done, boolean adjusting) {
        try {
            // Events on a non-editable track are ignored.
            if (!owner.track.isEditable()) {
                return;
            }
            HistorySource tracks = null;
            CompoundEdit record = null;
            ResizeTool r_tool = (ResizeTool) owner.track.getDoc().getModel()
                .getState(ResizeTool.layerSelector);

            // record history
            MvCaretSelection ms = (MvCaretSelection) owner.track.getDoc().getModel()
                .getState(MvCaretSelection.selector);
            FrameTime selected = ms.createSnapshot();
            if (selected == null) {
                if (DebugUtil.isDeveloperMode()) {
                    throw new RuntimeException(MovieStrings.lookup("MOVI-0002"));
                }
                return;
            }

            // a new undo record is only opened when no adjustment is in progress
            if (!owner.updating) {
                tracks = owner.getEditor();
                if (tracks != null) {
                    record = new CompoundEdit(MovieStrings.lookup("MOVI-0003"));
                    record.addEdit(SnapshotUndoEdit.create(MovieStrings.lookup("MOVI-0003"), owner.attr));
                    record.addListener(new PointAttrRefresher(PointAttrListener.this));
                }
            }
            // The owner's flag stays true across a drag, so only its first event makes a record.
            owner.updating = adjusting;
            int i = 0;

            int ind = owner.track.getFrameIndex(selected);
            // An x change keeps the current y at that frame; for example, moving x to 5 on the
            // point (2, 7) stores (5, 7) and puts 7 back into the y slider.
            if (src.getSource() == owner.xSlider) {
                float f_val = owner.xSlider.adjust(val, done);
                Point2 curP = owner.attr.getPoint(ind);
                owner.attr.setPoint(ind, f_val, curP.y);
                owner.ySlider.setValue((float) curP.y);
            } else if (src.getSource() == owner.ySlider) {
                float f_val = owner.ySlider.adjust(val, done);
                Point2 curP = owner.attr.getPoint(ind);
                owner.attr.setPoint(ind, curP.x, f_val);
                owner.xSlider.setValue((float) curP.x);
            } else {
                // An event from any other source changes no point; it throws in developer mode,
                // and otherwise the track change still fires and any record is still added.
                if (DebugUtil.isDeveloperMode()) {
                    throw new RuntimeException("Illegal State : ");
                }
            }
            if (i != 1) {
                owner.track.getScene().fireTrackChanged(owner, owner.track, 0x01, false);

                if (tracks != null && record != null) {
                    tracks.addEdit(record);
                    tracks.saveUndoSelection(record);
                    r_tool.clear();
                    r_tool.addTrack(owner.track);
                    r_tool.refresh(0);
                    tracks.saveRedoSelection(record);
                }
            }
        } catch (CloneException ce) {
            ce.printStackTrace();
        }
    }
}
