package jp.telvifen.cubism.ui.partsTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.ui.meshedit.Texture2;

class PartsTreeEditorActionListener implements ActionListener {
	/** リスナの属するツリーパネル */
	final PartsTreePanel owner;
	private final Texture2 cellEditor;

	PartsTreeEditorActionListener(PartsTreePanel owner, Texture2 cellEditor){
		this.owner = owner;
		this.cellEditor = cellEditor;
	}

	@Override
	public void actionPerformed(ActionEvent e){
		// Every action passes the same Texture2, fixed at construction, to moveSelectedTo.
		this.owner.moveSelectedTo(cellEditor);
	}
}
