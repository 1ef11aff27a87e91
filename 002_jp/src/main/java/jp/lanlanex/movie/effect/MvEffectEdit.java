/*
 * Undoable edit that adds or removes one effect in a track's effect manager, created through
 * forAdd or forRemove. redo performs the recorded action and undo reverses it; each one flips the
 * undoable and redoable flags and fires a state change. The index field carries the effect's list
 * position between the two calls, so a removed effect goes back to the same place.
 */
package jp.lanlanex.movie.effect;

import i18n.MovieText;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.undo.BasicUndoableEdit;

public class MvEffectEdit extends BasicUndoableEdit {
	IMvTrack track;
	IMvEffect effect;
	int index;
	boolean adding;
	MvEffectEdit( String name) {
		super( name);
	}
	public static MvEffectEdit forAdd( IMvTrack track, IMvEffect effect) {
		MvEffectEdit ret = new MvEffectEdit( MovieText.getText("MOVI-0025"));
		ret.track = track;
		ret.effect = effect;
		// Index 0 is used only if redo runs before any undo; each undo records the position the
		// effect was taken from, and later redos reinsert it there.
		ret.index = 0;
		ret.adding = true;
		return ret;
	}
	public static MvEffectEdit forRemove( IMvTrack track, IMvEffect effect) {
		MvEffectEdit ret = new MvEffectEdit( MovieText.getText("MOVI-0026"));
		ret.effect = effect;
		ret.track = track;
		// The position is captured now so that undo can reinsert the effect at the same place.
		ret.index = track.getEffectManager().indexOfEffect(effect);
		ret.adding = false;
		return ret;
	}
	@Override
	public void die() {
		super.die();
		effect = null;
		track = null;
	}
	@Override
	public void redo() throws CannotRedoException {
		if (!canRedo()) {
		    throw new CannotRedoException();
		}
		try {
			if( adding ) {
				track.getEffectManager().insertEffect( effect, index);
			} else {
				// The index is read again just before removal so it stays right even if the list
				// changed after the edit was created.
				index = track.getEffectManager().indexOfEffect(effect);
				track.getEffectManager().removeEffect(effect);
				}
		
			redoable = false;
			undoable = true;
			fireStateChanged( false);
			
		} catch (Exception ex) {
		    // On any failure the edit is killed and the error is reported as the standard
		    // CannotRedoException.
		    ex.printStackTrace();
		    die();
		    throw new CannotRedoException();
		}
	}
	@Override
	public void undo() throws CannotUndoException {
		if (!canUndo()) {
		    throw new CannotUndoException();
		}
		
		try {
			if(adding) {
				// The position is recorded before removal so that a following redo puts the effect
				// back where it was.
				index = track.getEffectManager().indexOfEffect(effect);
				track.getEffectManager().removeEffect( effect);
			} else {
				track.getEffectManager().insertEffect( effect, index);
			}		
			redoable = true;
			undoable = false;
			fireStateChanged( false);
			
		} catch (Exception ex) {
		    ex.printStackTrace();
		    die();
		    throw new CannotUndoException();
		}
	}

}
