/*
 * Listener for the developer-mode slider that sets the smoothing tension used by
 * CurvePathBuilder2, then requests a repaint.
 */
package jp.lanlanex.grid.ptCurve;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class TensionListener implements ValueListener {
    /**
     * @see jp.lanlanex.value.event.ValueListener#valueChanged(jp.lanlanex.value.event.ValueEvent)
     */
    @Override
    public void valueChanged(ValueEvent e) {
      // The event carries a Double, which is unboxed and then narrowed to float.
      CurvePathBuilder2.tension = (float) (double) ((Double)e.getValue());
      CubismUpdater.repaintView();
    }
  }
