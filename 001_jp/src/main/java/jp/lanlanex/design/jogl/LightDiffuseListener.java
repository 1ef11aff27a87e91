/*
 * Sets the first three diffuse light components of the owning LightingSettings to the same slider
 * value, giving a grey diffuse light, then runs the callback if it is non-null.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class LightDiffuseListener implements ValueListener {
    final LightingSettings owner;
    private final Runnable callback;

    LightDiffuseListener(LightingSettings lightingSettings, Runnable callback) {
        owner = lightingSettings;
        this.callback = callback;
    }

    @Override
    public void valueChanged(ValueEvent e)
    {
        double value = ((Double) e.getValue()).doubleValue();
        owner.lightDiffuse[2] = owner.lightDiffuse[1] = owner.lightDiffuse[0] = (float) value;
        if(callback != null) callback.run();
    }
    
}
