package jp.telvifen.cubism.ui.partsTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.ui.meshedit.TexturePage;

class PartsTreeEditorActionListener implements ActionListener {
	/** リスナの属するツリーパネル */
	final PartsTreePanel owner;
	private final TexturePage cellEditor;

	PartsTreeEditorActionListener(PartsTreePanel owner, TexturePage cellEditor){
		this.owner = owner;
		this.cellEditor = cellEditor;
	}

	@Override
	public void actionPerformed(ActionEvent e){
		// Every action passes the same TexturePage, fixed at construction, to moveSelectedTo.
		this.owner.moveSelectedTo(cellEditor);
	}
}
