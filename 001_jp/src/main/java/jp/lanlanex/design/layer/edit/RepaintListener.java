/*
 * Clears the editor's selection and repaints whenever a reorder compound reports a state change.
 */
package jp.lanlanex.design.layer.edit;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class RepaintListener implements EditChangeListener{
	RepaintListener(LayerOrderer orderer){
		this.owner = orderer;
	}
	
	LayerOrderer owner;

	@Override
	public void stateChanged(EditChangeEvent e) {
		owner.editor.clearSelectionAndRepaint();
	}

}
