/*
 * Float 3D vector on Point3f that adds rotations about the Y and Z axes, each returning a new
 * vector and leaving this one unchanged; interpolation and undo snapshots produce Vector3f
 * instances.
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
 * Float type 3 dimension vector.
 * 
 */
public class Vector3f extends Point3f {

	public Vector3f() {	
	}

	public Vector3f(float x,float y,float z) {
		super(x,y,z);
	}

	public Vector3f(double x,double y,double z) {
		super((float)x,(float)y,(float)z);
	}

	

	//  ----- [IInterpolatable] implements
	@Override
	public IInterpolatable interpolate(IInterpolatable other, double t) {
		return new Vector3f(this.x + (((Vector3f) other).x - this.x) * t,
				this.y + (((Vector3f) other).y - this.y) * t, this.z
						+ (((Vector3f) other).z - this.z) * t);
	}

	@Override
	public Object getValue() throws UndoStateException {
		return new Vector3f(this.x, this.y,this.z);
	}

	@Override
	public void setValue(Object value) throws UndoStateException {
		Vector3f point = (Vector3f) value;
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

	/**
	 * <pre>
	 *     cos  sin | x
	 * Y = -sin cos | z
	 * </pre>
	 * @param y
	 * @return
	 */
	public Vector3f rotateY(double y){
		
		// The angle is in radians, and the parameter shadows the field y, so this.y carries the
		// unchanged Y coordinate; for example (1,0,0) turned by π/2 gives about (0,0,-1).
		double cos = Math.cos(y);
		double sin = Math.sin(y);
		return new Vector3f((float)(x * cos + z * sin),this.y,(float)(-x * sin + z * cos));
	}
	
	
	/**<pre>
	 * cos -sin | x
	 * sin  cos | y
	 * </pre>
	 * @param z
	 * @return
	 */
	public Vector3f rotateZ(double z){
		
		// The angle parameter shadows the field z, so this.z carries the unchanged Z coordinate;
		// (1,0,0) turned by π/2 radians gives about (0,1,0).
		double cos = Math.cos(z);
		double sin = Math.sin(z);
		return new Vector3f((float)(x * cos - y * sin),(float)(x * sin + y * cos),this.z);
	}
	
}
