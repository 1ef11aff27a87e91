/*
 * Records the removal of a texture from the manager so that it can be undone and redone. create
 * calls redo at once, so the texture is already removed when the edit is returned. redo notes the
 * texture's position before removing it, and undo adds the same TextureImage object back at that
 * position.
 */
package jp.telvifen.cubism.ui.morphEditor.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.lanlanex.ui.errors.NamedEdit;

public class TextureImageRemoval extends NamedEdit 
{
TextureManager textureManager;
TextureImage textureImage;
int index;

private TextureImageRemoval(String name,TextureManager textureManager,TextureImage textureImage)
	throws Exception
{
super(name);
this.textureManager=textureManager;
this.textureImage=textureImage;
}

public static TextureImageRemoval create(
	String name,TextureManager textureManager,TextureImage textureImage)
		throws Exception
{
TextureImageRemoval textureImageRemoval=
	new TextureImageRemoval(name,textureManager,textureImage);
textureImageRemoval.setRedoable(true);
textureImageRemoval.redo();
return textureImageRemoval;
}

@Override
public void die()
{
super.die();
}

@Override
public void redo()
	throws CannotRedoException
{
if(!canRedo())
	throw new CannotRedoException();
try{
	// This must be read before removeImage, while the texture is still in the list; for example, a
	// texture at 3 is restored by undo through addImageAt(textureImage, 3).
	index=textureManager.indexOf(textureImage);
	textureManager.removeImage(textureImage);
	redoable=false;
	undoable=true;
	fireStateChanged(false);
	}
catch(Exception e)
	{
	e.printStackTrace();
	die();
	throw new CannotRedoException();
	}
}

@Override
public void undo()
	throws CannotUndoException
{
if(!canUndo())
	throw new CannotUndoException();
try{
	textureManager.addImageAt(textureImage,index);
	redoable=true;
	undoable=false;
	fireStateChanged(true);
	}
catch(Exception e)
	{
	e.printStackTrace();
	die();
	throw new CannotUndoException();
	}
}
}
