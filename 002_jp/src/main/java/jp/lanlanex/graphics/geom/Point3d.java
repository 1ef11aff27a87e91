/*
 * Mutable double-precision 3D point that serves as an interpolatable, undoable value: getValue
 * hands out a fresh copy as a snapshot, setValue copies a snapshot's coordinates back, and
 * interpolate blends linearly into a new point. Equality compares the three coordinates exactly,
 * and hashCode is kept consistent with it.
 */
package jp.lanlanex.graphics.geom;

import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class Point3d implements IInterpolatable {

	public double x;
	public double y;
	public double z;

	public Point3d() {

	}

	public Point3d(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public Object getValue() throws UndoStateException {
		return new Point3d(this.x, this.y, this.z);
	}

	@Override
	public void setValue(Object value) throws UndoStateException {
		// The value must be a Point3d or subclass; anything else throws ClassCastException, and
		// null throws NullPointerException.
		Point3d point3d = (Point3d) value;
		this.x = point3d.x;
		this.y = point3d.y;
		this.z = point3d.z;
	}

	public double length() {
		return Math.sqrt(x * x + y * y + z * z);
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
		// Linear blend per axis, this + (other - this) * t: from (0,0,0) to (2,4,6) at t = 0.5
		// gives (1,2,3), and t outside 0..1 extrapolates.
		return new Point3d(this.x + (((Point3d) other).x - this.x) * t,
				this.y + (((Point3d) other).y - this.y) * t, this.z
						+ (((Point3d) other).z - this.z) * t);
	}
	
	@Override
	public String toString() {
		return String.format("[% 5.5f ,% 5.5f ,% 5.5f]", this.x, this.y, this.z);
	}
	
	@Override
	public boolean equals(Object obj){
		// Any Point3d subclass such as Vector3d compares equal when its coordinates match; because
		// == is used, a NaN coordinate never matches.
		if(!(obj instanceof Point3d)){
			return false;
		}
		Point3d point = (Point3d) obj;
		if(this.x == point.x && this.y == point.y && this.z == point.z){
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Adding 0.0 turns -0.0 into 0.0, so points that compare equal hash alike.
		long bits = Double.doubleToLongBits(this.x + 0.0);
		bits = bits * 31 + Double.doubleToLongBits(this.y + 0.0);
		bits = bits * 31 + Double.doubleToLongBits(this.z + 0.0);
		return (int) (bits ^ (bits >>> 32));
	}

}
