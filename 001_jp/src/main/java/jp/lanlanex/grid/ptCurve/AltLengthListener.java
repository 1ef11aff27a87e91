/*
 * Listener for the developer-mode checkbox that switches CurvePathBuilder2 to its alternate
 * handle-length formula, then requests a repaint.
 */
package jp.lanlanex.grid.ptCurve;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class AltLengthListener implements ValueListener {
    /**
     * @see jp.lanlanex.value.event.ValueListener#valueChanged(jp.lanlanex.value.event.ValueEvent)
     */
    @Override
    public void valueChanged(ValueEvent e) {
      // The cast expects the event to carry a Boolean value.
      CurvePathBuilder2.useAltLength = (Boolean) e.getValue();
      CubismUpdater.repaintView();
    }
  }
