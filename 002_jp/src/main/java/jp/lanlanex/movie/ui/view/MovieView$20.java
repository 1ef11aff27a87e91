/*
 * Move tool that positions the edited tracks with moveTo, using the drag event's offsets. A press
 * marks the owner as changed, snapshots and refreshes. Each drag moves and refreshes with both
 * flags true. A release refreshes once more with the second flag false.
 */
package jp.lanlanex.movie.ui.view;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class MovieView$20 extends Tool {
    final MovieView owner;

    public MovieView$20(MovieView view) {
      super(CursorFactory.getCursor(105));
      owner = view;
    }
    
    @Override
    public void onPressed(DragController event) {
      super.onPressed(event);
      owner.changed = true;
      // The snapshot is taken on press, before any moveTo call in onDragged.
      owner.snapshot();
      owner.updateView(owner.trackEditor.getTracks(), false, false);
    }
    
    @Override
    public void onDragged(DragController event) {
      super.onDragged(event);
      // Unlike the tools that call moveBy with deltas, this tool hands the offsets straight to
      // moveTo on every drag event.
      owner.trackEditor.moveTo(event.getOffsetX(), event.getOffsetY());
      owner.updateView(owner.trackEditor.getTracks(), true, true);
    }
    @Override
    public void onReleased(DragController event) {
      super.onReleased(event);
      owner.updateView(owner.trackEditor.getTracks(), true, false);
    }
  }
