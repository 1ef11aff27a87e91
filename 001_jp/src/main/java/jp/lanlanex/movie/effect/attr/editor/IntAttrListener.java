/*
 * Follows the same flow as FloatAttrListener, for an integer attribute driven by an IntSlider. It
 * ignores non-editable tracks and missing caret times, and opens an undo record unless a drag is
 * under way. It then stores the adjusted value at the caret frame, fires a track change and adds
 * the record to the track's history.
 */
package jp.lanlanex.movie.effect.attr.editor;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.MvAttrI;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.ui.resize.ResizeTool;
import jp.lanlanex.ui.drag.IntSlider;
import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.HistorySource;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.lanlanex.util.DebugUtil;
import a.MovieStrings;

public class IntAttrListener implements SlidableListener {
    /**
     * Holds the last adjusting flag; while it is true, events join the drag already recorded and
     * make no new record.
     */
    boolean updating;
    IntSlider slider;
    MvAttrI attr;

    final EffectAttrBase owner;

    public IntAttrListener(EffectAttrBase owner, IntSlider slider, MvAttrI attr) {
        this.owner = owner;
        this.updating = false;
        this.slider = slider;
        this.attr = attr;
    }

    @Override
    public void valueChanged(SlidableEvent src, Object val, boolean done,
        boolean adjusting) {
        try {
            // Events on a non-editable track change nothing.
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
            // Developer mode throws when there is no caret time; otherwise the event is dropped.
            if (selected == null) {
                if (DebugUtil.isDeveloperMode()) {
                    throw new RuntimeException(MovieStrings.lookup("MOVI-0002"));
                }
                return;
            }

            // a new undo record is only opened when no adjustment is in progress
            if (!updating) {
                tracks = owner.getEditor();
                if (tracks != null) {
                    record = new CompoundEdit(MovieStrings.lookup("MOVI-0003"));
                    record.addEdit(SnapshotUndoEdit.create(MovieStrings.lookup("MOVI-0003"), attr));
                    record.addListener(new IntAttrRefresher(IntAttrListener.this));
                }
            }
            updating = adjusting;

            int ind = owner.track.getFrameIndex(selected);
            // The adjusted value comes back as a float and is handed to the integer attribute as a
            // float.
            float f_val = slider.adjust(val, done);
            attr.setValue(ind, f_val);

            owner.track.getScene().fireTrackChanged(owner, owner.track, 0x01, false);

            // Only the event that opened a record adds it, saving the undo and redo selections on
            // either side of the resize tool refresh.
            if(tracks != null && record != null) {
                tracks.addEdit(record);
                tracks.saveUndoSelection(record);
                r_tool.clear();
                r_tool.addTrack(owner.track);
                r_tool.refresh(0);
                tracks.saveRedoSelection(record);
            }
        } catch (CloneException e) {
            e.printStackTrace();
        }
    }
}
