/*
 * Holds the state of one drag: the point and draw data involved, their transform and deform path,
 * start and end positions, and coordinate buffers. Only the owner and a six-slot coords array are
 * set at construction.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.FillToggleTarget;
import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.model3Dp.parts.draw.data.DDDeformPath;
import jp.lanlanex.model3Dp.parts.draw.data.DrawDataEditor;

class DragContext {
   DDDeformPath deformPath;
   DrawDataEditor drawData;
   double[] coords;
   Vector2d endPoint;
   FillToggleTarget point;
   UndoablePoint position;
   ITransform transform;
   Vector2d startPoint;
   double[] startCoords;

   final EditEventHandler owner;

   DragContext(EditEventHandler owner) {
      this.owner = owner;
      this.coords = new double[6];
   }
}
