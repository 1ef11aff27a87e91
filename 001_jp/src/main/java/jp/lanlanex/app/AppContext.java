/*
 * Gives code access to the application's state manager model, its history source view and a
 * clipboard through one interface.
 */
package jp.lanlanex.app;

import java.awt.datatransfer.Clipboard;

import jp.lanlanex.framework.undo.StateManager;
import jp.lanlanex.ui.errors.HistorySource;

public interface AppContext {
	/**
	 * アプリケーションモデルを返す。
	 */
	public StateManager getModel();

	
	public HistorySource getView();
	
	public Clipboard getClipboard();
}
