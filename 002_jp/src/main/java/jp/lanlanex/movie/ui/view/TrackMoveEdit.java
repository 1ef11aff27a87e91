/*
 * Undoable move of one track within a group from oldIndex to newIndex, done as a removal followed
 * by an insertion. It uses the stored indices without locating the track again, so the group must
 * be in the state each step expects. Each successful step refreshes the view through the reorderer
 * before firing the state change. A failure kills the edit and throws.
 */
package jp.lanlanex.movie.ui.view;

import i18n.MovieText;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.ui.undo.BasicUndoableEdit;

class TrackMoveEdit extends BasicUndoableEdit {
	
	MvTrack_Group group;
	final TrackReorderer reorderer;
	
	IMvTrack track;
	int newIndex, oldIndex;

	public TrackMoveEdit(TrackReorderer reorderer,
			MvTrack_Group group,
			IMvTrack track,
			int oldIndex,
			int newIndex)
	{
		super(MovieText.getText("MOVI-0150"));
		this.reorderer = reorderer;
		this.group = group;
		this.track = track;
		this.newIndex = newIndex;
		this.oldIndex = oldIndex;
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
			// The removal shifts later children down, so newIndex counts positions after the
			// removal; for example, moving from 1 to 3 in A,B,C,D gives A,C,D,B.
			group.removeChild(oldIndex);
			group.addChild(track, newIndex);
			
			redoable = false;
			undoable = true;
			reorderer.refreshView();
			this.fireStateChanged(false);
		} catch( Exception f ) {
			f.printStackTrace();
			this.die();
			throw new CannotRedoException();
		}
	}

	@Override
	public void undo() throws CannotUndoException {
		if( !this.canUndo() )
			throw new CannotUndoException();

		try {
			// This is the exact inverse of redo, because after redo the track sits at newIndex.
			group.removeChild(newIndex);
			group.addChild(track, oldIndex);
			
			redoable = true;
			undoable = false;
			reorderer.refreshView();
			this.fireStateChanged(true);
		} catch( Exception f ) {
			f.printStackTrace();
			this.die();
			throw new CannotUndoException();
		}
	}

}
