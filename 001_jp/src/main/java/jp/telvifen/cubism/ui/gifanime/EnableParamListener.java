/*
 * Click handler for a single-axis row's merge button: it sets the parameter's merge-with-next flag
 * and rebuilds the owning ParamPanel's rows, so the next double parameter joins it in one paired
 * row.
 */
package jp.telvifen.cubism.ui.gifanime;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.param.ParamDefDouble;

class EnableParamListener
implements ActionListener {

	final ParamPanel owner;

	private final ParamDefDouble param;

	private final Model model;

	EnableParamListener(ParamPanel paramPanel, ParamDefDouble pdd, Model model_) {
		owner = paramPanel;
		param = pdd;
		model = model_;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
        try {
            param.setMergeWithNext(true);
            owner.buildControls(model);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
	}

}
