package jp.lanlanex.grid.ptCurve;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class TensionListener implements ValueListener {
    /**
     * @see jp.lanlanex.ui.event.ValueListener#valueChanged(jp.lanlanex.ui.event.CustomEvent)
     */
    @Override
    public void valueChanged(CustomEvent e) {
      // The event data must be a Double. The slider keeps tension within 0 to 1.
      CurvePathBuilder2.tension = (float) (double) ((Double)e.getDataB());
      CubismUpdater.repaintView();
    }
  }
