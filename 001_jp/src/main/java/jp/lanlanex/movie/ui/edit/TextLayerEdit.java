/*
 * Undo record for a text layer change on one MvTrack_Text. The constructor copies the layer as it
 * was before editing. The first undo copies the then-current layer into newLayer and writes the
 * old state into the same layer object through copyFrom; redo copies newLayer back. Both flip the
 * undoable and redoable flags and fire a state change, true for undo and false for redo, which
 * TextLayerReapplyListener reacts to.
 */
package jp.lanlanex.movie.ui.edit;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.design.layer.core.TextLayer;
import jp.lanlanex.movie.track.MvTrack_Text;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.NamedEdit;

//-----------------------------------------------------------------------
// Edit (テキストレイヤの設定/変更)
//-----------------------------------------------------------------------
public class TextLayerEdit extends NamedEdit
{
	TextLayerEdit(TextLayerAttacher owner, String name, MvTrack_Text track) throws CloneException {
		super(name);
		this.owner = owner;
		this.track = track;
		// A copy, not a reference, is kept because the track's layer object is later changed in
		// place.
		this.oldLayer  = (TextLayer)track.getTextLayer().copy();
		
		setUndoable(true);
	}
	
	public void die()
	{
		super.die();
		// Once the track is dropped, undo and redo throw their Cannot exceptions.
		track = null;
	}
	
	public void redo() 
	{
		if (!canRedo()) 
			throw new CannotRedoException();
		if (track == null)
			throw new CannotRedoException();
		try {
			// oldLayer is refilled only when null, so normally the constructor snapshot stays the
			// undo value.
			if (oldLayer == null) 
				oldLayer  = (TextLayer)track.getTextLayer().copy();
			
			track.getTextLayer().copyFrom(newLayer);
			
			redoable = false;
			undoable = true;
			fireStateChanged(false);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new CannotRedoException();
		}
	}
	

	public void undo()  {
		if (oldLayer == null)
			throw new CannotUndoException();
		if (!canUndo()) 
			throw new CannotUndoException();
		if (track == null)
			throw new CannotUndoException();
		try {
			// newLayer is captured on the first undo only, so repeated undo and redo cycles reuse
			// that post-edit state.
			if (newLayer == null)
				newLayer = (TextLayer)track.getTextLayer().copy();

			track.getTextLayer().copyFrom(oldLayer);

			redoable = true;
			undoable = false;
			fireStateChanged(true);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new CannotUndoException();
		}
		
	}

	// 変更後のレイヤ
	TextLayer newLayer;
	
	// 変更前のレイヤ
	TextLayer oldLayer;
	// 対象となるトラック
	MvTrack_Text track;
	
	final TextLayerAttacher owner;
}
