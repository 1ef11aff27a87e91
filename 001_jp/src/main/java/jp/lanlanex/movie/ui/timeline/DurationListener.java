/*
 * Developer-mode Duration slider listener: the event value must be an Integer, which is stored as
 * the duration in frames before the view recomputes its layout sizes.
 */
package jp.lanlanex.movie.ui.timeline;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class DurationListener implements ValueListener{
  final TimeLineModel model;

  DurationListener(TimeLineModel model){
    this.model = model;
  }

  @Override
  public void valueChanged(ValueEvent a){
    int v = ((Integer)a.getValue()).intValue();
    this.model.setDuration(v);
    this.model.getView().updateLayoutSizes();
  }
}
