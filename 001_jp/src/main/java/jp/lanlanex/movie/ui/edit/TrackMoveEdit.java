/*
 * Undo record for moving one track to another position within a group. undo removes the child at
 * oldIndex and inserts the track at newIndex; redo removes the child at newIndex and inserts the
 * track at oldIndex. Each step flips the undoable and redoable flags, has the TrackReorderer
 * refresh the editor, and fires a state change. Any failure is printed, kills the edit and throws
 * the matching Cannot exception.
 */
package jp.lanlanex.movie.ui.edit;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.MovieStrings;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.ui.errors.NamedEdit;

//-----------------------------------------------------------------------
// Edit (トラックグループ操作:トラックの移動)
//-----------------------------------------------------------------------
class TrackMoveEdit extends NamedEdit
{
	/**
	 * The argument order is newIndex then oldIndex; both are positions within the same group.
	 */
	public TrackMoveEdit(TrackReorderer owner, MvTrack_Group group, IMvTrack track, int newIndex, int oldIndex)
	{
		super(MovieStrings.lookup("MOVI-0150"));
		this.owner = owner;
		this.group = group;
		this.track = track;
		this.oldIndex = oldIndex;
		this.newIndex = newIndex;
	}
	
	public void redo()
	{
		if (!canRedo()) throw new CannotRedoException();
		try {
			group.removeChild(newIndex);
			group.insertChild(track, oldIndex);
			redoable = false;
			undoable = true;
			owner.refreshEditor();
			fireStateChanged(false);	
		}
		catch (Exception e) {
			e.printStackTrace();
			die();
			throw new CannotRedoException();
		}
	}

	public void undo()
	{
		if (!canUndo()) throw new CannotUndoException();
		try {
			// Removal comes before insertion, so the second index applies to the list after the
			// track has been taken out.
			group.removeChild(oldIndex);
			group.insertChild(track, newIndex);
			redoable = true;
			undoable = false;
			owner.refreshEditor();
			fireStateChanged(true);
		}
		catch (Exception e) {
			e.printStackTrace();
			die();
			throw new CannotUndoException();
		}
	}

	public void die()
	{
		// With group and track cleared, a later undo or redo fails inside its try block and
		// throws.
		super.die();
		group = null;
		track = null;
	}
	
	MvTrack_Group group;
	IMvTrack track;
	
	int oldIndex;
	int newIndex;

	final TrackReorderer owner;

}
