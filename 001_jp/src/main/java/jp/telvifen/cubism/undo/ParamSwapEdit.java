/*
 * Replaces one parameter ID with another across a fixed array of interpolatables as an undoable
 * step. The constructor applies the replacement at once, and undo calls UtModel.replaceParam with
 * the two IDs reversed. Failures print a trace, call die and throw.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.ui.errors.NamedEdit;

/**
 * モデルの各変形データのパラメータ名をスワップする。
 */
public class ParamSwapEdit extends NamedEdit {
	/**
	 * Target interpolatables
	 */
	IInterpolatable[] targets;

	/**
	 * パラメータ ID #1
	 */
	ID.Param first;

	/**
	 * パラメータ ID #2
	 */
	ID.Param second;

	/**
	 * コンストラクタ
	 */
	public ParamSwapEdit(
	        IInterpolatable[] targets,
	        ID.Param first,
	        ID.Param second) {
		super(Translator.tr2("CUBI-0715"));
		try {
			this.targets = targets;
			this.first = first;
			this.second = second;

			this.setRedoable(true);
			// Runs during construction, so the edit has already been applied when it is returned.
			this.redo();
		} catch (Exception e) {
			e.printStackTrace();
			die();
			throw e;
		}
	}

	/**
	 * 借りているリソースの開放
	 * デフォルトの処理は何もせずに、すべてのデータをnullにするだけ。
	 */
	@Override
	public void die() {
		super.die();
		targets = null;
		first = null;
		second = null;
	}

	/**
	 * Redo をします。
	 */
	@Override
	public void redo() {
		if (!canRedo()) {
			throw new CannotRedoException();
		}

		try {
			// first is replaced by second here; undo passes the pair in the opposite order.
			UtModel.replaceParam(targets, first, second);
			redoable = false;
			undoable = true;
			fireStateChanged(false);
		} catch (Exception ex) {
			ex.printStackTrace();
			die();
			throw new CannotRedoException();
		}
	}

	/**
	 * Undo をします。 
	 */
	@Override
	public void undo() {
		if (!canUndo()) {
			throw new CannotUndoException();
		}

		try {
			UtModel.replaceParam(targets, second, first);
			redoable = true;
			undoable = false;
			fireStateChanged(true);
		} catch (Exception ex) {
			ex.printStackTrace();
			die();
			throw new CannotUndoException();
		}
	}
}

/*
 * Local Variables:
 * mode: jde
 * c-basic-offset: 4
 * indent-tabs-mode: t
 * end:
 */
