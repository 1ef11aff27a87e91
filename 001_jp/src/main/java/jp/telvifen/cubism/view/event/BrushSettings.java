/*
 * Registers three slider editors with the shared PropertyEditor once, when the class loads; each
 * slider's listener writes its value back into the matching static field.
 */
package jp.telvifen.cubism.view.event;

import static a.Translator.tr2;

import jp.lanlanex.framework.property.DoubleSliderEditor;
import jp.lanlanex.framework.property.PropertyEditor;

////////////////////////////////////////////////////////////
/** ブラシ設定クラス
 */
////////////////////////////////////////////////////////////
public class BrushSettings {

    static double strength = 0.5f;

    static double radius = 100;

    static double tolerance = 0.05;

    static {

        PropertyEditor editor = PropertyEditor.getInstance();

        // The ranges are 0 to 1 for strength, 1 to 400 for radius and 0.01 to 1 for tolerance, and
        // each slider starts at its field's initial value.
        editor.addProperty(new DoubleSliderEditor(tr2("CUBI-1025"), strength,
            0, 1.0f, 2, new StrengthSettingListener()));

        editor.addProperty(new DoubleSliderEditor(tr2("CUBI-1026"), radius,
            1f, 400f, 1, new RadiusSettingListener()));

        editor.addProperty(new DoubleSliderEditor(tr2("CUBI-1027"), tolerance,
            0.01, 1f, 2, new ToleranceSettingListener()));

    }

}
