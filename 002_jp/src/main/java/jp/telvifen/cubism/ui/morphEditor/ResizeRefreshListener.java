package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import jp.lanlanex.thread.UtThread;

class ResizeRefreshListener extends ComponentAdapter {
	final EditorHolder owner;

	ResizeRefreshListener(EditorHolder owner) {
		this.owner = owner;
	}
	
	@Override
	public void componentShown(ComponentEvent e) {
		refresh();
	}

	// サイズ変更時に表示を更新
	@Override
	public void componentResized(ComponentEvent e) {
		refresh();
	}
	
	/**
	 * updateDisplay is deferred through UtThread.invokeLater instead of running inside the event
	 * handler, for both show and resize. owner.parent is read when the task runs.
	 */
	private void refresh() {
		UtThread.invokeLater( new Runnable() {
			@Override
			public void run() {
				owner.parent.updateDisplay();
			}
		});		
	}
}
