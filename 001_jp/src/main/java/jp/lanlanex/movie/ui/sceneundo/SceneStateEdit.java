/*
 * Undo record that swaps three movie info values of a scene: workspace start, duration and
 * workspace end, held in oldX, oldY and oldFrame and in newX, newY and newFrame. The constructor
 * captures the current values as the old state and starts undoable, so the new fields are first
 * filled by undo. Undo saves the live values into the new fields before writing the old ones back,
 * and redo does the mirror image, so each step re-reads the live state. Failures are printed, kill
 * the edit and throw.
 */
package jp.lanlanex.movie.ui.sceneundo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.MovieStrings;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.ui.errors.NamedEdit;

//--------------------------------------------------------------------------
// Undoable
//--------------------------------------------------------------------------

/**
 * シーンの状態(X, Y, フレーム)を元に戻すためのEdit。
 */
public class SceneStateEdit extends NamedEdit {
	
	// Undo 対象のシーン
	MvScene scene;
	/**
	 * Hold workspace start, duration and workspace end, in that order, despite the field names.
	 */
	int oldX;
	int oldY; 
	int oldFrame;
	int newX;
	int newY; 
	int newFrame;
	
	
//------------------------------------
// コンストラクタ
//------------------------------------
	/**
	 *  指定されたシーンの現在の状態を保存し、Undo可能にする。
	 *  @param scene  シーン
	 */
	public SceneStateEdit(MvScene scene) {
		super(MovieStrings.lookup("MOVI-0105"));
		this.scene  = scene;
		// These reads define the undo target, so the edit must be created before the scene is
		// changed.
		this.oldX     = scene.getMovieInfo().getWorkspaceStart();
		this.oldY     = scene.getMovieInfo().getDuration();
		this.oldFrame = scene.getMovieInfo().getWorkspaceEnd(false);

		undoable = true;
		redoable = false;
		// Counts every construction across all instances; nothing shown decrements it.
		instanceCount++;
	}


//------------------------------------
// UndoItem メソッドのオーバライド
//------------------------------------
	/**
	 * シーンをUndo前の状態(新しい状態)にする
	 */
	public void redo()
	{
		if (!canRedo()) throw new CannotRedoException();
		// Reads the live values into the old fields first, so a later undo returns to whatever
		// state existed just before this redo.
		try {
			// 現在の状態を保存(Undoした場合追従する為)
			oldX     = scene.getMovieInfo().getWorkspaceStart();
			oldY     = scene.getMovieInfo().getDuration();
			oldFrame = scene.getMovieInfo().getWorkspaceEnd(false);

			scene.getMovieInfo().setWorkspaceStart(newX);
			scene.getMovieInfo().setDuration(newY);
			scene.getMovieInfo().setWorkspaceEnd(newFrame);
			
			undoable = true;
			redoable = false;
			fireStateChanged(false);
		}
		catch(Exception e1) {
			e1.printStackTrace();
			die();
			throw new CannotRedoException();
		}
	}
	
	/**
	 * シーンをUndo後の状態(古い状態)にする
	 */
	public void undo()
	{
		if (!canUndo()) throw new CannotUndoException();
		// For example, with start 0, duration 300 and end 300 at creation and a later duration of
		// 450, undo stores 450 in newY and sets the duration back to 300.
		try {
			// 現在のシーンの状態を保管,元に戻す
			newX = scene.getMovieInfo().getWorkspaceStart();
			newY = scene.getMovieInfo().getDuration();
			newFrame = scene.getMovieInfo().getWorkspaceEnd(false);

			scene.getMovieInfo().setWorkspaceStart(oldX);
			scene.getMovieInfo().setDuration(oldY);
			scene.getMovieInfo().setWorkspaceEnd(oldFrame);
			
			undoable = false;
			redoable = true;
			fireStateChanged(true);
		}
		catch(Exception e1) {
			e1.printStackTrace();
			die();
			throw new CannotUndoException();
		}
			
	}
	
	/**
	 * シーンへの参照を切る
	 * この編集アイテムは２度と使用されない
	 */
	public void die()
	{
		// After this the scene is null, so any further undo or redo fails in its try block and
		// throws.
		super.die();
		scene = null;
	}

	/**
	 * 作成したインスタンスの数を保持
	 */
	static int instanceCount = 0;
}
