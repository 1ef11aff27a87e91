/*
 * Holds one dragged tree entry while a drop is applied: the PartsData it came from, one creator
 * (draw or base, depending on which constructor is used) and two sort keys. performDrop picks its
 * branch by whichever creator is non-null.
 */
package jp.telvifen.cubism.ui.partsTree;

import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;

/*******************
 * ドロップアイテム
 */
class DropItem{
	PartsData parts;
	DrawDataCreator drawCreator;
	IBaseDataCreator baseCreator;	
	
	
	/**
	 * Position of the source PartsData in the model, and the primary sort key.
	 */
	int order;
	int index;   //同レベルのインデックス
	
	final PartsTreeDropHandler owner;
	
	public DropItem(PartsTreeDropHandler owner,PartsData parts,DrawDataCreator drawCreator,int order,int index){
		this.owner = owner;
		
		this.parts = parts;
		this.drawCreator = drawCreator;
		this.order = order;
		this.index = index;
	}
	
	
	public DropItem(PartsTreeDropHandler owner,PartsData parts,IBaseDataCreator baseCreator,int order,int index){
		this.owner = owner;
		
		this.parts = parts;
		this.baseCreator = baseCreator;
		this.order = order;
		this.index = index;
	}
	
}
