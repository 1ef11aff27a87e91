/*
 * Records an undoable change that re-expresses a draw-data creator's whole pivot tree against a
 * different base data. The constructor applies the change at once. On redo, applyTransform stores
 * the creator's current base as originalData and rebuilds every pivot from it to modifiedData. On
 * undo, the current base is first captured as the new modifiedData and the pivots are rebuilt back
 * to originalData. transformDrawData passes each top-level interpolatable to
 * transformInterpolatable. That method descends through nested Range objects, collecting the bound
 * of each range parameter on the way down, and maps each leaf draw data with a model resolver set
 * to those values.
 */
package jp.telvifen.cubism.undo;

import i18n.Messages;

import java.awt.geom.NoninvertibleTransformException;
import java.util.HashMap;
import java.util.Set;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.DrawDataResolver;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelUtil;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.undo.BasicUndoableEdit;
import jp.lanlanex.ui.undo.UndoStateException;

public class DrawDataTransformUndo extends BasicUndoableEdit
{
   DrawDataCreator   creator;
   /**
    * The base the pivots are moved to on redo; undo replaces it with the base current at that
    * moment.
    */
   IDa.BaseData         modifiedData;
   /**
    * The creator's base as read at the last redo; undo moves the pivots back onto it.
    */
   IDa.BaseData         originalData;
   Model          model;

   /**
    * Fixed map from parameter ID to Bound that is applied to every resolver before the range
    * bounds; it may be null.
    */
   HashMap paramValues;


   /**
    * If the first apply fails, the edit is killed before the exception is rethrown, so the caller
    * never receives a half-applied edit.
    */
   public DrawDataTransformUndo(Model model,
         final DrawDataCreator s, IDa.BaseData target, HashMap params)
   throws Exception
   {
      super(Messages.getString("CUBI-0715"));

      try
      {
         this.model = model;
         this.creator = s;
         this.modifiedData = target;
         this.paramValues=params;

         // applyTransform checks canRedo, so the edit must be marked redoable before the first
         // apply.
         setRedoable(true);
         // 即座にredoする
         applyTransform();
      }catch (Exception ex)
      {
         die();
         throw ex;
      }
   }


   @Override
   public void die()
   {
      super.die();
      creator = null;
      modifiedData = null;
   }

   /**
    * A failed redo kills the edit and reports CannotRedoException.
    */
   @Override
   public void redo() throws CannotRedoException
   {
      try
      {
         applyTransform();
      }catch (Exception ex )
      {
         ex.printStackTrace();
         die();
         throw new CannotRedoException();
      }
   }

   private void applyTransform() throws TransformException,
         NoninvertibleTransformException, UndoStateException
   {
      if (!canRedo())
         throw new CannotRedoException();

      // The current base must be read before transformDrawData, because that call replaces it with
      // modifiedData.
      this.originalData = creator.getBaseData();
      this.transformDrawData(originalData, modifiedData);

      redoable = false;
      undoable = true;
      fireStateChanged(false);
   }

   @Override
   public void undo() throws CannotUndoException
   {
      if (!canUndo())
         throw new CannotUndoException();

      try
      {
         // The base that is current at undo time becomes the target of a later redo.
         this.modifiedData = creator.getBaseData();
         this.transformDrawData(this.modifiedData, this.originalData);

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

   private void transformDrawData(IDa.BaseData transformBy,
         IDa.BaseData newBaseData) throws TransformException,
         NoninvertibleTransformException, UndoStateException
   {
      // The work is done on the creator's create base and handed back through setDrawData at the
      // end. params is one map shared by the whole recursion.
      DrawDataCreator drawCr=(DrawDataCreator)creator.getCreateBase();

      HashMap params=new HashMap();
      IInterpolatable[] ipobLL=drawCr.getInterpolatables();
      for (int i = 0; i < ipobLL.length; i++)
      {
         IDrawData iDrawData=transformInterpolatable(ipobLL[i],
               params,
               transformBy,
               newBaseData
               );

         // A top-level Range returns null because it has already updated its own pivots, so only a
         // direct draw data replaces pivot i here.
         if (iDrawData!=null)
         {
            iDrawData.setBaseData(newBaseData);
            drawCr.setPivot(i, iDrawData);
         }

      }

      // The target base is set before the updated data goes back to the creator.
      drawCr.setTargetBaseData(newBaseData);
      creator.setDrawData(drawCr);
   }
   private IDrawData transformInterpolatable(IInterpolatable i,
         HashMap paramsX,
         IDa.BaseData originalBase,
         IDa.BaseData newBase
         ) throws TransformException,
         NoninvertibleTransformException
   {

      // toBounds and getPivots are read as parallel arrays, where bound j belongs to pivot j. For
      // a range over A with bounds 0 and 10, pivot 0 is resolved with A=0 and pivot 1 with A=10.
      // The entry is overwritten for each j and removed after the loop, so sibling ranges never
      // see it.
      if (i instanceof Range) {
         Range r=(Range)i;
         Bound[] bb=r.toBounds();
         IInterpolatable[] ipob=r.getPivots();

         for (int j = 0; j < bb.length; j++) {
            paramsX.put(r.getTargetParam(), bb[j]);

            final IDrawData iDrawData=transformInterpolatable(
                  ipob[j],
                  paramsX,
                  originalBase,
                  newBase
                  );


            if (iDrawData!=null)
            {
               r.setPivot(j,iDrawData);

               // 新しいBaseDataをセット
               iDrawData.setBaseData(newBase);

            }

         }
         paramsX.remove( r.getTargetParam() );
         return null;
      } else if (i instanceof IDrawData)
      {
         IDrawData draw=(IDrawData)i;

         // Each leaf gets a new resolver. paramValues are set first, then the bounds collected on
         // the path.
         DrawDataResolver resolver=ModelUtil.createResolver(model);

         if (paramValues!=null)
         {
            Set keySet = paramValues.keySet();
            for (final Object o2 : keySet)
            {
               ID pkey=(ID)o2;
               Bound val=(Bound) paramValues.get(pkey);
               if (val!=null)
               {
                  resolver.setParam(
                        pkey,
                        new ParamDouble(pkey,val.getDoubleValue())
                        );
               }
            }
         }

         Set keySet = paramsX.keySet();
         for (final Object o2 : keySet)
         {
            ID pkey=(ID)o2;
            Bound val=(Bound) paramsX.get(pkey);

            resolver.setParam( pkey,
                               new ParamDouble(pkey,val.getDoubleValue())
                  );
         }

         // apply runs before either resolve, so both mappings use the parameter values just set.
         resolver.apply();


         // The leaf is first mapped with the resolved original base. Unless the new base equals
         // ParamIds.ROOT_BASE_DATA, it is then mapped again with the resolved new base.
         IDrawData newDrawData=(IDrawData)draw.setDrawData(resolver.resolve(originalBase));

         if (!ParamIds.ROOT_BASE_DATA.equals(newBase))
         {
            newDrawData=(IDrawData)newDrawData.setDrawData(
                       resolver.resolve(newBase).toDrawData()
                  );
         }
         return (IDrawData)newDrawData;
      }
      else
      {
         // Any other interpolatable type throws; inside redo or undo this kills the edit.
         throw new RuntimeException("Not supported");
      }

   }
}
