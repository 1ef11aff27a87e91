package jp.telvifen.type_editor;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.Duplicable;

/**
 * AffineTransform used as an undoable value: getValue snapshots a copy and setValue overwrites
 * this object in place.
 */
public class AffineMatrix extends AffineTransform implements
		Duplicable {
	public AffineMatrix() {
		super();
	}

	/**
	 * コピーコンストラクタ
	 */
	public AffineMatrix(AffineTransform at) {
		super(at);
	}

	public AffineMatrix(AffineMatrix at) {
		super(at);
	}

	private AffineMatrix(double[] matr) {
		super(matr);
	}

	@Override
	public Object getValue() throws CloneException {
		return new AffineMatrix(this);
	}

	@Override
	public void setValue(Object v) throws CloneException {
		// v must be an AffineMatrix; the matrix is replaced in place, so holders of this
		// object see the restored value.
		super.setTransform((AffineMatrix) v);
	}

	/**
	 * matr uses the AffineTransform(double[]) layout: m00, m10, m01, m11, then the optional m02,
	 * m12.
	 */
	static public AffineMatrix fromMatrix(double[] matr) {
		return new AffineMatrix(matr);
	}

	static public AffineMatrix translation(double tx, double ty) {
		AffineMatrix newtr = new AffineMatrix();
		newtr.setToTranslation(tx, ty);
		return newtr;
	}

	static public AffineMatrix scaling(double sx, double sy) {
		AffineMatrix newtr = new AffineMatrix();
		newtr.setToScale(sx, sy);
		return newtr;
	}

	/**
	 * 逆行列オブジェクトの作成
	 * 
	 * @return 逆行列オブジェクト
	 */
	public AffineMatrix inverse() throws NoninvertibleTransformException {
		// Calls super.createInverse because this class's own override throws. Fails with
		// NoninvertibleTransformException when the determinant is zero.
		return new AffineMatrix(super.createInverse());
	}

	public Point2 inverseTransformPoint(Point2 source,
			Point2 result) throws NoninvertibleTransformException {
		// A null result allocates a new point. The cast holds because transform returns the
		// destination it is given.
		return (Point2) super.inverseTransform(source,
				result != null ? result : new Point2());
	}

	public Point2 transformPoint(Point2 source,
			Point2 result) {
		return (Point2) super.transform(source,
				result != null ? result : new Point2());
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.awt.geom.AffineTransform#transform(java.awt.geom.Point2D[],
	 *      int, java.awt.geom.Point2D[], int, int)
	 */
	public void transformPoints(Point2[] a, int aOffset,
			Point2[] b, int bOffset, int length) {
		for (int i = 0; i < length; i++) {
			if (b[bOffset + i] == null) {
				b[bOffset + i] = new Point2();
			}
		}
		super.transform(a, aOffset, b, bOffset, length);
	}

	/**
	 * Don't call!! use inverse()
	 * 
	 * @see java.awt.geom.AffineTransform#createInverse()
	 */
	@Override
	public AffineTransform createInverse()
			throws NoninvertibleTransformException {
		// Always throws, so callers use inverse() and get an AffineMatrix instead of a plain
		// AffineTransform.
		throw new RuntimeException(
				"Illegal State :_DON'T CALL !! @deprecated by createInverseTransform()");
	}

	public AffineMatrix copy() {
		return new AffineMatrix(this);
	}

	public AffineMatrix toMatrix() {
		return copy();
	}

	public void setMatrix(AffineTransform at) throws CloneException {
		super.setTransform(at);
	}

	public void copyFrom(AffineTransform at) {
		super.setTransform(at);
	}

	/**
	 * Same as inverse().
	 */
	public AffineMatrix getInverse() throws NoninvertibleTransformException {
		return inverse();
	}

	/**
	 * Same as inverse().
	 */
	public AffineMatrix createInverseMatrix() throws NoninvertibleTransformException {
		return inverse();
	}

	/**
	 * Like transformPoint, for any Point2D source. A null result allocates a new point.
	 */
	public Point2 transformPointTo(Point2D source, Point2 result) {
		return (Point2) super.transform(source, result != null ? result : new Point2());
	}

	public Point2 toView(Point2D source, Point2 result) {
		return transformPointTo(source, result);
	}

	static public AffineMatrix createTranslation(double tx, double ty) {
		return translation(tx, ty);
	}

	static public AffineMatrix fromTranslation(double tx, double ty) {
		return translation(tx, ty);
	}

	static public AffineMatrix translateInstance(double tx, double ty) {
		return translation(tx, ty);
	}

	static public AffineMatrix createScale(double sx, double sy) {
		return scaling(sx, sy);
	}

	static public AffineMatrix of(double sx, double sy) {
		return scaling(sx, sy);
	}

	static public AffineMatrix fromParams(double[] matr) {
		return fromMatrix(matr);
	}

	/**
	 * Point2 form of AffineTransform.transform: a null dst allocates a new Point2.
	 */
	public Point2 transform(Point2 src, Point2 dst) {
		return transformPoint(src, dst);
	}

	public Point2 inverseTransform(Point2 src, Point2 dst) throws NoninvertibleTransformException {
		return inverseTransformPoint(src, dst);
	}
}
