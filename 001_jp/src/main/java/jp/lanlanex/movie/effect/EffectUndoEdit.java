/*
 * Records one addition or removal of an effect on a track so that it can be undone and redone
 * through the Swing undo framework. The adding flag sets the direction: when it is true, redo
 * inserts the effect and undo removes it, and when it is false the two swap. Each removal first
 * stores the effect's current position in index, and the matching insertion puts it back there, so
 * the effect returns to its former slot. A failure in either direction kills the edit, which drops
 * its track and effect, and surfaces as a Swing cannot-redo or cannot-undo exception.
 */
package jp.lanlanex.movie.effect;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.MovieStrings;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.errors.NamedEdit;

/**
 * エフェクトの追加・削除に関するアンドゥ・リドゥをサポートするクラス<br>
 * 
 * 
 */
public class EffectUndoEdit extends NamedEdit {

	/**
	 * The track whose effect manager is changed, together with the effect that moves in and out of
	 * it; die clears both.
	 */
	IMvTrack track;
	IMvEffect effect;
	/**
	 * The slot used when the effect is reinserted. It is refreshed from indexOf every time the
	 * effect is removed.
	 */
	int index;
	boolean adding;
	
	EffectUndoEdit( String name ) {
		super( name );
	}

	/** Whether redo adds the effect (and undo removes it), or the other way round. */
	public void setAdding( boolean adding ) {
		this.adding = adding;
	}
	
	/**
	 * エフェクト追加の編集を生成する<br>
	 * 
	 * @param track IMvTrack
	 * @param effect IMvEffect
	 * @return EffectUndoEdit
	 */
	public static EffectUndoEdit createAdd( IMvTrack track, IMvEffect effect ) {
		EffectUndoEdit edit = new EffectUndoEdit( MovieStrings.lookup("MOVI-0025") );
		edit.track = track;
		edit.effect = effect;
		// Zero is only a starting value: undoing an add records the real position before removing
		// the effect, and redo reinserts it at that recorded slot.
		edit.index = 0;
		edit.adding = true;
		
		return edit;
	}

	/**
	 * エフェクト削除の編集を生成する<br>
	 * 
	 * @param track IMvTrack
	 * @param effect IMvEffect
	 * @return EffectUndoEdit
	 */
	public static EffectUndoEdit createRemove( IMvTrack track, IMvEffect effect ) {
		EffectUndoEdit edit = new EffectUndoEdit( MovieStrings.lookup("MOVI-0026") );
		edit.effect = effect;		
		edit.track = track;
		// The position must be taken now, while the effect is still in the manager, so that undo
		// can reinsert it where it was.
		edit.index = track.getEffectManager().indexOf(effect);
		edit.adding = false;
		
		return edit;
	}

	@Override
	public void die() {
		super.die();
		this.effect = null;
		this.track = null;
	}

	/**
	 * 回復（redo）処理を行う<br>
	 * 
	 * <b>＠例外</b> CannotRedoException
	 */
    @Override
    public void redo() {
        if (!canRedo()) {
            throw new CannotRedoException();
        }
        
        try {
	    	if( adding ) {
	        	track.getEffectManager().insertEffect(effect,index);
	    	}else {
	    		index = track.getEffectManager().indexOf(effect);
	    		track.getEffectManager().removeEffect(effect);
	    	}

	    	// The flags flip so that only the opposite operation is allowed next, and then
	    	// listeners are notified.
	    	redoable = false;
	        undoable = true;
	        fireStateChanged(false);
	        
        }catch( Exception e ) {
        	e.printStackTrace();
            // After a failure the edit cannot be used again; die releases its references.
            die();
            throw new CannotRedoException();
        }
    }

	/**
	 * 取り消し（undo）処理を行う<br>
	 * 
	 * <b>＠例外</b> CannotUndoException
	 */
    @Override
    public void undo() {
        if (!canUndo()) {
            throw new CannotUndoException();
        }
        
        try {
        	if( adding ) {
	    		index = track.getEffectManager().indexOf(effect);
	    		track.getEffectManager().removeEffect(effect);
        	}else {
	        	track.getEffectManager().insertEffect(effect,index);
        	}
	    	
	        redoable = true;
	        undoable = false;
	        fireStateChanged(false);
        }catch( Exception e ) {
        	e.printStackTrace();
            die();
            throw new CannotUndoException();
        }
    }

}
