/*
 * Holds one row for ParamPanel: the ParamRange it edits, the listener that receives its button
 * commands, and whether its + and - buttons are enabled.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionListener;

import jp.lanlanex.framework.ID;

public class ParamEntry{
	public ParamEntry(ID.Param paramId, String label, float f, ParamRange range,
			ActionListener l, boolean enabled) {
		this.range = range;
		this.listener = l;
		this.enabled = enabled;
	}

	ActionListener listener;
	ParamRange range;
	boolean enabled;
	
	public ParamRange getRange(){
		return range;
	}


}
