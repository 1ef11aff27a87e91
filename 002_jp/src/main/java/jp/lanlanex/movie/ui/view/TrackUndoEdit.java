/*
 * Undoable edit that returns a track's movie effect to a state saved before a change. create saves
 * the initial state at once, so it must be called before the effect is changed. The first undo
 * saves the current state as the redo state and then restores the initial state. redo restores
 * that saved redo state.
 */
package jp.lanlanex.movie.ui.view;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.movie.effect.EffectState;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.undo.BasicUndoableEdit;
import jp.lanlanex.ui.undo.UndoStateException;

public class TrackUndoEdit extends BasicUndoableEdit {
	
	IMvTrack track;
	EffectState initialState, redoState;
	
	private TrackUndoEdit(String displayMessage, IMvTrack track) {
		super(displayMessage);
		this.track = track;
	}

	public static TrackUndoEdit create(String displayMessage, IMvTrack track)
	throws UndoStateException
	{
		TrackUndoEdit edit = new TrackUndoEdit(displayMessage, track);
		// If saving fails, UndoStateException propagates and no edit is returned.
		edit.initialState = track.getMovieEffect().saveState();
		edit.setUndoable(true);
		return edit;
	}
	
	@Override
	public void die() {
		super.die();
		track = null;
	}

	@Override
	public void redo() throws CannotRedoException {
		if( !canRedo() )
			throw new CannotRedoException();

		if( track == null ) throw new CannotRedoException();
		
		try {
			if( initialState == null )
				initialState = track.getMovieEffect().saveState();
			
			track.getMovieEffect().restoreState(redoState);
			
			redoable = false;
			undoable = true;
			this.fireStateChanged(false);
		} catch( UndoStateException f ) {
			f.printStackTrace();
			throw new CannotRedoException();
		}
	}

	@Override
	public void undo() throws CannotUndoException {
		if( initialState == null )
			throw new CannotUndoException();
		
		if( !canUndo() )
			throw new CannotUndoException();

		if( track == null ) throw new CannotRedoException();
		
		try {
			// Only the first undo saves this state, and later undo and redo cycles swap between
			// the same two saved states.
			if( redoState == null )
				redoState = track.getMovieEffect().saveState();
			track.getMovieEffect().restoreState(initialState);
			
			redoable = true;
			undoable = false;
			this.fireStateChanged(true);
		} catch( Exception f ) {
			f.printStackTrace();
			throw new CannotUndoException();
		}
	}

}
