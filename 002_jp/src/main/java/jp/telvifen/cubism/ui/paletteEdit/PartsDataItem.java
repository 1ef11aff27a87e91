/*
 * Wraps a PartsData for a combo box and shows its local name. Two wrappers are equal when the IDs
 * returned by getPartsData are equal.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import jp.lanlanex.model3Dp.parts.PartsData;

public class PartsDataItem {
	PartsData partsData;

	public PartsData getPartsData(){
		return this.partsData;
	}

	public PartsDataItem(PartsData partsData) {
		this.partsData = partsData; 
	}

	@Override
	public String toString() {
		return partsData.getLocalName();
	}

	@Override
	public boolean equals(Object target) {
		if(target == null){
			return false;
		}
		if(!(target instanceof PartsDataItem)){
			return false;
		}
		PartsDataItem other = (PartsDataItem)target;
		return this.partsData.getPartsData().equals(other.partsData.getPartsData());
	}
	
}
