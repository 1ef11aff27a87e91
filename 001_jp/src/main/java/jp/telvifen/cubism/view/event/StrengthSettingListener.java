package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

////////////////////////////////////////////////////////////
/** 強さ設定用リスナ
 */
////////////////////////////////////////////////////////////
class StrengthSettingListener implements ValueListener {

    //=========================================================
    //= Public method
    //=========================================================
    @Override
    public void onValueChanged(CustomEvent event) {

        // getDataB must hold a Double. The value is stored without a range check, so the slider is
        // what bounds it.
        double num = ((Double) event.getDataB()).doubleValue();
        BrushSettings.strength = num;

    }
}
