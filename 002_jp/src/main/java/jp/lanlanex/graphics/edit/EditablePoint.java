package jp.lanlanex.graphics.edit;

import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.ui.undo.ValueAccessor;

/**
 * 
 * Editable point interface with position getter/setter and value accessor.
 * 
 *
 */
public interface EditablePoint extends ValueAccessor {
	
	/**
	 * Get x point position.
	 * @return
	 */
	public double getX();
	
	/**
	 * Get y point position.
	 * @return
	 */
	public double getY();
	
	/**
	 * set x,y point position.
	 */
	void setPosition(double x,double y);
	
	/**
	 * Transform position by ITransform transform.
	 * 
	 * @param transform
	 */
	void transform(ITransform transform) throws TransformException;
}
