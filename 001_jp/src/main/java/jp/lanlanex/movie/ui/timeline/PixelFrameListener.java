/*
 * Developer-mode Pixel/Frame slider listener: the Double event value becomes the zoom in pixels
 * per frame, and then the view recomputes its layout sizes.
 */
package jp.lanlanex.movie.ui.timeline;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class PixelFrameListener implements ValueListener{
  final TimeLineModel model;

  PixelFrameListener(TimeLineModel model){
    this.model = model;
  }

  @Override
  public void valueChanged(ValueEvent a){
    double v = ((Double)a.getValue()).doubleValue();
    this.model.setZoom(v);
    this.model.getView().updateLayoutSizes();
  }
}
