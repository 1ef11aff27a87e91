/*
 * Listens for selection changes, casts each event's selection to LayerSelection and passes it to
 * the editor through access$000. A selection of any other type fails that cast.
 */
package jp.lanlanex.design.layer.gui;

import jp.lanlanex.design.layer.select.LayerSelection;
import jp.lanlanex.framework.selection.SelectionEvent;
import jp.lanlanex.framework.selection.SelectionListener;

class LayerEditor$4 implements SelectionListener{

	final LayerEditor editor;

	LayerEditor$4(LayerEditor layereditor){
		editor = layereditor;
	}

	@Override
	public void selectionChanged(SelectionEvent event){
		LayerSelection selection = (LayerSelection)event.getSelection();
		LayerEditor.access$000(editor, selection);
	}
}
