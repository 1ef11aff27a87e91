/*
 * Replaces a model's parameter definition set as an undoable step. The constructor records the
 * model's current set; redo installs the new set and undo reinstalls the recorded one. Both
 * directions swap whole sets.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.param.ParamDefSet;
import jp.lanlanex.ui.errors.NamedEdit;

public class ParamDefSetEdit extends NamedEdit {
	/**
	 * 編集対象のモデル
	 */
	Model model;

	/**
	 * 変更前のパラメータ設定
	 */
	ParamDefSet oldSet;

	/**
	 * 変更後のパラメータ設定
	 */
	ParamDefSet newSet;

	/**
	 * コンストラクタ
	 * @param m 対象のモデル
	 * @param newSet 変更後の設定
	 */
	public ParamDefSetEdit(Model m, ParamDefSet newSet) {
		super(Translator.tr2("CUBI-1009"));

		this.model = m;
		// Read before redo runs, so it holds the set that was in place when the edit was made.
		this.oldSet = m.getParamDefSet();
		this.newSet = newSet;
		// Set directly so that the redo call below passes canRedo.
		redoable = true;
		this.redo();
	}

	/**
	 * 参照の開放
	 */
	@Override
	public void die() {
		super.die();

		model = null;
		oldSet = null;
		newSet = null;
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
			model.setParamDefSet(newSet);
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
			model.setParamDefSet(oldSet);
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
