/*
 * Serves a combo box from a fixed array of BaseDataItem entries and keeps the selection in its own
 * field. findItem maps a BaseData value back to its array entry so that callers can select it.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import jp.lanlanex.model3Dp.IDa.BaseData;

public class BaseDataComboModel extends AbstractListModel implements ComboBoxModel {
	BaseDataItem[] items;

	BaseDataItem selected;
	
	public BaseDataComboModel(BaseDataItem[] items)
	{
		this.items = items;
	}

	@Override
	public Object getSelectedItem() {
		return this.selected;
	}

	@Override
	public void setSelectedItem(Object obj) {
		this.selected = (BaseDataItem)obj;
	}

	@Override
	public Object getElementAt(int idx) {
		return this.items[idx];
	}

	@Override
	public int getSize() {
		return this.items.length;
	}

	public BaseDataItem findItem(BaseData bid) {
		for(int i = 0; i < this.items.length; i++)
		{
			// Returns the first match in array order, or null when nothing matches. Each item's
			// data must be non-null, because equals is called on it.
			if(this.items[i].getData().equals(bid)){
				return this.items[i];
			}
		}
		return null;
	}

}
