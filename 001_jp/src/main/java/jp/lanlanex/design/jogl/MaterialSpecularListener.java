/*
 * Sets the first three material specular components of the owning LightingSettings to one slider
 * value; unlike the color and intensity listeners, it does not call updateMaterialColor before
 * running the optional callback.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class MaterialSpecularListener implements ValueListener {
    final LightingSettings owner;
    private final Runnable callback;

    MaterialSpecularListener(LightingSettings lightingSettings, Runnable callback) {
        owner = lightingSettings;
        this.callback = callback;
    }

    @Override
    public void valueChanged(ValueEvent e)
    {
        double value = ((Double) e.getValue()).doubleValue();
        owner.materialSpecular[2] = owner.materialSpecular[1] = owner.materialSpecular[0] = (float) value;
        if(callback != null) callback.run();
    }
    
}
