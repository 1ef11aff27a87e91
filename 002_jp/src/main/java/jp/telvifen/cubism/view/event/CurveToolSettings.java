/*
 * Keeps four tuning values for the curve tool as static fields shared by every user of the class.
 * On first use of the class, a slider for each is added to the shared PropertyEditor, and each
 * slider's listener writes the new value straight back into its field.
 */
package jp.telvifen.cubism.view.event;

import a.Translator;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.framework.property.DoubleSliderEditor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

public class CurveToolSettings {
	/**
	 * These starting values are also what each slider is created with.
	 */
	static double spacingRatio = 0.10;
	static double smoothness = 0.50;
	static double maxDistance = 100.;
	static double tolerance = 0.05;

	static{
		// Runs once, on first use of the class, so each slider is added to the shared
		// PropertyEditor a single time.
		PropertyEditor f = PropertyEditor.getInstance();

		f.addProperty(new DoubleSliderEditor(Translator.tr2("CUBI-1020"), smoothness, 0.0, 1.0, 2,
							   new ValueListener() {
								   @Override
								   public void valueChanged(ValueEvent ev) {
									   // ev.getValue() is cast to Double, so the slider must
									   // report a Double or the cast throws.
									   smoothness = (Double) ev.getValue();
								   }
							   }));

		f.addProperty( new DoubleSliderEditor( Translator.tr2("CUBI-1021"), maxDistance, 1.0, 400.0, 1, new ValueListener() {
			@Override
			public void valueChanged(ValueEvent ev) {
				maxDistance = (Double) ev.getValue();
			}
		}));

		f.addProperty( new DoubleSliderEditor( Translator.tr2("CUBI-1022"), tolerance, 0.01, 50.0, 2, new ValueListener() {
			@Override
			public void valueChanged(ValueEvent ev) {
				tolerance = (Double) ev.getValue();
			}
		}));

		f.addProperty(new DoubleSliderEditor(Translator.tr2("CUBI-1023"), spacingRatio, 0.01, 1.0, 2,
							   new ValueListener() {
								   @Override
								   public void valueChanged(ValueEvent ev) {
									   spacingRatio = (Double) ev.getValue();
								   }
							   }));
	}
}
