/*
 * Undoable edit that switches a tabbed pane between two selected indices. While it changes the
 * selection it sets the tabKey client property to true and resets it to false in a finally block,
 * so selection listeners can tell undo- or redo-driven changes from user clicks. create marks the
 * edit undoable without changing the selection.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl.edit;

import javax.swing.JTabbedPane;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.lanlanex.ui.errors.NamedEdit;

public class TabSelectionEdit extends NamedEdit{

	public static Object tabKey = new Object();

	JTabbedPane tabbedPane; // to control
	/**
	 * Index selected by undo; redoIndex is the one redo selects.
	 */
	int undoIndex;
	int redoIndex;

	public TabSelectionEdit(JTabbedPane tab, int undoIndex, int redoIndex) {
		super(Translator.tr2("CUBI-1765"));
		this.tabbedPane = tab;
		this.undoIndex = undoIndex;
		this.redoIndex = redoIndex;
	}

	public static TabSelectionEdit create(JTabbedPane tab, int undoIndex, int redoIndex) {
		TabSelectionEdit edit =  new TabSelectionEdit(tab, undoIndex, redoIndex);
		edit.setUndoable(true);
		return edit;
	}

	@Override
	public void undo() {
		if (!canUndo()) {
		    throw new CannotUndoException();
		}

		this.tabbedPane.putClientProperty(tabKey, true);
		try{
			this.tabbedPane.setSelectedIndex(this.undoIndex);
		}
		finally{
			this.tabbedPane.putClientProperty(tabKey, false);
		}

		redoable = true;
		undoable = false;
		fireStateChanged(true);
	}

	@Override
	public void redo() {

		if (!canRedo()) {
            throw new CannotRedoException();
        }
		this.tabbedPane.putClientProperty(tabKey, true);
		try{
			this.tabbedPane.setSelectedIndex(this.redoIndex);
		}
		finally{
			this.tabbedPane.putClientProperty(tabKey, false);
		}
		redoable = false;
		undoable = true;
		fireStateChanged(false);
	}

}
