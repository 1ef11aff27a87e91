/*
 * Interface that gives components and windows one access point to the current selection, the undo
 * history and the clipboard.
 */
package jp.lanlanex.app;

import java.awt.datatransfer.Clipboard;

import jp.lanlanex.framework.selection.Selection;
import jp.lanlanex.ui.undo.UndoHistory;

/**
 * 所属する AppWindow 又は AppComponent からの便利なデータアクセス窓口。
 */
public interface AppContext {

	public Selection getSelection();

	public UndoHistory getUndoManager();

	public Clipboard getClipboard();



}
