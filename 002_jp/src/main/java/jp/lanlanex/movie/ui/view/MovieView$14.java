package jp.lanlanex.movie.ui.view;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

/** 拡大レイヤリスナ */
  class MovieView$14 extends Tool {
    /**
     * Holds the direction chosen at construction: true doubles the scale, false halves it.
     */
    boolean zoomIn;
    final MovieView owner;

    /**
     * Each press multiplies the unit panel's scale by 2 or by 0.5, keeping the pressed point as
     * the zoom center, then refreshes the view.
     */
    public MovieView$14(MovieView view,boolean zoomIn) {
      super(zoomIn ? CursorFactory.getCursor(103)
          : CursorFactory.getCursor(104));
      owner = view;
      this.zoomIn = zoomIn;
    }
    
    @Override
    public void onPressed(DragController event) {
      double o = owner.unitPanel.getScale();
      // Example: at scale 1.5, zoom-in gives 3.0 and zoom-out gives 0.75.
      double z = this.zoomIn ? 2 : .5;
      owner.unitPanel.zoomAt(event.currentPointer.getPoint(), o *z);
      owner.updateView(false, false);
    }
    
    /**
     * Dragging has no effect, so one press gives exactly one zoom step.
     */
    @Override
    public void onDragged(DragController event) {
    }
    
  }
