/*
 * A canvas tool for one mesh point. Pressing updates the selection through this point, and
 * releasing moves the selected points by the drag, unless the press only removed this point from
 * the selection.
 */
package jp.telvifen.cubism.ui.morphEditor;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.shape.Locatable;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

/**
 * 変形メッシュの点に対する入力ハンドルです。
 *
 */
class  MorphPointHandle extends Tool {

   public MorphPointHandle(MorphEditPanel editor , Locatable point) {
      super(//
       CursorFactory.getCursor( 1104 ));

      this.editor = editor;
      this.target = point;
   }
   @Override
   public boolean isSameType(Tool tool)
   {
       // Two handles count as the same only when both are MorphPointHandle instances with equal
       // target points.
       if(! this.getClass().equals( tool.getClass() )){
           return false;
       }
       MorphPointHandle Ihandle = (MorphPointHandle)tool;

       return this.target.equals( Ihandle.target );
   }
   @Override
   public void onPressed(DragController drag) {

       // A modifier click on a point that is already selected deselects it and clears active, so
       // the release moves nothing. A plain click leaves the selection intact, so the whole group
       // can be dragged.
       if (editor.selectedPoints.contains(target)) {
          if(  drag.currentPointer.isAnyModifierDown() ){
              editor.selectedPoints.deselect(target);
              editor.selectedPoints.refresh( 4 );
              active = false;
          }
       } else {
          // Without a modifier the clicked point replaces the selection; with a modifier it is
          // added to it.
          if(  !drag.currentPointer.isAnyModifierDown() ){
              editor.selectedPoints.clear();
          }
          editor.selectedPoints.select(target);
          editor.selectedPoints.refresh( 4 );
       }

       editor.getPanel();
       editor.repaint();

       if( MorphEditPanel.autoRefresh ){
           editor.refreshMorphs();
       }
   }

   @Override
   public void onReleased(DragController drag) {
       if (active) {
           editor.moveSelectedPoints(drag);
           editor.getPanel();

           editor.updateLayerOverlay();
           editor.repaint();
       }
   }

   Locatable target;
   boolean active = true;

   final MorphEditPanel editor;
}
