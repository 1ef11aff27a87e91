/*
 * Changes the affine transform of a source image as one undoable step. create() sets the source
 * and the new matrix, then runs redo. Redo saves the current transform in oldImage before
 * installing newImage. Undo saves the current transform in newImage and restores oldImage. Because
 * each step re-reads the live transform, the two fields hold whatever was in place when the last
 * step ran.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.ui.morphEditor.source.ISourceImage;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.ui.errors.NamedEdit;

public class SourceImageEdit extends NamedEdit {

	ISourceImage source;
	AffineMatrix oldImage;
	AffineMatrix newImage;

	/**
	 * Leaves the source and both matrices unset; create() fills them in and applies the edit.
	 */
	public SourceImageEdit(String string ) {
		super(string);
	}

	static public SourceImageEdit create(String name, ISourceImage source, AffineMatrix newImage) {
		SourceImageEdit r = new SourceImageEdit(name);
		r.source = source;
		r.newImage = newImage;
		r.setRedoable(true);

		r.redo();

		return r;
	}

	@Override
	public void die() {
        super.die();
        oldImage = null;
        newImage = null;
        source = null;
    }

	@Override
	public void redo() {
        if (!canRedo())
            throw new CannotRedoException();

        try {
        	// Captured on every redo, not only the first, so oldImage is the transform in place
        	// just before this redo.
        	oldImage = source.getTransform();
        	source.setTransform(newImage);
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
            // Re-read here, so a following redo reinstalls the transform that was live just before
            // this undo.
            newImage = source.getTransform();
            source.setTransform( oldImage);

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
