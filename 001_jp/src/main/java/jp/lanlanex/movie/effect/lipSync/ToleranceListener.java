/*
 * Copies each new value from the developer-mode slider into the static tolerance that
 * generateKeyframes uses to thin out keys.
 */
package jp.lanlanex.movie.effect.lipSync;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class ToleranceListener implements ValueListener
{
  @Override
  public void valueChanged(ValueEvent evt) {
    Object val = evt.getValue();
    MvEffect_LipSync.tolerance = (Double)val;
  }
}
