/*
 * Records a scene's begin frame, end frame and duration so that a timeline change can be undone
 * and redone. The constructor captures the current values as the undo target, so it must run
 * before the scene is modified. undo and redo each first save the scene's present values into the
 * opposite triple and then write their own, so the two triples swap roles on every step. Any
 * failure prints the trace, kills the edit and rethrows as the Swing cannot-undo or cannot-redo
 * exception.
 */
package jp.lanlanex.movie.ui.timeline.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import i18n.MovieText;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.ui.undo.BasicUndoableEdit;

/**
 * Undo/RedoのEditクラス。
 * {@link MvScene}のタイムラインの状態(最初、最後のフレーム番号)を記録します。
 *
 */
public class SceneStateEdit extends BasicUndoableEdit {

	// 変数宣言
	MvScene scene;
	int savedStart, savedEnd, savedLength;
	int redoStart, redoEnd, redoLength;

	static int instanceCount = 0;

	// メソッド

	/**
	 * コンストラクタ。
	 * 編集対象のMvSceneを設定します。
	 * @param scene undo/redo対象の{@link MvScene}オブジェクト
	 */
	public SceneStateEdit(MvScene scene) {
		super(MovieText.getText("MOVI-0105"));

		this.scene = scene;

		savedStart = scene.getMovieInfo().getBeginFrame();
		savedEnd = scene.getMovieInfo().getEndFrame();
		savedLength = scene.getMovieInfo().getDuration(false);

		undoable = true;
		redoable = false;

		instanceCount++;
	}

	/**
	 * 編集処理をredoします。
	 * MvSceneオブジェクトにundo前の編集状態を書き込みます。
	 */
	@Override
	public void redo() throws CannotRedoException {
		if (!canRedo()) {
			throw new CannotRedoException();
		}
		try {
			savedStart = scene.getMovieInfo().getBeginFrame();
			savedEnd = scene.getMovieInfo().getEndFrame();
			savedLength = scene.getMovieInfo().getDuration(false);

			scene.getMovieInfo().setBeginFrame(redoStart);
			scene.getMovieInfo().setEndFrame(redoEnd);
			scene.getMovieInfo().setDuration(redoLength);

			undoable = true;
			redoable = false;

			fireStateChanged(false);
		} catch (Exception e) {
			e.printStackTrace();
			die();
			throw new CannotRedoException();
		}
	}

	/**
	 * 編集処理をundoします。
	 * MvSceneオブジェクトにredo前の編集状態を書き込みます。
	 */
	@Override
	public void undo() throws CannotUndoException {
		if (!canUndo()) {
			throw new CannotUndoException();
		}
		try {
			// Reading the current values before restoring the saved ones is what lets a following
			// redo return the scene to its edited state.
			redoStart = scene.getMovieInfo().getBeginFrame();
			redoEnd = scene.getMovieInfo().getEndFrame();
			redoLength = scene.getMovieInfo().getDuration(false);

			scene.getMovieInfo().setBeginFrame(savedStart);
			scene.getMovieInfo().setEndFrame(savedEnd);
			scene.getMovieInfo().setDuration(savedLength);

			undoable = false;
			redoable = true;

			fireStateChanged(true);
		} catch (Exception e) {
			e.printStackTrace();
			die();
			throw new CannotUndoException();
		}
	}

	@Override
	public void die(){
		super.die();
		// Dropping the scene reference releases it once the edit is dead.
		scene = null;
	}

}
