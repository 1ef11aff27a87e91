/*
 * A selection handler that transforms the points inside the owner's current selection box. On
 * press it reads the owner's box. If there is one, it clears the point selection, marks the undo
 * position, opens a drag edit and hands the box to the superclass; otherwise it only clears dirty.
 * Each transform step goes to the point editor together with the box. onTransformed rebuilds the
 * model, and repaintCanvas repaints the drawing panel.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.design.layer.select.SelectionBox;
import jp.lanlanex.design.layer.select.SelectionHandler;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.ui.undo.GroupUndoableEdit;

class LayerSelectHandler extends SelectionHandler {
   /**
    * True only for a press that started a transform.
    */
   boolean dirty = false;
   final EditEventHandler owner;

   public LayerSelectHandler(EditEventHandler owner) {
      this.owner = owner;
   }

   public LayerSelectHandler(EditEventHandler owner, SelectionBox box, int cursor) {
      super(box, cursor);
      this.owner = owner;
      // A box of NONE is rejected at construction.
      if(box == SelectionBox.NONE) {
         throw new RuntimeException("Illegal state :_");
      }
   }

   protected void repaintCanvas() {
      this.owner.canvas.getDrawingPanel().repaint();
   }

   protected void onTransformed() {
      this.owner.updateModel();
   }

   public void onPressed(ClickTarget button) {
      this.owner.editing = true;
      SelectionBox check = this.owner.getSelectionBox();
      if(check != null && check != SelectionBox.NONE) {
         this.dirty = true;
         this.owner.pointSelection.clear();
         this.owner.pointSelection.fireChanged(4);
         this.owner.undoMark = this.owner.modelContext.getUndoManager().markEdit(null);
         GroupUndoableEdit all = this.owner.prepareSelectionEdit(null);
         this.owner.beginDragEdit(all);
         super.setBox(check);
         super.onPressed(button);
      } else {
         this.dirty = false;
      }

   }

   protected void applyMatrix(ClickTarget button, UndoableTransform matrix, boolean onePxGap, boolean expansion) {
      // applyMatrix needs a real box; a null or NONE box throws.
      if(this.box != null && this.box != SelectionBox.NONE) {
         this.owner.pointEditor.transformSelection(matrix, this.box, onePxGap, expansion);
      } else {
         throw new RuntimeException("Illegal state :_");
      }
   }
}
