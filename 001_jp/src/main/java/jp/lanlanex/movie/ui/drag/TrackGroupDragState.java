/*
 * Shifts every track in the scene by one frame offset. onPressed walks the root group's
 * descendants and records each track and nested group with its start. It then builds a compound
 * edit of one TrackStartEdit per entry, with a listener that refires changes on the root group.
 * onReleased sets each start to its recorded start plus the pointer's frame movement and fires a
 * final tracks change. onDragged switches the exposed edit between null and the built edit. When
 * the scene has no tracks, entries stays null and both later handlers return at once.
 */
package jp.lanlanex.movie.ui.drag;

import java.util.ArrayList;

import jp.lanlanex.framework.input.*;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.ui.track.edit.undo.TrackStartEdit;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;
import a.MovieStrings;

public class TrackGroupDragState extends DragState {

    final DragController owner;

    public TrackGroupDragState(DragController owner) {
        super(owner, CursorFactory.getCursor(1200));
        this.owner = owner;
    }

    @Override
    public void onPressed(jp.lanlanex.framework.input.DragController dragContainer) {
        ArrayList st = new ArrayList();
        MvTrack_Group group = owner.timeline.getScene().getRootTrack();
        IMvTrack[] trackes = group.getChildren();
        for (int i = 0; i < trackes.length; i++) {
            collectTracks(trackes[i], st);
        }
        // Returning here leaves entries, tracks and edit null.
        if (st.size() == 0) {
            return;
        }
        entries = (TrackEntry[]) st.toArray(new TrackEntry[0]);

        tracks = new IMvTrack[st.size()];
        CompoundEdit editx = new CompoundEdit(MovieStrings.lookup("MOVI-0105"));
        for (int i = 0; i < entries.length; i++) {
            editx.addEdit(new TrackStartEdit(entries[i].track));
            tracks[i] = entries[i].track;
        }
        editx.addListener(new GroupUndoListener(this, group));
        this.edit = editx;
        groupEdit = editx;

        // The first collected track's start serves only as the baseline that onDragged compares
        // against.
        startTime = tracks[0].getStart();
        pressOffset = (int) owner.timeline.xToFrame(dragContainer.pressPointer.location.x);
    }
    int startTime;
    int pressOffset;
    TrackEntry[] entries;
    IMvTrack[] tracks;
    CompoundEdit groupEdit;

    /**
     * Adds each group before its children (pre-order), so a group at 10 with a child at 30, moved
     * by 5, ends at 15 and 35.
     */
    private void collectTracks(IMvTrack track, ArrayList st) {
        if (track instanceof MvTrack_Group) {
            MvTrack_Group c = (MvTrack_Group) track;
            st.add(new TrackEntry(this, c, c.getStart()));
            IMvTrack[] trackes = c.getChildren();
            for (int i = 0; i < trackes.length; i++) {
                collectTracks(trackes[i], st);
            }
        } else {
            st.add(new TrackEntry(this, track, track.getStart()));
        }
    }

    @Override
    public void onReleased(jp.lanlanex.framework.input.DragController dragContainer) {
        if (entries == null) {
            return;
        }
        // The same offset goes to every entry, so their spacing is kept.
        int offs = (int) owner.timeline.xToFrame(dragContainer.currentPointer.location.x) - pressOffset;
        for (int i = 0; i < entries.length; i++) {
            TrackEntry ptr = entries[i];
            ptr.track.setStart(ptr.startPosition + offs);
        }

        owner.timeline.getScene().fireTracksChanged(
                owner.timeline, this.tracks, 1, true);
    }

    @Override
    public void onDragged(jp.lanlanex.framework.input.DragController dragContainer) {
        if (entries == null) {
            return;
        }

        // offs equals startTime exactly when the pointer frame is back at the press frame. For
        // example, with startTime 12 and a press at frame 40, frame 40 gives 12 and frame 43 gives
        // 15.
        int offs = startTime + (int) owner.timeline.xToFrame(dragContainer.currentPointer.location.x) - pressOffset;
        // If the pointer is back at its press frame, the undo edit is dropped until it moves again.
        if (startTime == offs) {
            edit = null;
        } else {
            // groupEdit keeps the built edit so that it can be restored after being set to null.
            edit = groupEdit;
            owner.timeline.getScene().fireTracksChanged(owner.timeline,
                    tracks, 1, false);
        }
    }
}
