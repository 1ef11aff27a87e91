/*
 * Click handler for a paired row's merge button: it clears the X parameter's merge-with-next flag
 * and has the owning ParamPanel rebuild every row, splitting the pair into single rows.
 */
package jp.telvifen.cubism.ui.gifanime;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.param.ParamDefDouble;

class DisableParamListener implements ActionListener {
	final ParamPanel owner;
	private final ParamDefDouble param;
	private final Model model;
	
	DisableParamListener(ParamPanel paramPanel, ParamDefDouble paramdefdouble, Model model_) {
		owner = paramPanel;
		param = paramdefdouble;
		model = model_;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
        try {
                param.setMergeWithNext(false);
                owner.buildControls(model);
            }
            catch (Exception ex) {
                // A failed rebuild is only printed and the click is otherwise ignored.
                ex.printStackTrace();
            }
	}

}
