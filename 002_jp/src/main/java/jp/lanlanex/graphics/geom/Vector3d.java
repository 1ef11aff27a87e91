/*
 * Double 3D vector that extends Point3d, mixing in-place operations (normalize, scale, add), which
 * return this for chaining, with ones that return new vectors (scaled, subtract). It inherits
 * length, equals and hashCode from Point3d and overrides the interpolation and undo methods so
 * they produce Vector3d instances.
 */
package jp.lanlanex.graphics.geom;

import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 
 * Double type 3 dimension vector.
 * 
 */
public class Vector3d extends Point3d {

	public Vector3d() {	
	}

	public Vector3d(double x,double y,double z) {
		super(x,y,z);
	}

	public Vector3d(Point3d p1,Point3d p2) {
		// Builds the vector from p1 to p2: p1 = (1,1,1) and p2 = (4,5,1) give (3,4,0).
		this(p2.x - p1.x,p2.y - p1.y,p2.z - p1.z);
	}

	/**
	 * <b>Changes</b> underlying values
	 * @return
	 */
	public Vector3d normalize(){
		double len = this.length();
		// A zero-length vector stays (0,0,0) instead of dividing by zero into NaN; otherwise
		// (3,4,0) becomes (0.6,0.8,0).
		if(len == 0){
			this.x = 0;
			this.y = 0;
			this.z = 0;
		}else{
			this.x = this.x / len;
			this.y = this.y / len; 
			this.z = this.z / len;
		}
		return this;
	}
	
	/**
	 * not affect to origin.
	 * @param mul
	 * @return
	 */
	public Vector3d scaled(double mul) {
		return new Vector3d(this.x * mul,this.y * mul,this.z * mul);
	}
	
	/**
	 * affect to underlying values
	 * @param mul
	 * @return
	 */
	public Vector3d scale(double mul) {
		this.x = this.x * mul;
		this.y = this.y * mul;
		this.z = this.z * mul;
		return this;
	}
	
	/**
	 * subtract.
	 * 
	 * @param p
	 * @return
	 */
	public Vector3d subtract(Point3d p) {
		// Unlike add, leaves this vector unchanged and returns the difference as a new Vector3d.
		return new Vector3d(this.x - p.x, this.y - p.y, this.z - p.z);
	}
	
	/**
	 * addition
	 * @param p
	 * @return
	 */
	public Vector3d add(Point3d p) {
		this.x = this.x + p.x;
		this.y = this.y + p.y;
		this.z = this.z + p.z;
		return this;
	};
	
	//  ----- [IInterpolatable] implements
	@Override
	public IInterpolatable interpolate(IInterpolatable other, double t) {
		return new Vector3d(this.x + (((Vector3d) other).x - this.x) * t,
				this.y + (((Vector3d) other).y - this.y) * t, this.z
						+ (((Vector3d) other).z - this.z) * t);
	}

	@Override
	public Object getValue() throws UndoStateException {
		return new Vector3d(this.x, this.y,this.z);
	}

	@Override
	public void setValue(Object value) throws UndoStateException {
		// Only a Vector3d is accepted here; a plain Point3d snapshot throws ClassCastException.
		Vector3d point = (Vector3d) value;
		this.x = point.x;
		this.y = point.y;
		this.z = point.z;
	}

	@Override
	public void read(XmlReader reader, Element elem)
			throws XmlSerializeException {
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public void write(XsWriter writer, Element elem)
			throws XmlSerializeException {
		throw new RuntimeException("Not Implemented");
	}
}
