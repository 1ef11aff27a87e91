/*
 * An undoable edit that sets a scene's fade-in and fade-out milliseconds on its movie info,
 * applied at construction through redo. redo records the current pair in oldFirst and oldSecond
 * before writing first and second. undo records the current pair back into first and second before
 * restoring the old pair, so repeated undo and redo swap between the same two states. An exception
 * is printed, then die drops the scene reference and CannotRedoException or CannotUndoException is
 * thrown.
 */
package jp.telvifen.anime.ctrl.fade;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.ui.errors.NamedEdit;

public class SceneEditCommand extends NamedEdit{
	MvScene scene;
	int oldFirst, oldSecond;	//	値を保持する変数
	int first, second;
	public SceneEditCommand( MvScene scene, int first, int second ){
		super( Translator.tr2("CUBI-1544") );
		this.scene = scene;
		this.first = first;
		this.second= second;
		setRedoable( true );
		redo();
	}

	@Override
	public void die(){
		super.die();
		scene = null;
	}
	
	@Override
	public void redo(){
		if( !canRedo() ){
			throw new CannotRedoException();
		}
		try{
			oldFirst = scene.getMovieInfo().getFadeInMSec();
			oldSecond= scene.getMovieInfo().getFadeOutMSec();
			
			scene.getMovieInfo().setFadeInMSec( first );
			scene.getMovieInfo().setFadeOutMSec( second );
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
			first = scene.getMovieInfo().getFadeInMSec();
			second = scene.getMovieInfo().getFadeOutMSec();
			
			scene.getMovieInfo().setFadeInMSec( oldFirst );
			scene.getMovieInfo().setFadeOutMSec( oldSecond );
			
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
