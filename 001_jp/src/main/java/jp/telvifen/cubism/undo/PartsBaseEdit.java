/*
 * Changes the base of a part and of its entries as an undoable step. create builds the edit and
 * applies it at once. Redo and undo each read the part's current base before applying the other
 * one, and applyBase pushes a base onto the part and onto each flattened entry.
 */
package jp.telvifen.cubism.undo;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.IPartsTarget;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.errors.NamedEdit;

/**
 * パーツの定義域を編集する
 * 
 */
public class PartsBaseEdit extends NamedEdit {
	/**
	 * 編集対象のパーツ
	 */
	IPartsTarget parts;

	/**
	 * 変更前の定義域
	 */
	IDa.BaseData oldBase;

	/**
	 * 変更後の定義域
	 */
	IDa.BaseData newBase;

	/**
	 * コンストラクタ
	 * @param title 登録される名前
	 */
	private PartsBaseEdit(String title, IPartsTarget parts, IDa.BaseData base) {
		// Private, so edits are built through create, which also performs the first redo.
		super(title);
		this.parts = parts;
		this.newBase = base;
	}

	public static PartsBaseEdit create(String title, IPartsTarget parts,
	                                   IDa.BaseData base) {
		PartsBaseEdit e = new PartsBaseEdit(title, parts, base);
		e.setRedoable(true);
		e.redo();
		return e;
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
			// Read just before applying, so the value that redo replaces is the one undo restores.
			oldBase = parts.getBaseData();
			applyBase(parts, newBase);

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
			// Read again here, so a later redo reapplies whatever base the part held before this
			// undo.
			newBase = parts.getBaseData();
			applyBase(parts, oldBase);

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
	 * パーツの定義域の変更を実際に反映させる。
	 * @param parts 適用対象のパーツ
	 * @param base 定義域
	 */
	public static void applyBase(IPartsTarget parts, IDa.BaseData base) {
		parts.setBaseData(base);

		// Interpolatables are flattened through UtModel so the loop can handle the entries one by
		// one.
		final ArrayList list = UtModel.flattenInterpolatables(parts
		        .getInterpolatables());

		for (Iterator it = list.iterator(); it.hasNext();) {
			final IInterpolatable entry = (IInterpolatable) it.next();

			// Draw data takes the base through setBaseData and base creator entries through
			// applyData; other entry types are left unchanged.
			if (entry instanceof IDrawData) {
				((IDrawData) entry).setBaseData(base);
			} else if (entry instanceof IBaseCreatorEnt) {
				((IBaseCreatorEnt) entry).applyData(base);
			}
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
