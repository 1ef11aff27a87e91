/*
 * Sets the red, green and blue ambient light components of the owning LightingSettings to one
 * slider value, so the ambient light stays grey, then runs the callback when one was given.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class LightAmbientListener implements ValueListener {
    final LightingSettings owner;
    private final Runnable callback;

    LightAmbientListener(LightingSettings lightingSettings, Runnable callback) {
        owner = lightingSettings;
        this.callback = callback;
    }

    @Override
    public void valueChanged(ValueEvent e)
    {
        double value = ((Double) e.getValue()).doubleValue();
        owner.lightAmbient[2] = owner.lightAmbient[1] = owner.lightAmbient[0] = (float) value;
        if(callback != null) callback.run();
    }
    
}
