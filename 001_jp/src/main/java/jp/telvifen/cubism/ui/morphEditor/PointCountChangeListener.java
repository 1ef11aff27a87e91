/*
 * Keeps the point-size slider and its caption in step: on every slider change the value goes to
 * the controller as a percent, then the given label is rewritten from the controller's
 * maxDistance.
 */
package jp.telvifen.cubism.ui.morphEditor;

import static a.Translator.tr2;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PointCountChangeListener implements ChangeListener {

	// ■■■　フィールド　■■■

	final MorphEditorPanel  panel;
	private final JLabel              label;

	// ■■■　コンストラクタ　■■■

	PointCountChangeListener(MorphEditorPanel morphEditorPanel, JLabel l) {
		panel = morphEditorPanel;
		label = l;
	}

	// ■■■　i/f: ChangeListener　■■■

	 /**
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		int percent = panel.pointSizeSlider.getValue();
		panel.owner.controller.fireScaleChanged(percent);
		// Runs after fireScaleChanged, so the text uses maxDistance as it stands once that call
		// returns; if that value is fractional the int cast drops the fraction, so 12.9 shows as
		// 12.
		label.setText(String.format(tr2("CUBI-0832") , (int)panel.owner.controller.maxDistance  ) );
	}

}
