/*
 * Moves one draw data or base data creator, chosen by its ID, from the part that holds it into
 * another part as an undoable step. Redo and undo both call attach, which removes the creator from
 * its current part, inserts it in the destination and returns the index it left. Each call records
 * the part and the index it moved from, so the opposite call puts the creator back in the same
 * place. The constructor applies the move at once.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.errors.NamedEdit;

/**
 * 描画順序の編集
 * 
 */
public class PartsMoveEdit extends NamedEdit {
	/**
	 * 移動対象のパーツ
	 */
	IDa.PartsData oldParts;
	/**
	 * Part the target was in before the last redo; undo sends it back there.
	 */
	IDa.PartsData newParts;

	/**
	 * 編集対象のモデル
	 */
	Model model;

	/**
	 * Key to move
	 */
	ID target;

	/**
	 * 移動前のインデックス
	 */
	int oldIndex = -1;

	/**
	 * 移動後のインデックス
	 */
	int newIndex = -1;

	/**
	 * コンストラクタ
	 */
	public PartsMoveEdit(Model m, ID target, IDa.PartsData oldParts) {
		super(Translator.tr2("CUBI-1011"));
		try {
			this.model = m;
			this.target = target;
			this.oldParts = oldParts;

			this.setRedoable(true);
			// oldIndex is still -1 here, so the first redo appends the creator at the end of
			// oldParts.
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
		model = null;
		target = null;

		oldParts = null;
		newParts = null;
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
			// Looked up before attach moves the creator, so this is the part it leaves.
			newParts = UtModel.findPartsData(model, target).getPartsData();
			// attach returns the index that was left: a creator at index 3 of part A moved into B
			// gives newIndex 3, and undo reinserts it in A at 3 while recording its index in B for
			// the next redo.
			this.newIndex = PartsMoveEdit
			        .attach(model, target, oldParts, oldIndex);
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
			oldParts = UtModel.findPartsData(model, target).getPartsData();
			this.oldIndex = PartsMoveEdit
			        .attach(model, target, newParts, newIndex);
			redoable = true;
			undoable = false;
			fireStateChanged(true);
		} catch (Exception ex) {
			ex.printStackTrace();
			die();
			throw new CannotUndoException();
		}
	}

	/**
	 * 指定されたパーツから別のパーツへデータを移動させる。
	 * @param model モデル
	 * @param target 移動対象のキー
	 * @param destination 移動先のパーツ
	 * @param index 移動先のインデックス 負数の場合は最後尾に付く。
	 * @return 移動もとのインデックス
	 * @throws Exception 問題が発生した場合
	 */
	public static int attach(Model model, ID target,
	                         IDa.PartsData destination, int index) {
		try {
			PartsData source = UtModel.findPartsData(model, target);
			PartsData destinationPart = model.findPartsData(destination);
			int oldIndex;

			if (source == null) {
				throw new RuntimeException("Illegal state : ");
			}

			if (target instanceof IDa.DrawData) {
				final IDa.DrawData key = (IDa.DrawData) target;
				DrawDataCreator data = source.findDrawDataCreator((ID) key);
				// Read before the removal, so this is the creator's position in source.
				oldIndex = source.indexOfDrawData(key);

				if (oldIndex < 0) {
					throw new Exception(Translator.tr2("CUBI-1012") + key); //$NON-NLS-1$
				} else {
					// Removed before inserting, so when source and destination are the same part,
					// index counts positions after the removal.
					source.removeDrawDataCreator(key);
					// A negative index appends at the end, as the first redo does with -1.
					if (index < 0) {
						destinationPart.addDrawDataCreator(data);
					} else {
						destinationPart.insertDrawDataCreator(data, index);
					}
				}
			} else if (target instanceof IDa.BaseData) {
				final IDa.BaseData key = (IDa.BaseData) target;

				IBaseDataCreator data = source.findBaseDataCreator(key);
				oldIndex = source.indexOfBaseData(key);

				if (oldIndex < 0) {
					throw new Exception(Translator.tr2("CUBI-1012") + key); //$NON-NLS-1$
				} else {
					source.removeBaseDataCreator(key);
					if (index < 0) {
						destinationPart.addBaseDataCreator(data);
					} else {
						destinationPart.insertBaseDataCreator(data, index);
					}
				}
			} else {
				// Any other ID type cannot be moved.
				throw new RuntimeException("Not supported");
			}

			return oldIndex;
		} catch (Throwable thrown) {
			// Every throwable, checked ones included, reaches the caller unchanged even though the
			// method declares none.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * 検査例外を宣言せずにそのまま呼び出し元へ投げる。
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable is thrown as it is; the
		// RuntimeException return type only lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
} // PartsMoveEdit


/*
 * Local Variables:
 * mode: jde
 * c-basic-offset: 4
 * indent-tabs-mode: t
 * end:
 */
