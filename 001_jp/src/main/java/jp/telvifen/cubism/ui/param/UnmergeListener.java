/*
 * Handles the merge button of a paired row. It clears the X parameter's merge-with-next flag and
 * reloads the model, so the pair splits into separate rows unless name-based _X/_Y pairing still
 * applies to it. Exceptions are printed only.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.param.ParamDefDouble;

class UnmergeListener implements ActionListener {
	final ParamEditPanel owner;

	UnmergeListener(ParamEditPanel paramEditPanel, ParamDefDouble paramDefDouble,
			Model model) {
		this.owner = paramEditPanel;
		this.param = paramDefDouble;
		this.model = model;
	}

	private final ParamDefDouble param;
	private final Model model;

	@Override
	public void actionPerformed(ActionEvent e) {
		try {

			param.setMergeWithNext(false);

			owner.loadModel(model);
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
