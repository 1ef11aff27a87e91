/*
 * Applies a colour picked for a ColorAttr to the attribute at the caret frame and records the
 * change for undo. When no change is in progress, it first makes an undo record holding a snapshot
 * of the attribute. It then sets the colour on the attribute and on the button and tells the scene
 * that the track changed. Last, the record is added to the track's history, with the selection
 * saved on either side of a resize tool refresh.
 */
package jp.lanlanex.movie.effect.attr.editor;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.ui.resize.ResizeTool;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.HistorySource;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.lanlanex.util.DebugUtil;
import a.MovieStrings;

class ColorAttrListener implements ValueListener {
    final ColorAttr owner;

    ColorAttrListener(ColorAttr owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ValueEvent e) {
        try {
            HistorySource tracks = null;
            CompoundEdit record = null;
            ResizeTool r_tool = (ResizeTool) owner.track.getDoc().getModel()
                .getState(ResizeTool.layerSelector);

            // record history
            MvCaretSelection ms = (MvCaretSelection) owner.track.getDoc().getModel()
                .getState(MvCaretSelection.selector);
            FrameTime selected = ms.createSnapshot();
            // Without a caret time there is no frame to change; in developer mode a looked-up
            // message is thrown instead of returning.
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
                    record = new CompoundEdit(MovieStrings.lookup("MOVI-0004"));
                    record.addEdit(SnapshotUndoEdit.create(MovieStrings.lookup("MOVI-0004"), owner.attr));
                    record.addListener(new ColorAttrRefresher(ColorAttrListener.this));
                }
            }
            // Taken from the event; while it stays true, later events make no record, so only the
            // first event of a run of picker changes adds an undo step.
            owner.updating = e.isChanged();
            int i = 0;

            int ind = owner.track.getFrameIndex(selected);
            LDColor newColor = (LDColor) e.getValue();
            owner.attr.setColor(ind, newColor);
            owner.colorButton.setColor(newColor);
            if (i != 1) {
                owner.track.getScene().fireTrackChanged(owner, owner.track, 0x01, false);

                // The undo selection is saved before the resize tool is reset to this track, and
                // the redo selection after.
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
