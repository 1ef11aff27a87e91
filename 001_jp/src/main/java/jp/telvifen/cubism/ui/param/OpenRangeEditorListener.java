/*
 * Opens the main frame's range editor for the parameter of one single slider row and passes along
 * the row's label button. Any exception is printed and swallowed, so a failed open leaves the
 * panel as it was.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ui.v.rangeviewer.RangeModel;
import jp.telvifen.cubism.ui.v.widgets.ActionLabel;

class OpenRangeEditorListener implements ActionListener {
	final ParamEditPanel owner;

	OpenRangeEditorListener(ParamEditPanel paramEditPanel, RangeModel model,
			ActionLabel button) {
		this.owner  = paramEditPanel;
		this.editor = model;
		this.button = button;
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
