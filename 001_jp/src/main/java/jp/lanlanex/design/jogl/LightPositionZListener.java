/*
 * Writes a slider's Double value, narrowed to float, into index 2 of the owner's lightPosition,
 * leaving the other components unchanged, then runs the callback if one was given.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class LightPositionZListener implements ValueListener {
    final LightingSettings owner;
    private final Runnable callback;

    LightPositionZListener(LightingSettings lightingSettings, Runnable callback) {
        owner = lightingSettings;
        this.callback = callback;
    }

    @Override
    public void valueChanged(ValueEvent e)
    {
        double value = ((Double) e.getValue()).doubleValue();
        owner.lightPosition[2] = (float) value;
        if(callback != null) callback.run();
    }
    
}
