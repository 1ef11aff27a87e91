/*
 * Stores each value reported by the strength slider in the static BrushSettings.strength field,
 * replacing the previous value.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

////////////////////////////////////////////////////////////
/** 強さ設定用リスナ
 */
////////////////////////////////////////////////////////////
class StrengthSettingListener implements ValueListener {

    //=========================================================
    //= Public method
    //=========================================================
    @Override
    public void valueChanged(ValueEvent event) {

        // The event value must be a Double; any other type makes this cast throw
        // ClassCastException.
        double num = ((Double) event.getValue()).doubleValue();
        BrushSettings.strength = num;

    }
}
