/*
 * Float-precision counterpart of Point3d for interpolatable, undoable 3D values: getValue returns
 * a copy, setValue copies a Point3f's coordinates in, and interpolate blends linearly into a new
 * point.
 */
package jp.lanlanex.graphics.geom;

import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class Point3f implements IInterpolatable {

	public float x;
	public float y;
	public float z;

	public Point3f() {
	}

	public Point3f(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Narrows each double to float, losing precision beyond float; interpolate relies on this
	 * constructor because its float-times-double arithmetic yields doubles.
	 */
	public Point3f(double x, double y, double z) {
		this.x = (float) x;
		this.y = (float) y;
		this.z = (float) z;
	}

	@Override
	public Object getValue() throws UndoStateException {
		return new Point3f(this.x, this.y, this.z);
	}

	@Override
	public void setValue(Object value) throws UndoStateException {
		Point3f point3f = (Point3f) value;
		this.x = point3f.x;
		this.y = point3f.y;
		this.z = point3f.z;
	}

	@Override
	public void read(XmlReader reader, Element elem) throws XmlSerializeException {
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public void write(XsWriter writer, Element elem) throws XmlSerializeException {
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public IInterpolatable interpolate(IInterpolatable other, double t) {
		// From (0,0,0) to (4,8,12) at t = 0.25 this gives (1,2,3); the value is computed in double
		// and narrowed back to float.
		return new Point3f(this.x + (((Point3f) other).x - this.x) * t,
				this.y + (((Point3f) other).y - this.y) * t, this.z
						+ (((Point3f) other).z - this.z) * t);
	}
	
	@Override
	public String toString() {
		return String.format("[% 5.5f ,% 5.5f ,% 5.5f]", this.x, this.y, this.z);
	}

}
