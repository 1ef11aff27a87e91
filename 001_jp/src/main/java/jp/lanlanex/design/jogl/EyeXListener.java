package jp.lanlanex.design.jogl;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class EyeXListener implements ValueListener {
    final JoglViewer owner;

    EyeXListener(JoglViewer joglviewer) {
        owner = joglviewer;
    }

    @Override
    public void onValueChanged(CustomEvent e)
    {
        double value = ((Double) e.getValue()).doubleValue();
        // Redraws without rebuilding display lists. eye only affects the projection when
        // lookAtMode is false.
        owner.eye.x = value;
        owner.requestRedraw(false);
    }
    
}
