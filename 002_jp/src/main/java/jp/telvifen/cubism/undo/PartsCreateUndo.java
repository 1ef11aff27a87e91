/*
 * Records an undoable addition of a base-data creator to parts data. The constructor adds the
 * creator at once and marks the edit undoable. Undo removes the creator's create base from the
 * parts, and redo adds the creator again. A failure in either direction is printed and kills the
 * edit.
 */
package jp.telvifen.cubism.undo;

import i18n.Messages;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.ui.undo.BasicUndoableEdit;

public class PartsCreateUndo extends BasicUndoableEdit
{
   PartsData      parts=null;
   IBaseDataCreator baseCreator=null;


   public PartsCreateUndo(PartsData parts, IBaseDataCreator baseCreator)
   {
      super(Messages.getString("CUBI-1017"));

      this.parts = parts;
      this.baseCreator = baseCreator;

      // The addition happens here directly, not through redo.
      parts.addBaseData(baseCreator);

      undoable=true;
   }

   @Override
   public void die()
   {
      super.die();
      parts = null;
      baseCreator = null;
   }

   @Override
   public void redo() throws CannotRedoException
   {
      if (!canRedo())
         throw new CannotRedoException();

      try
      {
         parts.addBaseData(baseCreator);

         redoable = false;
         undoable = true;
         fireStateChanged(false);
      }catch (Exception ex )
      {
         ex.printStackTrace();
         die();
         throw new CannotRedoException();
      }
   }

   @Override
   public void undo() throws CannotUndoException
   {
      if (!canUndo())
         throw new CannotUndoException();

      try
      {
         // Removal is done with the creator's create base, not with the creator object.
         parts.removeBaseData(baseCreator.getCreateBase());

         redoable = true;
         undoable = false;
         fireStateChanged(true);
      }catch (Exception ex )
      {
         ex.printStackTrace();
         die();
         throw new CannotRedoException();
      }
   }

}
