/*
 * Records an undoable change to one parameter's range, for either a draw-data creator or a
 * base-data creator. Both redo and undo run the same in-place mirror over the values tree and then
 * pass the array to the stored creator. Each call flips the ranges that target param, and the next
 * call flips them back. The constructor runs redo at once.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.CubismApp;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.parts.IPartsTarget;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.errors.NamedEdit;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;

/**
 *
 * パラメータ範囲の変更を取り消すための編集。
 *
 *
 */
public class ParamRangeUndo extends NamedEdit
{
   /**
    * At most one of the two creators is set; redo and undo try the draw creator first.
    */
   DrawDataCreator      drawCreator = null;
   IBaseDataCreator     baseCreator = null;
   IInterpolatable[]    values;
   ID.Param             param;



   public ParamRangeUndo(
         IPartsTarget creator, IInterpolatable[]  values,
         ID.Param param)
   {
      // The edit takes its name from the document's range action.
      super(CubismApp.document.rangeAction.getName());

      this.param = param;
      this.values   = values;
      redoable=true;

      if (creator instanceof DrawDataCreator)
      {
         this.drawCreator = (DrawDataCreator)creator;
      }
      else if (creator instanceof IBaseDataCreator)
      {
         this.baseCreator = (IBaseDataCreator)creator;
      }
      else
      {
         // Outside developer mode an unknown creator is accepted with both fields null. The
         // following redo then throws inside its try, kills the edit, and CannotRedoException
         // leaves the constructor.
         if (DebugUtil.isDeveloperMode())
            throw new RuntimeException("Illegal state : " +creator);
      }

      // 即座にredoする。
      redo();
      // The edit is marked undoable after the immediate redo.
      undoable = true;
   }

   @Override
   public void die()
   {
      super.die();
      values = null;
      drawCreator = null;
      baseCreator = null;
   }

   private void restoreValues()
   {
      restoreRangeValues(this.values);
   }

   /**
    * Walks nested Range trees. Each Range whose target is param gets its pivots reversed and its
    * bounds mirrored, so a second walk restores them. Nested pivots are visited whether or not the
    * Range matched.
    */
   private void restoreRangeValues(final IInterpolatable[] children)
   {
      for (int i = 0; i < children.length; i++)
      {
         IInterpolatable p=children[i];
         if (p instanceof Range)
         {
            Range r = (Range)p;
            IInterpolatable[] cc=r.getPivots();

            if (r.getTargetParam().equals(this.param))
            {
               // The bounds are read before the Range is changed.
               double[] bounds=r.getBounds();
               ArrayUtil.reverseArray(cc);

               // The Range is given a fresh array of the bounds mirrored between the first and the
               // last: [0, 2, 10] gives [0, 8, 10].
               double[] copy = new double[bounds.length];
               for (int j = 0; j < copy.length; j++)
               {
                  // Position j goes to the mirrored slot: bounds [-1, 0, 3] give copy[2] = 3,
                  // copy[1] = -1 + 3 - 0 = 2 and copy[0] = -1, so the result is [-1, 2, 3] and
                  // stays ascending.
                  copy[copy.length - 1 - j] = bounds[0] + (bounds[bounds.length - 1] - bounds[j]);
               }
               r.setBoundsAndPivots(copy, cc);
            }

            // The recursion runs on the already reversed pivots.
            this.restoreRangeValues(cc);
         }
      }
   }

   @Override
   public void redo() throws CannotRedoException
   {
      if (!canRedo())
         throw new CannotRedoException();

      try
      {
         // The mirror must run before setPivots, so the creator receives the flipped tree.
         restoreValues();

         if (drawCreator != null)
         {
            drawCreator.setPivots(this.values);
         }
         else if (baseCreator != null)
         {
            baseCreator.setPivots(this.values);
         }
         else
         {
            throw new RuntimeException("Illegal state");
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
         // Undo runs the same flip as redo, which undoes the previous flip.
         restoreValues();

         if (drawCreator != null)
         {
            drawCreator.setPivots(this.values);
         }
         else if (baseCreator != null)
         {
            baseCreator.setPivots(this.values);
         }
         else
         {
            throw new RuntimeException("Illegal state");
         }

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
