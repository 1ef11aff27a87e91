package jp.telvifen.cubism.view.event;

import a.Translator;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.framework.property.DoubleSliderEditor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

public class ViewSettings{

	static double
		ratioValue = 0.5,		// 一次変換と、バイリニアの割合
		sizeValue = 100,		// 一辺の画素数
		stepValue = 0.05;		// ベジエコントロールポイントが多項式上に乗るステップ
	
	static{
		// Runs once when the class loads and registers three sliders in the shared PropertyEditor.
		// The sliders write straight into these statics, within the ranges 0 to 1, 1 to 400 and
		// 0.01 to 1.
		PropertyEditor pframe = PropertyEditor.getInstance();

		pframe.addProperty(new DoubleSliderEditor(
				Translator.tr2("CUBI-1025"), ratioValue, 0, 1, 2, new ValueListener() {
					public void valueChanged(final ValueEvent ve) {
						ratioValue = (Double) ve.getValue();
					}
				}));
		
		pframe.addProperty(new DoubleSliderEditor(
				Translator.tr2("CUBI-1026"), sizeValue, 1, 400, 1, new ValueListener() {
					public void valueChanged(final ValueEvent ve) {
						sizeValue = (Double) ve.getValue();
					}
				}));
		
		pframe.addProperty(new DoubleSliderEditor(
				Translator.tr2("CUBI-1027"), stepValue, 0.01, 1, 2, new ValueListener() {
					public void valueChanged(final ValueEvent ve) {
						stepValue = (Double) ve.getValue();
					}
				}));
	}

}
