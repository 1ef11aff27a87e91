/*
 * Serves a combo box from a PartsData array and wraps an entry in a new PartsDataItem on each
 * access. PartsDataItem compares by the wrapped parts ID, so these fresh wrappers still equal the
 * stored selection.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.parts.PartsData;

public class PartsComboModel extends AbstractListModel implements ComboBoxModel {
	PartsData[] parts;

	PartsDataItem selected;
	
	public PartsComboModel(PartsData[] parts)
	{
		this.parts = parts;
	}

	@Override
	public Object getSelectedItem() {
		return this.selected;
	}

	@Override
	public void setSelectedItem(Object obj) {
		this.selected = (PartsDataItem)obj;
	}
	
	public PartsDataItem findItem(IDa.PartsData pid)
	{
		for(int i = 0; i < this.parts.length; i++)
		{
			if(this.parts[i].getPartsData().equals(pid)){
				// A new wrapper is built on every call, so callers must compare results with
				// equals rather than ==.
				return new PartsDataItem(this.parts[i]);
			}
		}
		return null;
	}


	@Override
	public Object getElementAt(int idx) {
		// Same as findItem: each call builds a new wrapper around the array entry.
		return new PartsDataItem(this.parts[idx]);
	}

	@Override
	public int getSize() {
		return this.parts.length;
	}

}
