/*
 * Two-dimensional double vector built on UndoablePoint that can be interpolated, snapshotted for
 * undo and stored as XML element text. read parses the element text with DoublePointConverter and
 * write formats this vector back into it, so the two share one text format.
 */
package jp.lanlanex.graphics.geom;

import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.values.converter.ConverterException;
import jp.lanlanex.values.converter.DoublePointConverter;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class Vector2d_old extends UndoablePoint implements IInterpolatable {

	public Vector2d_old() {	
	}

	public Vector2d_old(double x,double y) {
		super(x,y);
	}

	@Override
	public IInterpolatable interpolate(IInterpolatable other, double t) {
		// Linear blend, this + (other - this) * t: from (0,0) to (10,4) at t = 0.25 yields
		// (2.5,1); other must be a Vector2d_old.
		return new Vector2d_old(this.x + (((Vector2d_old) other).x - this.x) * t,
				this.y + (((Vector2d_old) other).y - this.y) * t);
	}
	
	//  ----- [IInterpolatable] implements
	@Override
	public Vector2d_old getValue() throws UndoStateException {
		return new Vector2d_old(this.x, this.y);
	}

	@Override
	public void setValue(Object value) throws UndoStateException {
		Vector2d_old point = (Vector2d_old) value;
		this.x = point.x;
		this.y = point.y;
	}

	@Override
	public void read(XmlReader reader, Element elem)
			throws XmlSerializeException {
		try {
			// parse double
			UndoablePoint p = DoublePointConverter.parse(elem.getText());
			this.x = p.x;
			this.y = p.y;
		} catch (ConverterException e) {
			// Converter failures are rethrown wrapped in XmlSerializeException, and since parsing
			// comes before assignment, x and y keep their old values.
			throw new XmlSerializeException(e);
		}
	}

	@Override
	public void write(XsWriter writer, Element elem)
			throws XmlSerializeException {
		try {
			elem.setText(DoublePointConverter.format(this));
		} catch (ConverterException e) {
			throw new XmlSerializeException(e);
		}
	}
}
