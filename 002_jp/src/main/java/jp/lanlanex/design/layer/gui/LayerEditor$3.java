package jp.lanlanex.design.layer.gui;

import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;

class LayerEditor$3 implements UndoEditListener{

	final LayerEditor editor;

	LayerEditor$3(LayerEditor layereditor){
		editor = layereditor;
	}

	@Override
	public void onStateChanged(UndoStateEvent undostateevent){
		editor.refresh(true, false);
	}
}
