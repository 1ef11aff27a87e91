/*
 * Sets the source texture of the morph draw data under a draw data creator to a new texture, or
 * back to the old one, as one undoable step. The constructor applies the change at once through
 * redo. Each redo and undo rebuilds the DDMorph array from the creator's current interpolatables
 * with UtModel.flattenToArray. The texture is then set on each element, so the array always
 * reflects the creator at the moment of the step.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.ui.errors.NamedEdit;

public class MorphTextureEdit extends NamedEdit {
	DrawDataCreator drawDataCreator;
	TextureImage oldTexture;
	TextureImage newTexture;

	public MorphTextureEdit(String name, DrawDataCreator d, TextureImage before,
			TextureImage after) {
		super(name);
		drawDataCreator = d;
		oldTexture = before;
		newTexture = after;
		setRedoable(true);

		redo();
	}

	@Override
	public void die() {
		super.die();
		oldTexture = null;
		newTexture = null;
		drawDataCreator = null;
	}

	@Override
	public void redo() {
		if (!canRedo())
			throw new CannotRedoException();

		try {
			// Rebuilt on each call instead of cached, so morphs added or removed since
			// construction are handled.
			DDMorph[] morphs = (DDMorph[]) UtModel.flattenToArray(drawDataCreator.getInterpolatables(),
					new DDMorph[0]);
			// An empty array changes nothing, but the edit is still marked as applied.
			for (int i = 0; i < morphs.length; i++) {
				morphs[i].setSrcTexture(newTexture);
			}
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
			DDMorph[] morphs = (DDMorph[]) UtModel.flattenToArray(drawDataCreator.getInterpolatables(),
					new DDMorph[0]);
			for (int i = 0; i < morphs.length; i++) {
				morphs[i].setSrcTexture(oldTexture);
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
}
