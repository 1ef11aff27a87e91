/*
 * Abstract editable point on UndoablePoint that leaves setPosition to subclasses and adds no
 * transform implementation of its own.
 */
package jp.lanlanex.graphics.edit;

import jp.telvifen.type_editor.UndoablePoint;

public abstract class AbstractEditablePoint extends UndoablePoint
		implements EditablePoint {
	
	
	
	/**
	 * default constructor
	 */
	public AbstractEditablePoint() {
	}
	
	/**
	 * point constructor
	 * @param x
	 * @param y
	 */
	public AbstractEditablePoint(float x,float y) {
		super(x,y);
	}
	
	@Override
	abstract public void setPosition(double x, double y);


}
