/*
 * Copies a color picked in an editor into the owning LightingSettings as its material color,
 * reapplies it through updateMaterialColor, then runs the callback when one was given.
 */
package jp.lanlanex.design.jogl;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class ColorListener implements ValueListener {
    final LightingSettings owner;
    private final Runnable callback;

    ColorListener(LightingSettings lightingSettings, Runnable callback) {
        owner = lightingSettings;
        this.callback = callback;
    }

    @Override
    public void valueChanged(ValueEvent e)
    {
        owner.materialColor = (LDColor) e.getValue();
        owner.updateMaterialColor();
        if(callback != null) callback.run();
    }
    
}
