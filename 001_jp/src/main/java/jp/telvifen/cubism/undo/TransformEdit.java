/*
 * Applies an ITransform to the draw data and base creator entries under a parts target as one
 * undoable step. The first redo snapshots the target's value as originalState. It then walks the
 * interpolatables, going into Range pivots and transforming each leaf. The first undo snapshots
 * the transformed value as editedState and restores originalState. Later redos set that snapshot
 * instead of transforming again, so the transform is applied only on the first redo. A failed redo
 * kills the edit and throws TransformEditException with the cause attached.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.parts.IPartsTarget;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.errors.NamedEdit;
import jp.lanlanex.util.DebugUtil;

/**
 * 行列による変換を管理するEdit
 */

public class TransformEdit extends NamedEdit {
	IPartsTarget target;
	IPartsTarget originalState;
	IPartsTarget editedState;

	ITransform transform;

	public TransformEdit(String name, IPartsTarget t, ITransform transform) {
		super(name);
		target = t;
		this.transform = transform;
		setRedoable(true);

		redo();
	}

	@Override
	public void die() {
		super.die();
		target = null;
		originalState = null;
		editedState = null;
		transform = null;
	}

	@Override
	public void redo() {
		if (!canRedo())
			throw new CannotRedoException();
		try {
			// Taken before the first transform runs, so undo has the pre-transform value.
			if (originalState == null) {
				originalState = (IPartsTarget) target.getValue();
			}
			// Once an undo has set editedState, redo restores that snapshot and applyTransform is
			// not run again.
			if (editedState != null) {
				target.setValue(editedState);
			} else {
				applyTransform(transform, target.getInterpolatables());
			}
			redoable = false;
			undoable = true;

			fireStateChanged(false);
		} catch (Exception e) {
			// Unlike undo, no stack trace is printed here; TransformEditException carries the
			// cause and prints it from its own printStackTrace.
			die();
			throw new TransformEditException(this, e);
		}
	}

	@Override
	public void undo() {
		if (!canUndo())
			throw new CannotUndoException();
		try {
			if (editedState == null) {
				editedState = (IPartsTarget) target.getValue();
			}
			if (originalState == null) {
				throw new RuntimeException("Illegal state :_");
			}
			target.setValue(originalState);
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
	 * Depth-first over nested ranges: a Range's pivots are visited recursively, so draw data two
	 * ranges deep is still transformed.
	 */
	private void applyTransform(ITransform transform,
			IInterpolatable[] interpolatables) throws TransformException {
		for (int i = 0; i < interpolatables.length; i++) {
			if (interpolatables[i] instanceof Range) {
				applyTransform(transform,
						((Range) interpolatables[i]).getPivots());
			} else if (interpolatables[i] instanceof IDrawData) {
				((IDrawData) interpolatables[i]).apply(transform);
			} else if (interpolatables[i] instanceof IBaseCreatorEnt) {
				((IBaseCreatorEnt) interpolatables[i])
						.applyTransform(transform);
			} else {
				// Elements of other kinds throw only in developer mode; otherwise they are
				// skipped.
				if (DebugUtil.isDeveloperMode()) {
					throw new RuntimeException("Not supported _"
							+ interpolatables[i]);
				}
			}
		}
	}
}
