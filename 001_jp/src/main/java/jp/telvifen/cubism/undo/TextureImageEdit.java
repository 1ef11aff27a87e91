/*
 * Replaces the image of a texture with a new BufferedImage as an undoable step. The constructor
 * copies the current image into originalImage and then applies newImage through redo. applyImage
 * copies pixels into the texture's existing image when the sizes match, and installs the given
 * image object when they differ. die flushes the image that is not currently applied.
 */
package jp.telvifen.cubism.undo;

import java.awt.image.BufferedImage;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.ui.errors.NamedEdit;

public class TextureImageEdit extends NamedEdit {
	TextureImage texture;
	BufferedImage originalImage;
	BufferedImage newImage;

	public TextureImageEdit(String name, TextureImage tex,
		BufferedImage newImage) {
		super(name);
		texture = tex;
		// A copy is needed because a same-size redo writes into the texture's existing image,
		// which would overwrite the saved pixels.
		originalImage = ImageUtil.copyImage(tex.getImage().getImage());
		this.newImage = newImage;
		setRedoable(true);
	
		redo();
	}

	static private void applyImage(TextureImage target, BufferedImage tex) {
		BufferedImage texture   = target.getImage().getImage();
		
		if ( target.getWidth()  != tex.getWidth() || 
			 target.getHeight() != tex.getHeight()) {
			if (false) {
				ImageUtil.copyPixels(tex, texture);
				target.getImage().setImage(texture);
			}
			else {
				// Size differs: for example, a 256x256 texture given a 512x512 image takes that
				// image object itself as its image.
				target.getImage().setImage(tex);
			}
		}
		else {
			// Same size: pixels go into the texture's existing image, which is then set back on
			// the texture, so its image object stays the same.
			ImageUtil.copyPixels(tex, texture);
			target.getImage().setImage(texture);
		}
	}

	@Override
	public void die() {
		super.die();
		// After a redo (undoable is true) the original is flushed; after an undo the new image is.
		// flush() releases the image's cached resources.
		if (undoable)
			originalImage.flush();
		else
			newImage.flush();
	}

	@Override
	public void redo() {
		if (!canRedo())
			throw new CannotRedoException();
		try {
			applyImage(texture, newImage);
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
			applyImage(texture, originalImage);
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
