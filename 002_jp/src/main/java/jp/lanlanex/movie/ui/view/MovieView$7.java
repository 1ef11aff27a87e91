/*
 * Move tool that shifts the edited tracks with moveBy in small deltas. It keeps, in
 * previousX/previousY, the total already applied since the press. Each drag computes the step from
 * the event's getX/getY minus that total. With a constrained pointer, only the dominant axis is
 * kept, and any movement already applied on the other axis is undone.
 */
package jp.lanlanex.movie.ui.view;

import java.awt.Cursor;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class MovieView$7 extends Tool {
    /**
     * Running sum of the offsets passed to moveBy since the last press.
     */
    double previousX, previousY;
    final MovieView owner;

    public MovieView$7(MovieView view,Cursor cursor) {
      super(cursor);
      owner = view;
    }

    public MovieView$7(MovieView view) {
      super(CursorFactory.getCursor(100));
      owner = view;
    }
    
    @Override
    public void onPressed(DragController event) {
      super.onPressed(event);
      owner.changed = true;
      // Zeroing on press makes the first drag apply the event's whole getX/getY as its step.
      previousX = 0;
      previousY = 0; 
      owner.snapshot();
      owner.updateView(owner.trackEditor.getTracks(), false, false);
    }
    
    @Override
    public void onDragged(DragController event) {
      super.onDragged(event);
      
      double offsetX, offsetY;
      // shift key pressed
      if (event.currentPointer.isConstrained()) {
        // Ratio of Y to X of the event; a magnitude under 1 means horizontal movement dominates.
        double slope = event.getY() / event.getX();
        // x strong
        if (Math.abs(slope) < 1) {
          offsetX = event.getX() - previousX;
          // Offsetting by -previousY brings the applied Y total back to 0, snapping to the
          // horizontal axis. Example: previous (10,4), event (20,5) gives slope 0.25, step
          // (10,-4), new total (20,0).
          offsetY = -previousY;
        // y strong
        } else {
          offsetX = -previousX;
          offsetY = event.getY() - previousY;
        }
      } else {
        offsetX = event.getX() - previousX;
        offsetY = event.getY() - previousY;
      }
      
      
      // After this update, the totals equal the position the tracks have been moved to, which
      // keeps the next delta relative.
      previousX += offsetX;
      previousY += offsetY;
      owner.trackEditor.moveBy(offsetX, offsetY);
      owner.updateView(owner.trackEditor.getTracks(), true, true);
    }
    
    @Override
    public void onReleased(DragController event) {
      super.onReleased(event);
      owner.updateView(owner.trackEditor.getTracks(), true, false);
    }
    
  }
