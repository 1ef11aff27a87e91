/*
 * Holds three rotation angles, one per axis, as a mutable value that compares, hashes, copies and
 * prints by its components. It round-trips through the XML serializer under the keys x, y and z.
 */
package jp.lanlanex.graphics.threeD;

import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class Angle3D implements XsSerializable {
	public double angleX;
	public double angleY;
	public double angleZ;

	public Angle3D() {
	}

	public Angle3D(double ax, double ay, double az) {
		angleX = ax;
		angleY = ay;
		angleZ = az;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof Angle3D)) {
			return false;
		}
		Angle3D a = (Angle3D) obj;
		// The comparison is exact: 0.0 and -0.0 count as equal, but NaN never equals itself, so an
		// angle holding NaN is not equal even to its own clone.
		if (angleX != a.angleX || angleY != a.angleY || angleZ != a.angleZ) {
			return false;
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		// Adding 0.0 turns -0.0 into 0.0, so values that equals treats as the same hash the same.
		int h = Double.valueOf(angleX + 0.0).hashCode();
		h = 31 * h + Double.valueOf(angleY + 0.0).hashCode();
		h = 31 * h + Double.valueOf(angleZ + 0.0).hashCode();
		return h;
	}

	@Override
	public Object clone() {
		return new Angle3D(angleX, angleY, angleZ);
	}

	@Override
	public String toString() {
		return "" + angleX + " , " + angleY + " , " + angleZ;
	}

	@Override
	public void read(XsReader reader, Element element) throws XmlSerializeException {
		// The keys must match the ones write uses, or reading a written angle loses its
		// components.
		angleX = reader.readDouble(element, "x");
		angleY = reader.readDouble(element, "y");
		angleZ = reader.readDouble(element, "z");
	}

	@Override
	public void write(XsWriter writer, Element context) {
		writer.writeDouble(context, "x", angleX);
		writer.writeDouble(context, "y", angleY);
		writer.writeDouble(context, "z", angleZ);
	}
}
