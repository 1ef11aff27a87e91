package jp.lanlanex.grid.ptCurve;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class SmoothEnabledListener implements ValueListener {
    /**
     * @see jp.lanlanex.ui.event.ValueListener#valueChanged(jp.lanlanex.ui.event.CustomEvent)
     */
    @Override
    public void valueChanged(CustomEvent e) {
      // The event data must be a Boolean. The flag is static, so it affects every later build, and
      // the repaint shows the change at once.
      CurvePathBuilder2.smoothEnabled = (Boolean) e.getDataB();
      CubismUpdater.repaintView();
    }
  }
