/*
 * Writes color changes from value events into the document parameter fixed at construction, then
 * refreshes the view.
 */
package jp.telvifen.cubism.backup;

import java.awt.Color;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.color.ColorXsParam;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.framework.ID.Param;

class ColorParamListener implements ValueListener
{
    private final Param param;
    ColorParamListener(Param param_)
    {
        param = param_;
    }
    
    @Override
    public void valueChanged(ValueEvent e)
    {
        // The event value must be a java.awt.Color; any other type throws ClassCastException here.
        Color value0 = (Color) e.getValue();
        ColorXsParam value = new ColorXsParam(param, new LDColor(value0));
        CubismApp.documents.setValue(param, value, true);

        // The view is disposed before it is repainted.
        CubismUpdater.disposeView();
        CubismUpdater.repaintView();
    }
}
