/*
 * Records the import of an image as a texture so that it can be undone and redone. create stores
 * the manager, model, image and source path, then calls redo at once, so the texture is built and
 * added before the edit is returned. A failure at that point escapes create as a
 * CannotRedoException. undo removes the texture from the manager, and a later redo builds a new
 * TextureImage from the same inputs.
 */
package jp.telvifen.cubism.ui.morphEditor.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.errors.NamedEdit;

public class TextureImageImport extends NamedEdit 
{
TextureManager textureManager;
TextureImage textureImage;
Model model;
LDImage ldImage;
String sourcePath;
/**
 * This is the position passed to addImageAt. It is -1 for the first redo, and after that it holds
 * the index addImageAt returned, so a redo after an undo passes that same value back.
 */
int textureIndex=-1;

private TextureImageImport(String name)
{
super(name);
}

public static TextureImageImport create(TextureManager textureManager,Model model,LDImage ldImage,String sourcePath)
{
TextureImageImport textureImageImport=
	new TextureImageImport(Translator.tr2("CUBI-1462"));//$NON-NLS-1$
textureImageImport.textureManager=textureManager;
textureImageImport.model=model;
textureImageImport.ldImage=ldImage;
textureImageImport.sourcePath=sourcePath;
textureImageImport.setRedoable(true);
textureImageImport.redo();
return textureImageImport;
}

public TextureImage getTextureImage()
{
return textureImage;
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
	textureImage=textureManager.createTexture(model,ldImage,sourcePath);
	textureIndex=textureManager.addImageAt(textureImage,textureIndex);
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
	textureManager.removeImage(textureImage);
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
