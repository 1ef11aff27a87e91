/*
 * Developer-mode FPS slider listener: the Double event value becomes the model's fps, and then the
 * view recomputes its layout sizes.
 */
package jp.lanlanex.movie.ui.timeline;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class FpsListener implements ValueListener{
  final TimeLineModel model;

  FpsListener(TimeLineModel model){
    this.model = model;
  }

  @Override
  public void valueChanged(ValueEvent a){
    double v = ((Double)a.getValue()).doubleValue();
    this.model.setFps(v);
    this.model.getView().updateLayoutSizes();
  }
}
