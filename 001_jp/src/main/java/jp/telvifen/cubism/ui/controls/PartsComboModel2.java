package jp.telvifen.cubism.ui.controls;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.telvifen.cubism.ui.paletteEdit.PartsDataItem;

/**
 * Model for combo box that provides a list based on the values in an array
 * of parts.
 *
 */
public class PartsComboModel2 extends AbstractListModel implements ComboBoxModel
{
	PartsData[] parts;
	PartsDataItem selected;
	
	public PartsComboModel2(PartsData[] p)
	{
		parts=p;
	}
	
	
	public Object getSelectedItem() {return selected;}						// Return the object itself.
	/**
	 * Any type other than PartsDataItem throws ClassCastException; null clears the selection.
	 */
	public void setSelectedItem(Object o) {selected = (PartsDataItem)o;}
	
	public PartsDataItem findItem(IDa.PartsData idPart)
	{
		// Returns a new wrapper on each call, or null when no part matches.
		for(int i=0; i<parts.length; i++) if(parts[i].getPartsData().equals(idPart)) return new PartsDataItem(parts[i]);
		
		return null;
	}
	/**
	 * A new wrapper is made per call, so matching the selection against list elements relies on
	 * PartsDataItem equality, not identity.
	 */
	public Object getElementAt(int index) {return new PartsDataItem(parts[index]);}	
	public int getSize() {return parts.length;}
}
