package jp.lanlanex.framework.undo;

import jp.lanlanex.framework.ID;

/**
 * Frame event that carries an ID.Param array alongside the source and type.
 */
public class ParamStateChangeEvent extends FrameEvent{

	ID.Param[] params;

	public ParamStateChangeEvent(UndoableState source, int type, ID.Param[] params) {
		super(source, type);
		this.params = params;
	}

	public ID.Param[] getParams() {
		return params;
	}
}
