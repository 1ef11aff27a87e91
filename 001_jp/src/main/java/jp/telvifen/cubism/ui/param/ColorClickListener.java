/*
 * On each click, asks CubismCtrlUtil to pick a color for the parameter whose id comes from the
 * panel's ParamDefColor.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.backup.CubismCtrlUtil;

class ColorClickListener implements ActionListener{
	final ColorParamPanel panel;
	
	ColorClickListener(ColorParamPanel panel ) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		CubismCtrlUtil.pickParamColor(panel.param.getId());
	}

}
