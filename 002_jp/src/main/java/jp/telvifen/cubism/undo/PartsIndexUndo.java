/*
 * Records the removal of a base-data creator from parts data and can put it back at its old
 * position. create fixes isAdd to false, so redo records the creator's index and removes it, and
 * undo reinserts it at that index. With isAdd true the two directions swap. The index is recorded
 * just before each removal, so reinsertion uses the position the creator held at that moment.
 */
package jp.telvifen.cubism.undo;

import i18n.Messages;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.ui.undo.BasicUndoableEdit;

public class PartsIndexUndo extends BasicUndoableEdit
{
   PartsData      parts;
   IBaseDataCreator baseCreator;
   /**
    * Position recorded at the last removal and used for the next insertion.
    */
   int            index;
   /**
    * Chooses which direction counts as redo; create always sets it to false.
    */
   boolean        isAdd;

   private PartsIndexUndo(String name)
   {
      super(name);
   }


   /**
    * Nothing is removed here; the caller must run redo for the removal to happen.
    */
   public static PartsIndexUndo create(PartsData parts, IBaseDataCreator creator)
   {
      PartsIndexUndo r = new PartsIndexUndo(Messages.getString("CUBI-1016"));
      r.parts = parts;
      r.baseCreator = creator;

      r.isAdd = false;

      return r;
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
         if (isAdd)
         {
            parts.insertBaseData(baseCreator, index);
         }
         else
         {
            // The index must be read before removeBaseData, because afterwards the lookup no
            // longer finds the creator. With [X, Y, Z] and Y removed, index is 1, and undo gives
            // [X, Y, Z] again.
            index = parts.indexOfBaseData(baseCreator.getCreateBase());
            parts.removeBaseData(baseCreator.getCreateBase());
         }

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
         if (isAdd)
         {
            index = parts.indexOfBaseData(baseCreator.getCreateBase());
            parts.removeBaseData(baseCreator.getCreateBase());
         }
         else
         {
            // Reinserts at the index recorded by the last redo.
            parts.insertBaseData(baseCreator, index);
         }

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
