/*
 * Undoable edit that inserts a track into a group or removes it, depending on the adding flag.
 * forInsert fixes the target index, while forRemove records the track's index at creation. redo
 * performs the stored operation and undo reverses it. Each looks the track's index up again before
 * removing it. Any failure kills the edit, which clears its references, and then throws the
 * matching Swing exception.
 */
package jp.lanlanex.movie.ui.view;

import i18n.MovieText;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.ui.undo.BasicUndoableEdit;

public class TrackGroupEdit extends BasicUndoableEdit {
	
	MvTrack_Group group;
	IMvTrack track;
	int index;
	boolean adding;

	TrackGroupEdit(String displayMessage) {
		super(displayMessage);
	}

	public static TrackGroupEdit forInsert(
			MvTrack_Group group, IMvTrack track, int index)
	{
		TrackGroupEdit edit = new TrackGroupEdit(
				MovieText.getText("MOVI-0153") );
		edit.group = group;
		edit.track = track;
		edit.index = index;
		edit.adding = true;
		return edit;
	}
	public static TrackGroupEdit forRemove(
			IMvTrack track )
	{
		MvTrack_Group group = track.getParentGroup();
		TrackGroupEdit edit = new TrackGroupEdit(
				MovieText.getText("MOVI-0154") );
		edit.group = group;
		edit.track = track;
		edit.index = group.indexOfChild(track);
		edit.adding = false;
		return edit;
	}
	
	@Override
	public void die() {
		super.die();
		group = null;
		track = null;
	}

	@Override
	public void redo() throws CannotRedoException {
		if( !this.canRedo() )
			throw new CannotRedoException();

		try {
			if( adding )
				group.addChild(track, index);
			else {
				// The index is read again so that the removal hits this track even if its siblings
				// have moved since the edit was built.
				index = group.indexOfChild(track);
				group.removeChild(index);
			}
			redoable = false;
			undoable = true;
			this.fireStateChanged(false);
		} catch( Exception f ) {
			f.printStackTrace();
			// After die, group and track are null, so the edit cannot be retried.
			this.die();
			throw new CannotRedoException();
		}
	}

	@Override
	public void undo() throws CannotUndoException {
		if( !this.canUndo() )
			throw new CannotUndoException();

		try {
			// Removal finds the track's index again; reinsertion uses the index saved by the last
			// removal, which restores the original position if the siblings are unchanged.
			if( adding ) {
				index = group.indexOfChild(track);
				group.removeChild(index);
			}
			else
				group.addChild(track, index);
			
			redoable = true;
			undoable = false;
			this.fireStateChanged(false);
		} catch( Exception f ) {
			f.printStackTrace();
			die();
			throw new CannotUndoException();
		}
	}

}
