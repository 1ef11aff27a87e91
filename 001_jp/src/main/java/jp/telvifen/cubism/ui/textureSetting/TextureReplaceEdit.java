/*
 * Undoable edit that swaps a texture's content between two snapshots. create applies the change at
 * once by calling redo. Each later redo or undo first snapshots the texture's current state into
 * the opposite field and then copies the other snapshot in, so a redo after an undo restores what
 * the undo replaced.
 */
package jp.telvifen.cubism.ui.textureSetting;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.lanlanex.ui.copy.CopyMode;
import jp.lanlanex.ui.errors.NamedEdit;

public class TextureReplaceEdit extends NamedEdit
{
  TextureImage texture;
  TextureImage oldTexture;
  TextureImage newTexture;

  private TextureReplaceEdit( String name, TextureImage texture)
  {
    super( name);
    this.texture = texture;
  }
  
  public static TextureReplaceEdit create( String name, TextureImage texture, TextureImage newTexture)
  {
    TextureReplaceEdit edit = new TextureReplaceEdit( name, texture);
    edit.newTexture = newTexture;
    // redo refuses unless the edit is marked redoable, so this flag must be set before the first
    // apply.
    edit.setRedoable( true);
    edit.redo();
    return edit;
  }
  
  @Override
  public void die()
  {
    super.die();
  }
  
  @Override
  public void redo()
  {
    if( ! canRedo()) throw new CannotRedoException();
    
    try{
      oldTexture = texture.copyImage( CopyMode.srcToWorkingCopy());
      texture.copyFrom( newTexture, CopyMode.workingCopyToSrc());
      redoable = false;
      undoable = true;
      fireStateChanged(false);
    }catch( Exception e) {
      e.printStackTrace();
      // A failed copy kills the edit and surfaces as CannotRedoException; undo fails the same way
      // with CannotUndoException.
      die();
      throw new CannotRedoException();
    }
  }
  
  @Override
  public void undo()
  {
    if( ! canUndo()) throw new CannotUndoException();
    
    try{
      newTexture = texture.copyImage( CopyMode.srcToWorkingCopy());
      texture.copyFrom( oldTexture, CopyMode.workingCopyToSrc());
      redoable = true;
      undoable = false;
      fireStateChanged(true);
    }catch( Exception e) {
      e.printStackTrace();
      die();
      throw new CannotUndoException();
    }
  }

}
