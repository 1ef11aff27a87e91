/*
 * Moves a draw data creator onto another base as an undoable step by interpolating its entries
 * again on each step instead of keeping snapshots. Redo reads the creator's current base into
 * toBase and interpolates from it to fromBase. Undo reads the now-current base into fromBase and
 * interpolates back to toBase, so the two fields trade roles on every step. Each entry is
 * interpolated with a fresh draw context built from paramSet and pinned by bounds. Failures call
 * die and then throw.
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
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.NamedEdit;
import jp.telvifen.cubism.selection.ParamSelection;

/**
 * 描画データのベースデータを変更する編集
 * 
 */
public class DrawDataChangeEdit extends NamedEdit {
	/**
	 * 編集対象のクリエイター. 
	 */
	DrawDataCreator creator;

	/**
	 * ベースデータの定義域
	 */
	IDa.BaseData fromBase;
	/**
	 * Base the creator had before the last redo; undo uses it as its target.
	 */
	IDa.BaseData toBase;

	/**
	 * Sets model to apply
	 */
	Model model;

	ParamSelection paramSet;

	/**
	 * 補間時に固定するパラメータの値
	 */
	HashMap bounds;

	/**
	 * コンストラクタ
	 */
	public DrawDataChangeEdit(
	        Model m,
	        DrawDataCreator creator,
	        IDa.BaseData fromBase,
	        HashMap bounds,
	        ParamSelection paramSet)
	        throws TransformException, CloneException {
		super(Translator.tr2("CUBI-0715"));
		try {
			this.model = m;
			this.creator = creator;
			this.fromBase = fromBase;
			this.paramSet = paramSet;

			this.bounds = bounds;
			this.setRedoable(true);
			// Calls applyChange directly, so a failure here reaches the caller as the original
			// TransformException or CloneException.
			this.applyChange();
		} catch (Exception e) {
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
		this.creator = null;
		this.fromBase = null;
	}

	/**
	 * Redo をします。
	 */
	@Override
	public void redo() {
		try {
			// Every exception from applyChange, its own CannotRedoException included, is replaced
			// by a new CannotRedoException after die.
			this.applyChange();
		} catch (Exception e) {
			e.printStackTrace();
			die();
			throw new CannotRedoException();
		}
	}

	private void applyChange() throws TransformException, CloneException {
		if (!this.canRedo()) {
			throw new CannotRedoException();
		}

		// Read again on each call: after an undo the creator is back on its earlier base, which
		// becomes the source again.
		this.toBase = creator.getBaseData();
		this.changeBase(this.toBase, fromBase);

		redoable = false;
		undoable = true;

		fireStateChanged(false);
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
			// fromBase now holds the base redo moved to, so a redo after this undo moves there
			// again.
			this.fromBase = this.creator.getBaseData();
			this.changeBase(this.fromBase, toBase);

			redoable = true;
			undoable = false;

			fireStateChanged(true);
		} catch (Exception e) {
			e.printStackTrace();
			die();
			throw new CannotUndoException();
		}
	}

	private void changeBase(IDa.BaseData fromBase, IDa.BaseData toBase)
	        throws TransformException, CloneException {
		DrawDataCreator c = (DrawDataCreator) creator.getValue();
		IInterpolatable[] src = c.getInterpolatables();

		// Entries keep their index: result i replaces entry i, and a null result leaves entry i as
		// it was.
		for (int i = 0; i < src.length; ++i) {
			final IDrawData v = interpolate(src[i], fromBase, toBase);
			if (v != null) {
				// 基準面は常に toBase
				v.setBaseData(toBase);
				c.setEntry(i, v);
			}
		}

		// Set after the loop, so the creator's base matches the entries just moved.
		c.setBaseData(toBase);
		creator.setValue(c);
	}

	private IDrawData interpolate(IInterpolatable doNathing,
	                              IDa.BaseData fromBase,
	                              IDa.BaseData toBase)
	        throws TransformException, CloneException {
		// XXX Duplicate 定義
		final ModelDrawContext ctx = UtModel.createParamState(model, paramSet);

		// Each non-null Bound in bounds pins its parameter in the context before interpolating.
		if (this.bounds != null) {
			for (Iterator it = bounds.keySet().iterator(); it.hasNext();) {
				final ID.Param id = (ID.Param) it.next();
				final Bound val = (Bound) bounds.get(id);

				if (val != null) {
					ctx.putParam(id, new ParamDouble(id, val.getDoubleValue()));
				}
			}
		}

		// Interpolate (from)fromBase -> (to)toBase
		final IDrawData v = (IDrawData) ModelInterpolator.interpolate(ctx,
				doNathing, fromBase, toBase);
		return v;
	}
}


/*
 * Local Variables:
 * mode: jde
 * c-basic-offset: 4
 * indent-tabs-mode: t
 * end:
 */
