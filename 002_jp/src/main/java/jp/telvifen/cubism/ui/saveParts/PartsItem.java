/*
 * Wraps one PartsData as an entry of the part selection list, labelled by its IDa.
 */
package jp.telvifen.cubism.ui.saveParts;

import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.parts.PartsData;

class PartsItem {
	final PartsSaveSelector owner;

	PartsData partsData;

	public PartsItem(PartsSaveSelector owner, PartsData aPartsData) {
		this.owner = owner;
		partsData = aPartsData;
	}

	@Override
	public String toString() {
		IDa data = partsData.getPartsData();
		// Concatenation with "" turns a null IDa into "null".
		return data + "";
	}
}
