/*
 * Undoable edit that inserts or removes one child track of a group. The first create records an
 * insertion at a given index, the second a removal at the track's current index in its parent, and
 * insertMode decides which way redo and undo go. Each removal reads the track's index again just
 * before removing it, so it still finds the track if its siblings have moved. A failure in either
 * direction calls die and throws, which leaves the edit unusable.
 */
package jp.lanlanex.movie.ui.edit;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.track.TrackRegistry;
import jp.lanlanex.ui.errors.NamedEdit;
import jp.lanlanex.util.DebugUtil;
import a.MovieStrings;

public class TrackInsertRemoveEdit extends NamedEdit
{
    MvTrack_Group trackGroup;
    IMvTrack track;
    int index;
    boolean insertMode;
    
    TrackInsertRemoveEdit(String name)
    {
        super(name);
    }
    
    public static TrackInsertRemoveEdit create(MvTrack_Group group, IMvTrack target, int index)
    {
        TrackInsertRemoveEdit edit = new TrackInsertRemoveEdit(MovieStrings.lookup("MOVI-0153"));
        edit.trackGroup = group;
        edit.track = target;
        edit.index = index;
        edit.insertMode = true;
        return edit;
    }

    public static TrackInsertRemoveEdit create(IMvTrack target)
    {
        MvTrack_Group parent = target.getParentTrack();
        TrackInsertRemoveEdit edit = new TrackInsertRemoveEdit(MovieStrings.lookup("MOVI-0154"));
        edit.trackGroup = parent;
        edit.track = target;
        // The target must have a parent; this index is where undo puts the track back.
        edit.index = parent.indexOfChild(target);
        edit.insertMode = false;
        return edit;
    }
    
    @Override
    public void die() {
        super.die();
        trackGroup = null;
        track = null;
    }

    @Override
    public void redo() {
        if(!canRedo())
            throw new CannotRedoException();

        try {
            if(insertMode) {
                trackGroup.insertChild(track, index);
            } else {
                // Storing the index found at removal time makes the later undo reinsert the track
                // exactly where it was taken out.
                index = trackGroup.indexOfChild(track);
                trackGroup.removeChild(index);
            }
            redoable = false;
            undoable = true;
            if(DebugUtil.isDeveloperMode()) {
                // Only in developer mode, and only after redo, are the track ids checked.
                TrackRegistry.checkTrackIds(track);
            }
            fireStateChanged(false);
        } catch(Exception ex) {
            ex.printStackTrace();
            die();
            throw new CannotRedoException();
        }
    }
    
    @Override
    public void undo() {
        if(!canUndo())
            throw new CannotUndoException();
        
        try {
            if(insertMode) {
                // Likewise, a later redo reinserts the track at the position it was removed from
                // here.
                index = trackGroup.indexOfChild(track);
                trackGroup.removeChild(index);
            } else {
                trackGroup.insertChild(track, index);
            }
            redoable = true;
            undoable = false;
            fireStateChanged(true);
        } catch(Exception ex) {
            ex.printStackTrace();
            die();
            throw new CannotUndoException();
        }  
    }
}
