/*
 * Resizes the model's image canvas as an undoable step, and the edit is applied on construction
 * through create(). Each redo stores the live size in oldW/oldH before setting w/h. Each undo
 * stores the live size in w/h before restoring oldW/oldH, so each pair holds the size the other
 * step returns to.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.errors.NamedEdit;

public class CanvasUpdateEdit extends NamedEdit {

	Model model;
	int oldW;
	int oldH;
	int w;
	int h;

	/**
	 * Private, so code outside the class goes through create(); the resize is applied here by
	 * calling redo().
	 */
	private CanvasUpdateEdit(Model model, int w2, int h2) { 
		super("Update Canvas");
		this.model = model;
		this.w = w2;
		this.h = h2;

		redoable = true;
		redo();
	}

	static public CanvasUpdateEdit create(Model model, int w, int h) { 
		return new CanvasUpdateEdit(model, w, h);
	}

	@Override
	public void die() {
		super.die();
		model = null;
	}

	@Override
	public void redo() {
		if (!canRedo())
			throw new CannotRedoException();
		try {
			ImageCanvas canvas = model.getCanvas();

			// Read on every redo: an 800x600 canvas resized to 1024x768 stores 800 and 600 here
			// for the undo.
			oldW = canvas.getWidth();
			oldH = canvas.getHeight();

			canvas.setWidth(w);
			canvas.setHeight(h);
			
			redoable = false;
			undoable = true;
            
            fireStateChanged(false);
		} catch (Exception e) {
			e.printStackTrace();
			die();
			throw new CannotRedoException();
		}
	}

	@Override
	public void undo() {
		if (!canUndo())
            throw new CannotUndoException();
		try {
			ImageCanvas canvas = model.getCanvas();

			// Re-read here, so a redo after this undo reapplies the size that was live just before
			// the undo.
			w = canvas.getWidth();
			h = canvas.getHeight();

			canvas.setWidth(oldW);
			canvas.setHeight(oldH);

			redoable = true;
            undoable = false;
            
            fireStateChanged(true);
		} catch (Exception e) {
			e.printStackTrace();
			die();
			throw new CannotUndoException();
		}
	}
}
