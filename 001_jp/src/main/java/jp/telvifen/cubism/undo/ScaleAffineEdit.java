/*
 * Multiplies the scale of every affine entry of one creator by a factor as an undoable step;
 * BaseDataChangeEdit also uses scaleAll for its scale correction. The first redo records the
 * creator's value and then scales its entries in place. The first undo records the scaled value
 * and restores the earlier one, and later steps swap the two with setValue.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.parts.base.creator.BDAffineCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.ui.errors.NamedEdit;
import jp.lanlanex.util.DebugUtil;

/**
 * アフィンデータの大きさを一括で変更する編集
 * 
 */
public class ScaleAffineEdit extends NamedEdit {
	/**
	 * 編集対象のアフィンデータ. 
	 */
	BDAffineCreator target;

	/**
	 * 変更前のターゲットデータ
	 */
	BDAffineCreator before;
	BDAffineCreator after;

	/**
	 * Factor passed to scaleAll; the constructor fills it from srcWidth.
	 */
	double scale;

	/**
	 * コンストラクタ
	 * @param title 登録される名前
	 */
	public ScaleAffineEdit(String title, BDAffineCreator target,
	                      double srcWidth) {
		super(title);

		this.target = target;
		this.scale = srcWidth;
		this.setRedoable(true);
		this.redo();
	}

	/**
	 * 借りているリソースの開放
	 * デフォルトの処理は何もせずに、すべてのデータをnullにするだけ。
	 */
	@Override
	public void die() {
		super.die();
		target = null;

		before = null;
		after = null;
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
			// Recorded once, before any scaling, so undo returns to the state from before the
			// first redo.
			if (before == null) {
				before = (BDAffineCreator) target.getValue();
			}

			if (after != null) {
				// Redo
				target.setValue(after);
			} else {
				// First run: apply the scale directly
				ScaleAffineEdit.scaleAll(scale, target.getInterpolatables());
			}

			redoable = false;
			undoable = true;

			fireStateChanged(false);
		} catch (Exception e) {
			die();
			// The failure is wrapped in an EditRedoException that carries this edit and the cause.
			throw new EditRedoException(this, e);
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
			if (after == null) {
				after = (BDAffineCreator) target.getValue();
			}

			if (before != null) {
				target.setValue(before);
			} else {
				// Redo sets before whenever it is null, so a null here means no redo has run since
				// construction or die.
				throw new RuntimeException("Illegal state :_");
			}

			redoable = true;
			undoable = false;

			fireStateChanged(true);
		} catch (Exception e) {
			e.printStackTrace();
			die();
			throw new CannotUndoException();
		}
	}

	/**
	 * Walks the array and descends into each Range's pivots; each BDAffineCreatorEnt gets scaleX
	 * times delta on both axes, so a scaleX of 2.0 with a delta of 1.5 gives 3.0 for X and Y.
	 */
	public static void scaleAll(double delta, IInterpolatable source[]) {
		for (int l = 0; l < source.length; l++) {
			if (source[l] instanceof Range) {
				// Recurse
				ScaleAffineEdit.scaleAll(delta,
						((Range) source[l]).getPivots());
			} else if (source[l] instanceof BDAffineCreatorEnt) {
				final BDAffineCreatorEnt b = (BDAffineCreatorEnt) source[l];

				final float size = b.getScaleX();
				b.setScale(size * delta, size
						* delta);
			} else {
				// Other types throw only in developer mode and are skipped otherwise.
				if (DebugUtil.isDeveloperMode()) {
					throw new RuntimeException("Not supported _"
							+ source[l]);
				}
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
