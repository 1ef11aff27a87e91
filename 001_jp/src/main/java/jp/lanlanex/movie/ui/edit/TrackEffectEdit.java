/*
 * Undoable edit that saves a track's draw effects before a change and puts them back on undo.
 * create takes the before snapshot. The after snapshot is taken on the first undo, so whatever
 * effects are in place at that moment become the redo state. undo and redo each apply one
 * snapshot, swap the undoable and redoable flags and fire a state change. die drops the track,
 * after which undo and redo throw.
 */
package jp.lanlanex.movie.ui.edit;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.movie.effect.AttrSnapshot;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.NamedEdit;

public class TrackEffectEdit extends NamedEdit
{

    IMvTrack track;
    AttrSnapshot beforeEffect;
    AttrSnapshot afterEffect;

    private TrackEffectEdit(String name, IMvTrack track)
    {
        super(name);
        this.track = track;
    }

    public static TrackEffectEdit create(String eventName, IMvTrack t) throws CloneException
    {
        TrackEffectEdit edit = new TrackEffectEdit(eventName, t);
        // newAttrSnapshot may throw CloneException, which create passes on to its caller with no
        // edit made.
        edit.beforeEffect = t.getDrawEffects().newAttrSnapshot();
        edit.setUndoable(true);
        return edit;
    }

    @Override
    public void die()
    {
        super.die();
        track = null;
    }

    @Override
    public void redo()
    {
        if(!canRedo())
            throw new CannotRedoException();
        if(track == null)
            throw new CannotRedoException();

        try {
            if(beforeEffect == null)
                beforeEffect = track.getDrawEffects().newAttrSnapshot();
            // Applies the state captured by the earlier undo; any CloneException becomes
            // CannotRedoException.
            track.getDrawEffects().applySnapshot(afterEffect);

            redoable = false;
            undoable = true;
            fireStateChanged(false);
        } catch(CloneException e) {
            e.printStackTrace();
            throw new CannotRedoException();
        }
    }

    @Override
    public void undo()
    {
        if(beforeEffect == null)
            throw new CannotUndoException();
        if(!canUndo())
            throw new CannotUndoException();
        if(track == null)
            throw new CannotUndoException();

        try {
            // Taken only on the first undo and kept afterwards, so repeated undo and redo cycles
            // switch between the same two snapshots.
            if(afterEffect == null)
                afterEffect = track.getDrawEffects().newAttrSnapshot();
            track.getDrawEffects().applySnapshot(beforeEffect);

            redoable = true;
            undoable = false;
            fireStateChanged(true);
        } catch(Exception ex) {
            ex.printStackTrace();
            throw new CannotUndoException();
        }
    }
}
