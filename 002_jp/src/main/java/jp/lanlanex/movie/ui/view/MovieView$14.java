package jp.lanlanex.movie.ui.view;

import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.CursorTool;
import jp.lanlanex.ui.swing.cursor.CursorManager;

/** 拡大レイヤリスナ */
  class MovieView$14 extends CursorTool {
    boolean zoomIn;
    final MovieView owner;

    public MovieView$14(MovieView view,boolean zoomIn) {
      super(zoomIn ? CursorManager.getCursor(103)
          : CursorManager.getCursor(104));
      owner = view;
      this.zoomIn = zoomIn;
    }
    
    @Override
    public void onPressed(ClickTarget event) {
      double o = owner.unitPanel.getScale();
      // Each click doubles or halves the current scale around the click point: 1.0 becomes 2.0 or
      // 0.5.
      double z = this.zoomIn ? 2 : .5;
      owner.unitPanel.zoomAt(event.current.getPoint(), o *z);
      owner.updateView(false, false);
    }
    
    /**
     * Dragging deliberately does nothing.
     */
    @Override
    public void onDragged(ClickTarget event) {
    }
    
  }
