package jp.lanlanex.movie.effect.lipSync;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

/**
 * The slider value must be a Double; the change applies to every instance.
 */
class ToleranceListener implements ValueListener
{
  @Override
  public void valueChanged(CustomEvent evt) {
    Object val = evt.getValue();
    MvEffect_LipSync.tolerance = (Double)val;
  }
}
