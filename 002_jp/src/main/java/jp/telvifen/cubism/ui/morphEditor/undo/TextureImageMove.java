/*
 * Records the move of a texture to another position in the manager's list so that it can be undone
 * and redone. create stores the target index and calls redo at once, so the move has already
 * happened when the edit is returned. Each direction reads the image's current index before moving
 * it, and that index becomes the target of the opposite step.
 */
package jp.telvifen.cubism.ui.morphEditor.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.lanlanex.ui.errors.NamedEdit;

public class TextureImageMove extends NamedEdit 
{
TextureManager textureManager;
TextureImage textureImage;
int previousIndex;
int newIndex;

private TextureImageMove(String name,TextureManager textureManager,
	TextureImage textureImage)
		throws Exception
{
super(name);
this.textureManager=textureManager;
this.textureImage=textureImage;
}

public static TextureImageMove create(
	String name,TextureManager textureManager,
	TextureImage textureImage,int newIndex)
		throws Exception
{
TextureImageMove textureImageMove=
	new TextureImageMove(name,textureManager,textureImage);
textureImageMove.newIndex=newIndex;
textureImageMove.setRedoable(true);
textureImageMove.redo();
return textureImageMove;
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
	// This is read before setImageAt so that undo knows where to return the image; for example, an
	// image at 2 with newIndex 0 stores 2 here.
	previousIndex=textureManager.indexOf(textureImage);
	textureManager.setImageAt(newIndex,textureImage);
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
	// The index is read again here rather than taken from the stored target, so a redo returns the
	// image to where it was just before this undo.
	newIndex=textureManager.indexOf(textureImage);
	textureManager.setImageAt(previousIndex,textureImage);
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
