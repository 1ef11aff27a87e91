/*
 * Clears the closed flag of one point in a fill shape as an undoable step and puts the earlier
 * flag back on undo. Each call finds the point again through findPointOf instead of holding it
 * directly.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.model3Dp.parts.draw.data.CurvePointData;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.ui.errors.NamedEdit;

public class PointShapeFillEdit extends NamedEdit {
	/**
	 * Edit data
	 */
	CurvePointData shapeData;

	/**
	 * Taken from isLocked when the edit is built, and passed to setClosed on undo.
	 */
	boolean wasFilled;

	DDPointShapeFill shape;

	/**
	 * コンストラクタ
	 * @param title 登録される名前
	 */
	public PointShapeFillEdit(String title,
	                          DDPointShapeFill shape,
	                          CurvePointData srcData) {
		super(title);
		// Recorded before redo changes the point.
		this.wasFilled = srcData.isLocked();

		this.shapeData = srcData;
		this.shape = shape;
		this.setRedoable(true);
		this.redo();
	}

	/**
	 * 参照の開放
	 */
	@Override
	public void die() {
		super.die();
		this.shapeData = null;
	}

	/**
	 * Redo をします。
	 */
	@Override
	public void redo() {
		if (!this.canRedo()) {
			throw new CannotRedoException();
		}

		// Redo sets closed to false whatever wasFilled holds.
		try {
			// Apply change
			((CurvePointData) shape.findPointOf(shapeData))
					.setClosed(false);

			this.redoable = false;
			this.undoable = true;

			this.fireStateChanged(false);
		} catch (Exception ex) {
			ex.printStackTrace();
			this.die();
			throw new CannotRedoException();
		}
	}

	/**
	 * Undo をします。 
	 */
	@Override
	public void undo() {
		if (!this.canUndo()) {
			throw new CannotUndoException();
		}

		try {
			// Revert
			((CurvePointData) shape.findPointOf(shapeData))
					.setClosed(this.wasFilled);

			this.redoable = true;
			this.undoable = false;

			this.fireStateChanged(true);
		} catch (Exception ex) {
			ex.printStackTrace();
			this.die();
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
