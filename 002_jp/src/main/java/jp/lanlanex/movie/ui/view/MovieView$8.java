package jp.lanlanex.movie.ui.view;

import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.CursorTool;
import jp.lanlanex.framework.event.ViewportUtils;
import jp.lanlanex.ui.swing.cursor.CursorManager;

class MovieView$8 extends CursorTool {
    final MovieView owner;

    public MovieView$8(MovieView view) {
      super(CursorManager.getCursor(102));
      owner = view;
    }
    
    @Override
    public void onPressed(ClickTarget event) {
      // A press only refreshes. Dragging scrolls the viewport of unitPanel.
      owner.updateView(false, false);
    }
    
    @Override
    public void onDragged(ClickTarget event) {
      ViewportUtils.adjustViewPosition(owner.unitPanel, event);
    }
  }
