/*
 * Records one layer reference being inserted into or removed from a container at an index. Both
 * factories fill the same four fields, and the remove factory reads the container and index from
 * the reference's current parent. Undo and redo perform the opposite operations according to the
 * insert flag, swap the undoable and redoable flags and notify listeners. Any failure kills the
 * edit and is rethrown as the matching Swing exception.
 */
package jp.lanlanex.design.layer.gui;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import i18n.DesignText;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.LayerRef;
import jp.lanlanex.ui.undo.BasicUndoableEdit;

@SuppressWarnings("serial")
public class LayerUndoEdit extends BasicUndoableEdit{
  
  ContainerLayer container;

  LayerRef ref;

  int index;

  boolean insert;

  LayerUndoEdit(String s) {
    super(s);
  }

  public static LayerUndoEdit createInsert(ContainerLayer container, LayerRef ref, int i){
    final String typeName = DesignText.getText("DESI-0122");
    LayerUndoEdit edit = new LayerUndoEdit(typeName);
    edit.container = container;
    edit.ref = ref;
    edit.index = i;
    edit.insert = true;
    return edit;
  }

  public static LayerUndoEdit createRemove(LayerRef ref){
    // The reference's layer must already have a parent, because its container and position are
    // read from it here.
    ContainerLayer containerlayer = ref.getLayer().getParent();
    final String typeName = DesignText.getText("DESI-0123");
    LayerUndoEdit edit = new LayerUndoEdit(typeName);
    edit.container = containerlayer;
    edit.ref = ref;
    edit.index = containerlayer.indexOfRef(ref);
    edit.insert = false;
    return edit;
  }

  @Override
  public void die(){
    super.die();
    container = null;
    ref = null;
  }

  @Override
  public void redo() throws CannotRedoException{
    if(!canRedo())
      throw new CannotRedoException();
    try{
      if(insert)
        container.insertRef(ref, index);
      else{
        // The position is looked up again at redo time instead of reusing the stored index, so
        // removal acts on wherever the reference now sits.
        index = container.indexOfRef(ref);
        container.removeRef(index);
      }
      redoable = false;
      undoable = true;
      fireStateChanged(false);
    }catch(Exception exception){
      exception.printStackTrace();
      die();
      throw new CannotRedoException();
    }
  }

  @Override
  public void undo() throws CannotUndoException{
    if(!canUndo())
      throw new CannotUndoException();
    try{
      if(insert){
        // Undoing an insert also looks the reference up again, which overwrites the stored index
        // with its current position.
        index = container.indexOfRef(ref);
        container.removeRef(index);
      }else{
        container.insertRef(ref, index);
      }
      redoable = true;
      undoable = false;
      fireStateChanged(true);
    }catch(Exception exception1){
      exception1.printStackTrace();
      die();
      throw new CannotUndoException();
    }
  }

}
