/*
 * Abstract base for editable points backed by UndoablePoint; subclasses must supply setPosition,
 * and transform is inherited as a no-op.
 */
package jp.lanlanex.graphics.edit;

import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;

public abstract class AbstractEditable extends UndoablePoint implements EditablePoint {
	
	@Override
	abstract public void setPosition(double x, double y);

	//----- methods in interface EditablePoint
	@Override
	public void transform(ITransform m) throws TransformException {
		// not transformed by default
	}

}
