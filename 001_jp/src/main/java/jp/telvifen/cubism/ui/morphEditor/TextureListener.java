/*
 * Loads a chosen texture: each action event passes the TextureManager fixed at construction to the
 * owner's loadTexture, so every control that offers a texture gets its own listener instance.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextureListener implements ActionListener {

	// ■■■　フィールド　■■■

	final MorphEditorPanel  panel;
	private final TextureManager      texture;

	// ■■■　コンストラクタ　■■■

	TextureListener(MorphEditorPanel morphEditorPanel, TextureManager texture) {
		this.panel = morphEditorPanel;
		this.texture = texture;
	}

	// ■■■　i/f: ActionListener　■■■

	 /**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.owner.loadTexture(texture);
	}

}
