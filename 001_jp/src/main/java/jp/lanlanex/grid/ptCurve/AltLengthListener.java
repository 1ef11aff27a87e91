package jp.lanlanex.grid.ptCurve;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class AltLengthListener implements ValueListener {
    /**
     * @see jp.lanlanex.ui.event.ValueListener#valueChanged(jp.lanlanex.ui.event.CustomEvent)
     */
    @Override
    public void valueChanged(CustomEvent e) {
      // The event data must be a Boolean. The static flag switches every later sharp-corner handle
      // computation between the two length methods.
      CurvePathBuilder2.useAltLength = (Boolean) e.getDataB();
      CubismUpdater.repaintView();
    }
  }
