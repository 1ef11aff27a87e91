package jp.telvifen.cubism.view.event;

import i18n.CubismText;
import jp.lanlanex.framework.property.PropertyFrame;
import jp.lanlanex.framework.property.SliderProperty;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

public class ViewSettings{

	static double
		ratioValue = 0.5,		// 一次変換と、バイリニアの割合
		sizeValue = 100,		// 一辺の画素数
		stepValue = 0.05;		// ベジエコントロールポイントが多項式上に乗るステップ
	
	static{
		// Runs once when the class loads and registers three sliders in the shared PropertyFrame.
		// The sliders write straight into these statics, within the ranges 0 to 1, 1 to 400 and
		// 0.01 to 1.
		PropertyFrame pframe = PropertyFrame.getInstance();

		pframe.addProperty(new SliderProperty(
				CubismText.getText("CUBI-1025"), ratioValue, 0, 1, 2, new ValueListener() {
					public void valueChanged(final ValueEvent ve) {
						ratioValue = (Double) ve.getValue();
					}
				}));
		
		pframe.addProperty(new SliderProperty(
				CubismText.getText("CUBI-1026"), sizeValue, 1, 400, 1, new ValueListener() {
					public void valueChanged(final ValueEvent ve) {
						sizeValue = (Double) ve.getValue();
					}
				}));
		
		pframe.addProperty(new SliderProperty(
				CubismText.getText("CUBI-1027"), stepValue, 0.01, 1, 2, new ValueListener() {
					public void valueChanged(final ValueEvent ve) {
						stepValue = (Double) ve.getValue();
					}
				}));
	}

}
