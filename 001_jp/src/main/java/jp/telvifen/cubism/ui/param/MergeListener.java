/*
 * Handles the merge button of a single slider row. It sets the parameter's merge-with-next flag
 * and rebuilds the whole panel, so the next loadModel pairs this parameter with the following
 * double parameter.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.param.ParamDefDouble;

class MergeListener implements ActionListener {
	final ParamEditPanel owner;

	MergeListener(ParamEditPanel paramEditPanel,
			ParamDefDouble paramDefDouble, Model model) {
		this.owner = paramEditPanel;
		this.param = paramDefDouble;
		this.model = model;
	}

	private final ParamDefDouble param;
	private final Model model;

	@Override
	public void actionPerformed(ActionEvent e) {
		try {

			// Prepare to merge params
			param.setMergeWithNext(true);

			owner.loadModel(model);
			
		} catch (Exception e1) {
			// Exceptions from the rebuild are printed and not passed on to the event dispatch.
			e1.printStackTrace();
		}
	}
}
