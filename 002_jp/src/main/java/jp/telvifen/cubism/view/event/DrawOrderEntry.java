/*
 * Holds one selected draw data for a reorder: its part, its ID, its position before the move and
 * the position computed for it. Entries sort ascending by that old position.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.parts.PartsData;

class DrawOrderEntry implements Comparable
{
	//-------------------------------------
	//  System Fields
	//-------------------------------------
	final DrawOrderReorderer  editor;
	
	
	//-------------------------------------
	//  Public Fields
	//-------------------------------------
	PartsData  parts;
	ID  drawData;
	/**
	 * Set by the move methods; it stays 0 until one of them runs.
	 */
	int newIndex;
	int oldIndex;
	

	//-------------------------------------
	//  Constructor
	//-------------------------------------
	public DrawOrderEntry( DrawOrderReorderer editor, PartsData parts, ID drawData, int oldIndex )
	{
		this.editor   = editor;
		this.parts    = parts;
		this.drawData = drawData;
		this.oldIndex = oldIndex;
	}

	
	//-------------------------------------
	//  Implements Comparable
	//-------------------------------------
	@Override
	public int  compareTo( Object obj ) {
		// Ascending by old position: 2 sorts before 5 because 2-5 is negative.
		return oldIndex - ((DrawOrderEntry)obj ).oldIndex;
	}
}
