/*
 * Holds one dragged tree node for a drop: the parts it came from, one creator (draw or base, with
 * the other left null) and a two-level sort key. The key is the parts' position in the model, then
 * the item's index within those parts.
 */
package jp.telvifen.cubism.ui.partstree;

import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;

class DropItem {
	PartsData parts;
	DrawDataCreator drawCreator;
	IBaseDataCreator baseCreator;

	int sortLevel;
	int sortIndex;

	public DropItem( PartsData parts, DrawDataCreator creator, int sortLevel, int sortIndex ) {
		drawCreator=null;
		baseCreator=null;
		this.parts = parts;
		this.drawCreator = creator;
		this.sortLevel = sortLevel;
		this.sortIndex = sortIndex;
	}
	public DropItem( PartsData parts, IBaseDataCreator creator, int sortLevel, int sortIndex ) {
		drawCreator=null;
		baseCreator=null;
		this.parts = parts;
		this.baseCreator = creator;
		this.sortLevel = sortLevel;
		this.sortIndex = sortIndex;
	}

}
