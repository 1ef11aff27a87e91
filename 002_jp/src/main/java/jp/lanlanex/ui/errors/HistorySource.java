/*
 * Contract for an undo history. It stores the UndoableEdits passed to addEdit, undoes and redoes
 * them, and exposes the stored list. It also registers TextEventListeners for change notices and
 * records a StateMemento of the selection tied to a given edit, separately for the undo side and
 * the redo side.
 */
package jp.lanlanex.ui.errors;

import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import jp.lanlanex.framework.undo.StateMemento;
import jp.lanlanex.ui.textComponent.event.TextEventListener;

/**
 * ヒストリを持つUndo機能を提供するインターフェース実装クラスが
 * Undo可能なすべてのEditオブジェクトの管理を行う
 */

public interface HistorySource {
	
	/*** UndoRedo ********************************************************************************************/
	
	/**
	 * @throws CannotUndoException
	 */
	public void undo() throws CannotUndoException;

	public boolean canUndo();
	public void redo() throws CannotRedoException;
	public boolean canRedo();
	
	/*
	 * サポート 
	 */

	/** Editオブジェクトを保存管理 
	 */
	public boolean addEdit(UndoableEdit edit);

	public List getEdits();

	/**
	 * 変更通知（TextEvent）を受信するリスナー
	 * @param e
	 */
	public void addListener(TextEventListener e);

	/* 選択状態の管理 */
	/**
	 * 該当のUndoableEditオブジェクトに関連づけた選択状態を保存する
	 * @param edit 適用対象のUndoableEditオブジェクト
	 * @return 保存した選択状態
	 */
	public StateMemento saveRedoSelection(UndoableEdit edit);
	/**
	 * Same as saveRedoSelection, but records the state for the undo side of the edit.
	 */
	public StateMemento saveUndoSelection(UndoableEdit edit);
}
