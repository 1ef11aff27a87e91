/*
 * Records an undoable change that swaps a draw-data creator's whole pivot array. The constructor
 * captures the creator's current interpolatables as originalValues and applies the given values at
 * once. Redo sets newValues and undo sets originalValues back through setPivots. A failure in
 * either direction kills the edit and throws the matching Swing exception.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.undo.BasicUndoableEdit;

public class DrawDataUndo extends BasicUndoableEdit
{
   DrawDataCreator            creator;

   IInterpolatable[] originalValues;
   IInterpolatable[] newValues;

   public DrawDataUndo(final String name, final DrawDataCreator c,
            final IInterpolatable[] values)
   {
      super(name);

      this.creator = c;
      // The creator's pivots are read before redo runs, so they are the state from before the
      // edit.
      this.originalValues = c.getInterpolatables();
      this.newValues = values;

      // redo checks canRedo, so this flag must be set before the immediate redo.
      setRedoable(true);
      // 即座にredoする
      redo();
   }

   @Override
   public void die()
   {
      // All references are dropped, so a dead edit no longer holds the creator or either pivot
      // array.
      super.die();
      originalValues = null;
      newValues = null;
      creator = null;
   }

   @Override
   public void redo() throws CannotRedoException
   {
      if (!canRedo())
         throw new CannotRedoException();

      try
      {
         this.creator.setPivots(this.newValues);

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
         this.creator.setPivots(originalValues);

         redoable = true;
         undoable = false;
         fireStateChanged(true);
      }catch (Exception ex)
      {
         ex.printStackTrace();
         die();
         throw new CannotUndoException();
      }
   }

}
