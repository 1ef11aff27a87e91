/*
 * Keeps a 4x4 transform in a 16-double array and builds it up by post-multiplication. translate,
 * scale and each rotate variant fill a fresh identity matrix and pass it to multiply, which
 * replaces the array. invert and transformPoint read the same array, and transformPoint divides by
 * the homogeneous w. toArray, toFloatArray and copyTo hand out copies of the elements, and write
 * and read store them in XML as m0 to m15.
 */
package jp.lanlanex.design.jogl;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

import jp.lanlanex.graphics.geom.Point3d;
import jp.lanlanex.graphics.geom.Vector3d;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * OpenGL の 4x4 変換行列です。要素は OpenGL と同じ列優先 (m[col*4+row]) で持ちます。
 * translate/rotate/scale/multiply は glTranslate などと同じく右から掛けるので、
 * 最後に掛けた変換が点に最初に効きます。角度は度です。
 */
public class GLMatrix implements XsSerializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The array starts all zero. The no-arg constructor sets the diagonal, which gives the
	 * identity.
	 */
	private double[] m = new double[16];

	public GLMatrix() {
		// In column-major order, indices 0, 5, 10 and 15 are the diagonal.
		m[0] = m[5] = m[10] = m[15] = 1;
	}

	/**
	 * m is already its own new array, so copying into it leaves this matrix independent of src.
	 */
	public GLMatrix(GLMatrix src) {
		setMatrix(src);
	}

	public static GLMatrix translation(double x, double y, double z) {
		GLMatrix r = new GLMatrix();
		r.translate(x, y, z);
		return r;
	}

	public static GLMatrix rotation(double degrees, Vector3d axis) {
		GLMatrix r = new GLMatrix();
		r.rotate(degrees, axis);
		return r;
	}

	/** 2D のアフィン変換を XY 平面の変換として持つ行列を作ります。 */
	public static GLMatrix fromAffine(AffineTransform a) {
		GLMatrix r = new GLMatrix();
		// Column 0 gets (scaleX, shearY), column 1 gets (shearX, scaleY) and column 3 gets the
		// translation, so x' = scaleX*x + shearX*y + translateX as in AffineTransform. The z row
		// and the w row stay identity.
		r.m[0] = a.getScaleX();
		r.m[1] = a.getShearY();
		r.m[4] = a.getShearX();
		r.m[5] = a.getScaleY();
		r.m[12] = a.getTranslateX();
		r.m[13] = a.getTranslateY();
		return r;
	}

	/**
	 * Returns the same result as fromAffine.
	 */
	public static GLMatrix from(AffineTransform a) {
		return fromAffine(a);
	}

	public void setMatrix(GLMatrix src) {
		// Copies into the existing array, so no array is shared with src afterwards.
		System.arraycopy(src.m, 0, m, 0, 16);
	}

	/** this = this * b */
	public void multiply(GLMatrix b) {
		// The sums go into a new array because m is still being read inside the loop. Example:
		// with this = translate(1,0,0) and b = scale(2,2,2), r[0] = 2 and r[12] = 1, so the point
		// (1,0,0) maps to (3,0,0).
		double[] r = new double[16];
		for (int col = 0; col < 4; col++) {
			for (int row = 0; row < 4; row++) {
				double s = 0;
				for (int k = 0; k < 4; k++) {
					// m[k*4+row] is this(row,k) and b.m[col*4+k] is b(k,col).
					s += m[k * 4 + row] * b.m[col * 4 + k];
				}
				r[col * 4 + row] = s;
			}
		}
		m = r;
	}

	public void translate(double x, double y, double z) {
		GLMatrix t = new GLMatrix();
		// The translation goes in column 3, at indices 12 to 14.
		t.m[12] = x;
		t.m[13] = y;
		t.m[14] = z;
		multiply(t);
	}

	/** 中心を移す (その点への平行移動を掛ける) */
	public void setAxis(Point3d p) {
		translate(p.x, p.y, p.z);
	}

	public void scale(double x, double y, double z) {
		GLMatrix t = new GLMatrix();
		// The factors go on the diagonal. A factor of 0 makes the matrix singular, and invert then
		// throws.
		t.m[0] = x;
		t.m[5] = y;
		t.m[10] = z;
		multiply(t);
	}

	/** 軸 (x,y,z) まわりに degrees 度回転します (glRotated と同じ)。 */
	public void rotate(double degrees, double x, double y, double z) {
		double len = Math.sqrt(x * x + y * y + z * z);
		// A zero-length axis leaves the matrix unchanged rather than dividing by zero.
		if (len == 0) return;
		// After normalizing, any nonzero length gives the same rotation: an axis of (0,0,5) acts
		// like (0,0,1).
		x /= len;
		y /= len;
		z /= len;
		double a = Math.toRadians(degrees);
		double c = Math.cos(a), s = Math.sin(a), t = 1 - c;
		GLMatrix r = new GLMatrix();
		// For rotateZ(90), c=0, s=1 and t=1 give m[0]=0, m[1]=1, m[4]=-1 and m[5]=0, so (1,0,0)
		// maps to (0,1,0).
		r.m[0] = x * x * t + c;
		r.m[1] = y * x * t + z * s;
		r.m[2] = x * z * t - y * s;
		r.m[4] = x * y * t - z * s;
		r.m[5] = y * y * t + c;
		r.m[6] = y * z * t + x * s;
		r.m[8] = x * z * t + y * s;
		r.m[9] = y * z * t - x * s;
		r.m[10] = z * z * t + c;
		multiply(r);
	}

	public void rotate(double degrees, Vector3d axis) {
		rotate(degrees, axis.x, axis.y, axis.z);
	}

	/**
	 * Does the same as rotate(degrees, axis). The axis passes through the current origin, not
	 * through a chosen point.
	 */
	public void rotateAround(double degrees, Vector3d axis) {
		rotate(degrees, axis.x, axis.y, axis.z);
	}

	public void rotateX(double degrees) {
		rotate(degrees, 1, 0, 0);
	}

	public void rotateY(double degrees) {
		rotate(degrees, 0, 1, 0);
	}

	public void rotateZ(double degrees) {
		rotate(degrees, 0, 0, 1);
	}

	/** 逆行列を返します。 */
	public GLMatrix invert() throws NoninvertibleTransformException {
		// inv gets the adjugate from cofactors. The receiver is not changed, and a new matrix is
		// returned.
		double[] a = m;
		double[] inv = new double[16];
		inv[0] = a[5] * a[10] * a[15] - a[5] * a[11] * a[14] - a[9] * a[6] * a[15] + a[9] * a[7] * a[14] + a[13] * a[6] * a[11] - a[13] * a[7] * a[10];
		inv[4] = -a[4] * a[10] * a[15] + a[4] * a[11] * a[14] + a[8] * a[6] * a[15] - a[8] * a[7] * a[14] - a[12] * a[6] * a[11] + a[12] * a[7] * a[10];
		inv[8] = a[4] * a[9] * a[15] - a[4] * a[11] * a[13] - a[8] * a[5] * a[15] + a[8] * a[7] * a[13] + a[12] * a[5] * a[11] - a[12] * a[7] * a[9];
		inv[12] = -a[4] * a[9] * a[14] + a[4] * a[10] * a[13] + a[8] * a[5] * a[14] - a[8] * a[6] * a[13] - a[12] * a[5] * a[10] + a[12] * a[6] * a[9];
		inv[1] = -a[1] * a[10] * a[15] + a[1] * a[11] * a[14] + a[9] * a[2] * a[15] - a[9] * a[3] * a[14] - a[13] * a[2] * a[11] + a[13] * a[3] * a[10];
		inv[5] = a[0] * a[10] * a[15] - a[0] * a[11] * a[14] - a[8] * a[2] * a[15] + a[8] * a[3] * a[14] + a[12] * a[2] * a[11] - a[12] * a[3] * a[10];
		inv[9] = -a[0] * a[9] * a[15] + a[0] * a[11] * a[13] + a[8] * a[1] * a[15] - a[8] * a[3] * a[13] - a[12] * a[1] * a[11] + a[12] * a[3] * a[9];
		inv[13] = a[0] * a[9] * a[14] - a[0] * a[10] * a[13] - a[8] * a[1] * a[14] + a[8] * a[2] * a[13] + a[12] * a[1] * a[10] - a[12] * a[2] * a[9];
		inv[2] = a[1] * a[6] * a[15] - a[1] * a[7] * a[14] - a[5] * a[2] * a[15] + a[5] * a[3] * a[14] + a[13] * a[2] * a[7] - a[13] * a[3] * a[6];
		inv[6] = -a[0] * a[6] * a[15] + a[0] * a[7] * a[14] + a[4] * a[2] * a[15] - a[4] * a[3] * a[14] - a[12] * a[2] * a[7] + a[12] * a[3] * a[6];
		inv[10] = a[0] * a[5] * a[15] - a[0] * a[7] * a[13] - a[4] * a[1] * a[15] + a[4] * a[3] * a[13] + a[12] * a[1] * a[7] - a[12] * a[3] * a[5];
		inv[14] = -a[0] * a[5] * a[14] + a[0] * a[6] * a[13] + a[4] * a[1] * a[14] - a[4] * a[2] * a[13] - a[12] * a[1] * a[6] + a[12] * a[2] * a[5];
		inv[3] = -a[1] * a[6] * a[11] + a[1] * a[7] * a[10] + a[5] * a[2] * a[11] - a[5] * a[3] * a[10] - a[9] * a[2] * a[7] + a[9] * a[3] * a[6];
		inv[7] = a[0] * a[6] * a[11] - a[0] * a[7] * a[10] - a[4] * a[2] * a[11] + a[4] * a[3] * a[10] + a[8] * a[2] * a[7] - a[8] * a[3] * a[6];
		inv[11] = -a[0] * a[5] * a[11] + a[0] * a[7] * a[9] + a[4] * a[1] * a[11] - a[4] * a[3] * a[9] - a[8] * a[1] * a[7] + a[8] * a[3] * a[5];
		inv[15] = a[0] * a[5] * a[10] - a[0] * a[6] * a[9] - a[4] * a[1] * a[10] + a[4] * a[2] * a[9] + a[8] * a[1] * a[6] - a[8] * a[2] * a[5];
		// The determinant is expanded along the stored first column (a[0..3]) against the matching
		// cofactors.
		double det = a[0] * inv[0] + a[1] * inv[4] + a[2] * inv[8] + a[3] * inv[12];
		// Only an exact zero or NaN throws. A nearly singular matrix passes and gives very large
		// entries.
		if (det == 0 || Double.isNaN(det)) {
			throw new NoninvertibleTransformException("determinant is " + det);
		}
		GLMatrix r = new GLMatrix();
		for (int i = 0; i < 16; i++) {
			r.m[i] = inv[i] / det;
		}
		return r;
	}

	/** 点 (x,y,z) を変換して dst[0..2] に入れます。 */
	public void transformPoint(double x, double y, double z, double[] dst) {
		// w is the fourth row applied to (x,y,z,1). For matrices built only from translate, scale,
		// rotate and fromAffine that row stays (0,0,0,1), so w is 1. A w of 0 would give infinite
		// or NaN coordinates, and nothing checks for it.
		double w = m[3] * x + m[7] * y + m[11] * z + m[15];
		double rx = m[0] * x + m[4] * y + m[8] * z + m[12];
		double ry = m[1] * x + m[5] * y + m[9] * z + m[13];
		double rz = m[2] * x + m[6] * y + m[10] * z + m[14];
		// dst must have at least 3 elements.
		dst[0] = rx / w;
		dst[1] = ry / w;
		dst[2] = rz / w;
	}

	/** src を変換して dst に入れます (src と dst は同じでもよい)。 */
	public void transform(Point3d src, Point3d dst) {
		// The temporary array holds all three results before dst is written, which is why src and
		// dst may be the same object.
		double[] r = new double[3];
		transformPoint(src.x, src.y, src.z, r);
		dst.x = r[0];
		dst.y = r[1];
		dst.z = r[2];
	}

	/** 列優先の16要素のコピーです (glMultMatrixd などに渡せます)。 */
	public double[] toArray() {
		// Returns a copy, so changing the array has no effect on the matrix.
		return m.clone();
	}

	/**
	 * Gives the same copy as toArray.
	 */
	public double[] getMatrix() {
		return toArray();
	}

	/** 列優先の16要素の float のコピーです。 */
	public float[] toFloatArray() {
		float[] r = new float[16];
		copyTo(r);
		return r;
	}

	public void copyTo(float[] dst) {
		for (int i = 0; i < 16; i++) {
			// Each element is narrowed to float. dst must have at least 16 elements.
			dst[i] = (float) m[i];
		}
	}

	public void write(XsWriter writer, Element elem) {
		for (int i = 0; i < 16; i++) {
			// Keys m0 to m15 follow the column-major index. read depends on these same keys.
			writer.writeDouble(elem, "m" + i, m[i]);
		}
	}

	public void read(XsReader reader, Element elem) {
		for (int i = 0; i < 16; i++) {
			// Overwrites all 16 elements in place. A missing key leaves the result to readDouble.
			m[i] = reader.readDouble(elem, "m" + i);
		}
	}
}
