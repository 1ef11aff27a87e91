/*
 * Applies a colour picked in a value control to every selected point-shape fill, either as fill
 * colour or as line colour. The colour is also written to the fills linked to those fills whose
 * colour actually differed. The first event of a change sequence records undo state for the
 * affected fills as one group. Each event copies its isChanged flag into the owner's
 * colorChanging, and while that flag is set the next event skips recording. Every event still
 * writes the colour and rebuilds the model.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.undo.PointShapeFillUndo;
import jp.lanlanex.design.color.IColor;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.DrawDataResolver;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.ModelUtil;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.undo.GroupUndoableEdit;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import java.util.HashSet;
import java.util.Set;

class ColorApplyListener implements ValueListener {
   /**
    * True targets the fill colour, false the line colour.
    */
   boolean apply;
   boolean changed;
   /**
    * The set is filled only at a recording step and read by every following event until the next
    * recording step clears it.
    */
   private final Set<IDrawData> changedFills = new HashSet<IDrawData>();
   final EditEventHandler owner;

   public ColorApplyListener(EditEventHandler owner, boolean apply) {
      this.owner = owner;
      this.apply = apply;
   }

   public void valueChanged(ValueEvent e) {
      IColor newColor = (IColor)e.getValue();
      DrawDataResolver drawDataContext = this.owner.canvas.getResolver();
      ID[] selectedIds = this.owner.dataSelection.getSelectedIds();
      // Recording runs only on an event that does not follow one flagged as changing, so a dragged
      // picker gives one undo group instead of one per event.
      if(!this.owner.colorChanging) {
         this.changedFills.clear();
         GroupUndoableEdit edits = new GroupUndoableEdit();

         for(int i = 0; i < selectedIds.length; ++i) {
            if(selectedIds[i] instanceof IDa.DrawData) {
               IDrawData drawData = drawDataContext.find((IDa.DrawData)selectedIds[i]);
               if(drawData instanceof DDPointShapeFill) {
                  DDPointShapeFill target = (DDPointShapeFill)drawData;
                  // changed holds the result for the last fill checked, and it persists across
                  // events. Fills whose linked fills are recoloured below are kept in changedFills.
                  this.changed = !(this.apply?target.getFillColor():target.getLineColor()).matches(newColor);
                  // Undo state is saved for every selected fill, even one whose colour already
                  // matches, but its linked fills are saved only when it differs. Each linked item
                  // is cast to DDPointShapeFill, so findLinked must return only such fills.
                  edits.addEdit(new PointShapeFillUndo((DDPointShapeFill)drawData));
                  if(this.changed) {
                     this.changedFills.add(drawData);
                     IDrawData[] ddList = ModelUtil.findLinked(this.owner.modelContext.getModel(), drawData);

                     for(int ci = 0; ci < ddList.length; ++ci) {
                        IDrawData linked = ddList[ci];
                        edits.addEdit(new PointShapeFillUndo((DDPointShapeFill)linked));
                     }
                  }
               }
            }
         }

         // An empty group, for example when no point-shape fill is selected, is not registered.
         if(edits.getEditCount() > 0) {
            this.owner.modelContext.getUndoManager().addEdit(edits);
            edits.addListener(new EditRefreshListener(this));
            this.owner.modelContext.getUndoManager().markEdit(edits);
            this.owner.modelContext.getUndoManager().notifyEdit(edits);
         }
      }

      // This is set after recording and before applying, so it decides whether the next event
      // records.
      this.owner.colorChanging = e.isChanged();

      for(int i = 0; i < selectedIds.length; ++i) {
         if(selectedIds[i] instanceof IDa.DrawData) {
            IDrawData drawData = drawDataContext.find((IDa.DrawData)selectedIds[i]);
            if(drawData instanceof DDPointShapeFill) {
               if(this.apply) {
                  ((DDPointShapeFill)drawData).setFillColor(newColor);
               } else {
                  ((DDPointShapeFill)drawData).setLineColor(newColor);
               }

               // Linked fills follow only if the fill was put in the set at the recording step; a
               // fill that enters the selection mid-sequence is coloured without its links.
               if(this.changedFills.contains(drawData)) {
                  IDrawData[] ddList = ModelUtil.findLinked(this.owner.modelContext.getModel(), drawData);

                  for(int ci = 0; ci < ddList.length; ++ci) {
                     IDrawData linked = ddList[ci];
                     if(this.apply) {
                        ((DDPointShapeFill)linked).setFillColor(newColor);
                     } else {
                        ((DDPointShapeFill)linked).setLineColor(newColor);
                     }
                  }
               }
            }
         }
      }

      this.owner.updateModel();
   }
}
