/*
 * Reads ErrorReporter's errors on every call instead of keeping a copy.
 */
package jp.telvifen.cubism.ui.list;

import javax.swing.AbstractListModel;

import jp.telvifen.cubism.ErrorReporter;

/**
 * The list model backed by the reported errors.
 * 
 * @see PartsListPanel
 *
 */
class ItemListModel extends AbstractListModel {
	public ItemListModel() 
	{
		super();
	}

	public Object getElementAt(int index) {
		Object out = null;
		try {
			out = ErrorReporter.getErrors().get(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	public int getSize() {
		return ErrorReporter.getErrors().size();
	}
	
	public void refresh() {
		// Marks every row as changed, since no record of what changed is kept.
		fireContentsChanged(this, 0, getSize());
	}

}
