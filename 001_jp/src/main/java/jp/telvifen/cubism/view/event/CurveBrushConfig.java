/*
 * Holds four static brush tunables and, when the class is first initialized, registers one slider
 * for each with the shared PropertyEditor. Each slider starts at its field's current value and
 * gets a listener that writes later changes back into that field.
 */
package jp.telvifen.cubism.view.event;

import a.Translator;
import jp.lanlanex.framework.property.DoubleSliderEditor;
import jp.lanlanex.framework.property.PropertyEditor;

public class CurveBrushConfig {

	static double fixedStrength = 0.5;
	static double maxLength = 100;
	static double minDensity = 0.05;
	static double densityScale = 0.1;

	static {
		PropertyEditor editor = PropertyEditor.getInstance();
		editor.addProperty(new DoubleSliderEditor(Translator.tr2("CUBI-1020"), fixedStrength, 0.0, 1.0, 2, new CurveFactorListener()));
		editor.addProperty(new DoubleSliderEditor(Translator.tr2("CUBI-1021"), maxLength, 1.0, 400.0, 1, new CurveLengthListener()));
		// The third slider feeds minDensity through CurveScaleListener and the fourth feeds
		// densityScale through CurveDensityListener.
		editor.addProperty(new DoubleSliderEditor(Translator.tr2("CUBI-1022"), minDensity, 0.01, 50.0, 2, new CurveScaleListener()));
		editor.addProperty(new DoubleSliderEditor(Translator.tr2("CUBI-1023"), densityScale, 0.01, 1.0, 2, new CurveDensityListener()));
	}
}
