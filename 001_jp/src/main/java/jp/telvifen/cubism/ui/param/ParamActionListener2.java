package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ui.v.rangeviewer.RangeModel;
import jp.telvifen.cubism.ui.v.widgets.ActionLabel;

/**
 * Clicking a single slider's label opens the range editor for its parameter, with the label passed
 * along. Errors are only printed.
 */
class ParamActionListener2 implements ActionListener {
	final ParamEditPanel owner;

	ParamActionListener2(ParamEditPanel paramEditPanel, RangeModel model2,
			ActionLabel button2) {
		this.owner  = paramEditPanel;
		this.editor = model2;
		this.button = button2;
	}
	
	private final RangeModel editor;
	private final ActionLabel button;

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			CubismApp.mainFrame.editParamRange(editor.getParamId(), button);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
