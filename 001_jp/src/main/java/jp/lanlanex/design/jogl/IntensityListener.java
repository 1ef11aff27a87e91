/*
 * Stores a slider's Double value, narrowed to float, as the owning LightingSettings intensity,
 * recomputes the material color from it, then runs the callback if it is non-null.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class IntensityListener implements ValueListener {
    final LightingSettings owner;
    private final Runnable callback;

    IntensityListener(LightingSettings lightingSettings, Runnable callback) {
        owner = lightingSettings;
        this.callback = callback;
    }

    @Override
    public void valueChanged(ValueEvent e)
    {
        double value = ((Double) e.getValue()).doubleValue();
        owner.intensity = (float) value;
        owner.updateMaterialColor();
        if(callback != null) callback.run();
    }
    
}
