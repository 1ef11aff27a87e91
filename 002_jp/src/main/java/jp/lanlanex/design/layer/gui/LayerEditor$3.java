/*
 * Listens for edit-change events and refreshes the editor with the first flag set, whatever the
 * event holds.
 */
package jp.lanlanex.design.layer.gui;

import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.ui.errors.EditChangeEvent;

class LayerEditor$3 implements EditChangeListener{

	final LayerEditor editor;

	LayerEditor$3(LayerEditor layereditor){
		editor = layereditor;
	}

	@Override
	public void stateChanged(EditChangeEvent undostateevent){
		editor.refresh(true, false);
	}
}
