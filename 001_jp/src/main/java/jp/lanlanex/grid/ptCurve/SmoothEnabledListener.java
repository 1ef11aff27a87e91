/*
 * Listener for the developer-mode checkbox that switches CurvePathBuilder2's handle-smoothing pass
 * on or off, then requests a repaint so the next build reflects it.
 */
package jp.lanlanex.grid.ptCurve;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class SmoothEnabledListener implements ValueListener {
    /**
     * @see jp.lanlanex.value.event.ValueListener#valueChanged(jp.lanlanex.value.event.ValueEvent)
     */
    @Override
    public void valueChanged(ValueEvent e) {
      CurvePathBuilder2.smoothEnabled = (Boolean) e.getValue();
      CubismUpdater.repaintView();
    }
  }
