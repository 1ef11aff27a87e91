/*
 * Writes a slider's Double value into the viewer's eye x coordinate, then repaints without
 * rebuilding display lists; a non-Double value fails at the cast.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class EyeXListener implements ValueListener {
    final JoglViewer owner;

    EyeXListener(JoglViewer joglviewer) {
        owner = joglviewer;
    }

    @Override
    public void valueChanged(ValueEvent e)
    {
        double value = ((Double) e.getValue()).doubleValue();
        owner.eye.x = value;
        owner.requestRedraw(false);
    }
    
}
