/*
 * Moves a creator from the base it currently has onto another base as one undoable step,
 * interpolating each entry and correcting affine scale. The constructor runs redo at once. The
 * first redo snapshots the creator, calls changeBase from the creator's present base to the base
 * passed in, and then snapshots the result. Later undo and redo calls only swap those two
 * snapshots back into the creator. A failure inside the constructor, redo or undo calls die, which
 * nulls the references, and then throws, so a failed edit cannot be reused.
 */
package jp.telvifen.cubism.undo;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.ModelInterpolator;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.base.creator.BDAffineCreator;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.NamedEdit;
import jp.lanlanex.util.DebugUtil;
import jp.telvifen.cubism.selection.ParamSelection;

/**
 * クリエイターのベースデータを変更する編集
 * 
 */
public class BaseDataChangeEdit extends NamedEdit {
	/**
	 * 編集対象のクリエイター. 
	 */
	IBaseDataCreator creator;

	/**
	 * ベースデータの定義域
	 */
	IDa.BaseData fromBase;
	/**
	 * Holds the creator's base from before the change, read from the first snapshot; the
	 * constructor's fromBase is the base the creator is moved to.
	 */
	IDa.BaseData toBase;

	/**
	 * 変更前のターゲットデータ
	 */
	IBaseDataCreator originalCreator;
	/**
	 * 変更後のターゲットデータ 
	 */
	IBaseDataCreator changedCreator;

	/**
	 * Sets model to apply
	 */
	Model model;

	/**
	 * Parameter selection used to build the draw context for every interpolation and for the scale
	 * lookup.
	 */
	ParamSelection paramSet;

	/**
	 * 補間時に固定するパラメータの値
	 */
	HashMap bounds;

	/**
	 * コンストラクタ
	 */
	public BaseDataChangeEdit(
	        Model m,
	        IBaseDataCreator creator,
	        IDa.BaseData fromBase,
	        HashMap bounds,
	        ParamSelection paramSet) {
		super(Translator.tr2("CUBI-0715"));

		try {
			this.model = m;

			this.creator = creator;
			this.fromBase = fromBase;
			this.paramSet = paramSet;

			this.bounds = bounds;
			// Set before the redo call below, because redo refuses to run while canRedo is false.
			this.setRedoable(true);
			this.redo();
		} catch (Exception e) {
			die();
			// The original exception reaches the caller after die has released the references.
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

		this.originalCreator = null;
		this.changedCreator = null;
		this.creator = null;

		this.toBase = null;
		this.fromBase = null;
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
			// Taken only once, before any change, so later redos and undos keep the same original.
			if (originalCreator == null) {
				originalCreator = (IBaseDataCreator) creator.getValue();
			}

			// Non-null only after an earlier redo; then the stored result is applied instead of
			// interpolating again.
			if (changedCreator != null) {
				// Redo
				creator.setValue(changedCreator);
			} else {
				// changeBase gets (current base, requested base): a creator on base A with
				// fromBase B is interpolated from A to B, and toBase keeps A.
				this.toBase = originalCreator.getBaseData();

				// Change base - interpolation might fail.
				this.changeBase(toBase, fromBase);

				changedCreator = (IBaseDataCreator) creator.getValue();
			}

			redoable = false;
			undoable = true;

			fireStateChanged(false);
		} catch (TransformException ex) {
			// A TransformException prints only its message.
			System.out
					.printf(
							"Exception : %s\t\t\t\t\t@@Undo_changeBase_forBase\n",
							ex.getLocalizedMessage());
			die();
			throw new CannotRedoException();
		} catch (Exception ex) {
			// Any other exception prints a full stack trace in developer mode and only its message
			// otherwise.
			if (DebugUtil.isDeveloperMode()) {
				ex.printStackTrace();
			} else {
				System.out.printf(
						"Exception : %s\t\t\t\t\t@@Undo_changeBase_forBase\n",
						ex.getLocalizedMessage());
			}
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
			// Normally already set by the constructor's redo; the check covers an undo with no
			// stored redo result.
			if (changedCreator == null) {
				changedCreator = (IBaseDataCreator) creator.getValue();
			}

			// Restoring the snapshot puts back the creator's value from before the first redo.
			if (originalCreator != null) {
				creator.setValue(originalCreator);
			} else {
				this.toBase = this.creator.getBaseData();

				// Change base - interpolation should be success
				this.changeBase(fromBase, toBase);

				originalCreator = (IBaseDataCreator) creator.getValue();
			}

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
	 * Change to the 'to' base.
	 * @param fromBase
	 * @param toBase
	 * @throws TransformException
	 * @throws CloneException
	 */
	private void changeBase(IDa.BaseData fromBase, IDa.BaseData toBase)
	        throws TransformException, CloneException {
		// Each pivot is written into copy, which is set back on the creator only after the scale
		// step.
		final IBaseDataCreator copy = (IBaseDataCreator) creator.getValue();
		final IInterpolatable[] creatorEnts = copy.getInterpolatables();

		for (int i = 0; i < creatorEnts.length; ++i) { // For each key
			// A fresh context per entry, so parameters put for one entry do not carry over to the
			// next.
			final ModelDrawContext ctx = UtModel.createParamState(model,
					paramSet);

			// bounds maps ID.Param keys to Bound values; each non-null Bound pins that parameter
			// to its double value, and null values are skipped.
			if (bounds != null) {
				for (Iterator it = bounds.keySet().iterator(); it.hasNext();) {
					final ID.Param id = (ID.Param) it.next();
					final Bound val = (Bound) bounds.get(id);

					if (val != null) {
						ctx.putParam(id, new ParamDouble(id, val.getDoubleValue()));
					}
				}
			}

			// Interpolate (from)fromBase -> (to)toBase
			final IBaseCreatorEnt v = (IBaseCreatorEnt) ModelInterpolator
			        .interpolate(ctx, creatorEnts[i], fromBase, toBase);
			// A null interpolation result keeps the existing pivot at index i.
			if (v != null) {
				copy.setPivot(i, v);
			}
		}

		// スケールの補正
		{
			final ModelDrawContext ctx = UtModel.createParamState(model,
					paramSet);
			// Ratio of the two bases' transform scales: a from scale of 2.0 and a to scale of 0.5
			// give 4.0, which multiplies the affine scales below.
			final double scale = (double) ctx.getTransform(fromBase).getScale()
			        / ctx.getTransform(toBase).getScale();

			// For a non-affine copy, the scale goes to the affine creators that UtModel reports
			// for copy's created base data; an affine copy is scaled directly.
			if (!(copy instanceof BDAffineCreator)) {
				final IDa.BaseData targets[] = UtModel.getAffineBaseDataIds(model,
						copy.getCreateBaseData());
				for (int i = 0; i < targets.length; i++) {
					final BDAffineCreator c = (BDAffineCreator) UtModel
					        .getCreator(model, (ID) targets[i]);
					ScaleAffineEdit.scaleAll(scale, c.getInterpolatables());
				}
			} else {
				ScaleAffineEdit.scaleAll(scale,
						((BDAffineCreator) copy).getInterpolatables());
			}
		}

		// Set base data
		copy.setBaseData(toBase);

		// Apply
		creator.setValue(copy);
	}
}


/*
 * Local Variables:
 * mode: jde
 * c-basic-offset: 4
 * indent-tabs-mode: t
 * end:
 */
