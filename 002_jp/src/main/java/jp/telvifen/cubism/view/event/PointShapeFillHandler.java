/*
 * A press tool that disables one point of the hovered fill and adds an undo entry for the matching
 * point in each sibling fill. It then makes the disabled point the only selection and registers
 * the edit.
 */
package jp.telvifen.cubism.view.event;

import a.Translator;
import jp.telvifen.cubism.FillToggleTarget;
import jp.telvifen.cubism.undo.ShapeFillUndo;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

class PointShapeFillHandler extends EditEventHandler.EditTool {
   AbstractPointData drawData;
   final EditEventHandler owner;

   public PointShapeFillHandler(EditEventHandler owner, AbstractPointData drawData) {
      owner.super(CursorFactory.getCursor(1004));
      this.owner = owner;
      this.drawData = drawData;
   }

   public void onPressed(DragController button) {
      super.onPressed(button);
      // The fill comes from the owner's hover state at press time, not from the stored point's own
      // owner.
      DDPointShapeFill selectedFill = this.owner.hover.fill;
      CompoundEdit all = this.owner.prepareEdit(this.pendingEdit);
      FillToggleTarget fill = (FillToggleTarget)selectedFill.getCorresponding(this.drawData);
      // Only the hovered fill's point is disabled here; the sibling fills get undo entries for
      // their matching points.
      fill.setEnabled(false);
      IDrawData[] mergeTargets = UtModel.getDrawDataSiblings(this.owner.modelContext.getModel(), selectedFill, false);

      for(int i = 0; i < mergeTargets.length; ++i) {
         FillToggleTarget targetFill = (FillToggleTarget)mergeTargets[i].getCorresponding(this.drawData);
         all.addEdit(new ShapeFillUndo(Translator.tr2("CUBI-1043"), (DDPointShapeFill)mergeTargets[i], targetFill));
      }

      // Both selections are cleared first, so the disabled point becomes the only selection.
      this.owner.dataSelection.clear();
      this.owner.pointSelection.clear();
      this.owner.pointSelection.add(fill);
      this.owner.syncSelection();
      this.owner.dataSelection.fireChanged(4);
      this.owner.pointSelection.fireChanged(4);
      this.owner.updatePanels();
      this.owner.registerEdit(all);
   }
}
