/*
 * Panning tool: a press only refreshes the owning view, and each drag scrolls the viewport holding
 * the unit panel through ViewportScroller by the drag event.
 */
package jp.lanlanex.movie.ui.view;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.framework.input.ViewportScroller;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class MovieView$8 extends Tool {
    final MovieView owner;

    public MovieView$8(MovieView view) {
      super(CursorFactory.getCursor(102));
      owner = view;
    }
    
    @Override
    public void onPressed(DragController event) {
      owner.updateView(false, false);
    }
    
    @Override
    public void onDragged(DragController event) {
      ViewportScroller.adjustViewPosition(owner.unitPanel, event);
    }
  }
