/*
 * Sends undo and redo commands to the owning TemplateUI on key presses made while the platform
 * shortcut modifier is held.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import jp.lanlanex.util.GuiUtils;

/**
 * テンプレート画面のショートカットキーを処理します(Ctrl/Cmd+Z で元に戻す、Ctrl/Cmd+Y でやり直し)。
 */
class ActionHandler implements KeyListener {

	final TemplateUI owner;

	ActionHandler(TemplateUI owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Without the shortcut modifier, plain Z or Y presses are ignored.
		if ((e.getModifiers() & GuiUtils.shortcutMask) == 0) {
			return;
		}
		if (e.getKeyCode() == KeyEvent.VK_Z) {
			owner.onCommand("CMD_UNDO");
		} else if (e.getKeyCode() == KeyEvent.VK_Y) {
			owner.onCommand("CMD_REDO");
		}
	}

	/**
	 * Only keyPressed acts; release and typed events do nothing.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}
}
