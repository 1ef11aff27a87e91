/*
 * Records an undoable change to a model's list of export targets. create stores the model and both
 * lists and marks the edit redoable without applying anything. redo makes each entry of targets a
 * live export target and installs the new array on the model. It then rebuilds every texture
 * image's export array so that its entries line up one to one with the new targets.
 */
package jp.telvifen.cubism.undo;

import java.util.ArrayList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.ui.morphEditor.TextureExport;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.exportSetting.ExportTarget;
import jp.lanlanex.ui.setting.SettingCopier;
import jp.lanlanex.ui.undo.BasicUndoableEdit;

public class ExportTargetUndo extends BasicUndoableEdit
{
   Model       model;
   ArrayList   originalTargets;
   /**
    * Edited targets; an entry with a parent is a working copy of that parent.
    */
   ArrayList   targets;

   public ExportTargetUndo(String name)
   {
      super(name);
   }


   /**
    * Nothing is applied here; the first redo call performs the change.
    */
   public static ExportTargetUndo create(String name,
               Model model, ArrayList originalTargets, ArrayList targets
               )
   {
      ExportTargetUndo r=new ExportTargetUndo(name);

      r.model=model;
      r.originalTargets=originalTargets;
      r.targets=targets;

      r.setRedoable(true);

      return r;
   }

   @Override
   public void die()
   {
      super.die();
   }

   @Override
   public void redo() throws CannotRedoException
   {
      if (!canRedo())
         throw new CannotRedoException();

      try
      {
         ExportTarget[] newTargets=new ExportTarget[targets.size()];

         for (int i = 0; i < newTargets.length; i++)
         {
            // Each entry must be an ExportTarget. Otherwise the cast fails, the edit dies and
            // CannotRedoException is thrown.
            ExportTarget newTarget=(ExportTarget)targets.get(i);
            ExportTarget parent=(ExportTarget)newTarget.getParent();

            // A target without a parent is installed as a duplicate made by copyWith.
            if (parent==null)
            {
               newTargets[i]=(ExportTarget)newTarget.copyWith(
                        SettingCopier.createDuplicate());
            }
            else
            {
               // A working copy writes its values back into its parent, and the parent object
               // itself is installed. Keeping the parent's identity lets the identity comparison
               // below find the exports that already exist for it.
               parent.copyFrom(
                  newTarget
                  ,SettingCopier.createWorkingCopyToSrc());
               newTargets[i]=parent;
            }

         }

         model.setExportTargets(newTargets);

         // テクスチャへのエクスポートの組み合わせにもundoをかける
         ArrayList list = model.getTextureManager().getTextureImages();

         // ne is indexed like newTargets. With old exports for [A, B] and new targets [B, C], ne
         // becomes [the existing export for B, a new export for C], and the export for A is
         // dropped.
         for (int i = 0; i < list.size(); i++)
         {
            TextureImage timg = (TextureImage)list.get(i);
            TextureExport[] tt = timg.getExports();

            TextureExport[] ne = new TextureExport[newTargets.length];
            for (int j = 0; j < newTargets.length; j++)
            {
               ExportTarget t = newTargets[j];
               boolean has = false;
               for (int k = 0; k < tt.length; k++)
               {
                  // Targets are matched by identity, not equals.
                  if (t == tt[k].getTarget() )
                  {
                     has = true;
                     ne[j] = tt[k];
                     break;
                  }
               }
               if (!has)
               {
                  ne[j] = TextureImage.createExport(t);
               }
            }
            timg.setExports(ne);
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

         redoable = true;
         undoable = false;
         fireStateChanged(true);
      }catch (Exception ex)
      {
         ex.printStackTrace();
         die();
         throw new CannotRedoException();
      }
   }

}
