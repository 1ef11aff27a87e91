/*
 * Sets the first three specular light components of the owning LightingSettings to one slider
 * value, so the specular light stays grey, then runs the callback when it is non-null.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class LightSpecularListener implements ValueListener {
    final LightingSettings owner;
    private final Runnable callback;

    LightSpecularListener(LightingSettings lightingSettings, Runnable callback) {
        owner = lightingSettings;
        this.callback = callback;
    }

    @Override
    public void valueChanged(ValueEvent e)
    {
        double value = ((Double) e.getValue()).doubleValue();
        owner.lightSpecular[2] = owner.lightSpecular[1] = owner.lightSpecular[0] = (float) value;
        if(callback != null) callback.run();
    }
    
}
