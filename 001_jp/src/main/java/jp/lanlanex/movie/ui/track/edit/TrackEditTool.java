/*
 * Base for track editing tools: the constructor caches the panel, its editor controller and its
 * track for subclasses, which leave the undoable result of a gesture in edit for getEdit.
 */
package jp.lanlanex.movie.ui.track.edit;

import java.awt.Cursor;

import javax.swing.undo.UndoableEdit;

import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.track.TrackPanel;

/** UndoableEdit に対応した編集作業のための Tool。*/
public class TrackEditTool extends Tool {
    protected UndoableEdit edit = null;
    TimelineController timeline;
    IMvTrack track;
    TrackPanel trackView;

    public TrackEditTool(TrackPanel v, Cursor cursor) {
        super(cursor);
        trackView = v;
        timeline = v.getEditor();
        track = v.getTrack();
    }

    @Override
    public boolean isSameType(Tool other) {
        // Two tools match only when they are the same concrete class and act on equal panels.
        if (!this.getClass().equals(other.getClass())) return false;
        return trackView.equals(((TrackEditTool)other).trackView);
    }

    public UndoableEdit getEdit() { return edit; }
}
