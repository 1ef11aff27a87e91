/*
 * An undoable edit that sets one named option on an IMvAttr, applied at construction through redo.
 * redo saves the current option as oldValue before writing newValue. undo saves the current one
 * back into newValue before restoring oldValue, so each step reverses the other. A failure in
 * either prints the exception, releases the references through die, and throws CannotRedoException
 * or CannotUndoException.
 */
package jp.telvifen.anime.ctrl.fade;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.ui.errors.NamedEdit;

/*
	パラメータ編集（フェード）アイテム
 */
public class ParamEditCommand extends NamedEdit{
	IMvAttr attr;
	String key;
	Object oldValue, newValue;
	public ParamEditCommand( IMvAttr attr, String key, Object value ){
		super( Translator.tr2("CUBI-1544") );
		this.attr = attr;
		this.key = key;
		this.newValue = value;
		setRedoable( true );
		redo();
	}

	@Override
	public void die(){
		super.die();
		attr = null;
		key = null;
		oldValue = null;
		newValue = null;
	}
	
	@Override
	public void redo(){
		if( !canRedo() ){
			throw new CannotRedoException();
		}
		try{
			oldValue = attr.getOption( key);
			attr.setOption( key, newValue );
			redoable = false;	//	１回しか指定できない
			undoable = true;
			fireStateChanged( false );
			
		}catch( Exception ex ){
			ex.printStackTrace();
			die();
			throw new CannotRedoException();
		}
	}
	@Override
	public void undo(){
		if( !canUndo() ){
			throw new CannotUndoException();
		}
		try{
			newValue = attr.getOption( key );
			attr.setOption( key, oldValue );
			redoable = true;
			undoable = false;
			fireStateChanged( true );
		}catch( Exception ex ){
			ex.printStackTrace();
			die();
			throw new CannotUndoException();
		}
		
	}
	
	
	
}
