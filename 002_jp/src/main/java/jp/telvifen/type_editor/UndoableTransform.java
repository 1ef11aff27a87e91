package jp.telvifen.type_editor;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.ui.undo.ValueAccessor;

/**
 * AffineTransform used as an undoable value: getValue6 snapshots a copy and setValue overwrites
 * this object in place.
 */
public class UndoableTransform extends AffineTransform implements
		ValueAccessor {
	public UndoableTransform() {
		super();
	}

	/**
	 * コピーコンストラクタ
	 */
	public UndoableTransform(AffineTransform at) {
		super(at);
	}

	public UndoableTransform(UndoableTransform at) {
		super(at);
	}

	private UndoableTransform(double[] matr) {
		super(matr);
	}

	@Override
	public Object getValue6() throws UndoStateException {
		return new UndoableTransform(this);
	}

	@Override
	public void setValue(Object v) throws UndoStateException {
		// v must be an UndoableTransform; the matrix is replaced in place, so holders of this
		// object see the restored value.
		super.setTransform((UndoableTransform) v);
	}

	/**
	 * matr uses the AffineTransform(double[]) layout: m00, m10, m01, m11, then the optional m02,
	 * m12.
	 */
	static public UndoableTransform fromMatrix(double[] matr) {
		return new UndoableTransform(matr);
	}

	static public UndoableTransform translation(double tx, double ty) {
		UndoableTransform newtr = new UndoableTransform();
		newtr.setToTranslation(tx, ty);
		return newtr;
	}

	static public UndoableTransform scaling(double sx, double sy) {
		UndoableTransform newtr = new UndoableTransform();
		newtr.setToScale(sx, sy);
		return newtr;
	}

	/**
	 * 逆行列オブジェクトの作成
	 * 
	 * @return 逆行列オブジェクト
	 */
	public UndoableTransform inverse() throws NoninvertibleTransformException {
		// Calls super.createInverse because this class's own override throws. Fails with
		// NoninvertibleTransformException when the determinant is zero.
		return new UndoableTransform(super.createInverse());
	}

	public UndoablePoint inverseTransformPoint(UndoablePoint source,
			UndoablePoint result) throws NoninvertibleTransformException {
		// A null result allocates a new point. The cast holds because transform returns the
		// destination it is given.
		return (UndoablePoint) super.inverseTransform(source,
				result != null ? result : new UndoablePoint());
	}

	public UndoablePoint transformPoint(UndoablePoint source,
			UndoablePoint result) {
		return (UndoablePoint) super.transform(source,
				result != null ? result : new UndoablePoint());
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.awt.geom.AffineTransform#transform(java.awt.geom.Point2D[],
	 *      int, java.awt.geom.Point2D[], int, int)
	 */
	public void transformPoints(UndoablePoint[] a, int aOffset,
			UndoablePoint[] b, int bOffset, int length) {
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
		// Always throws, so callers use inverse() and get an UndoableTransform instead of a plain
		// AffineTransform.
		throw new RuntimeException(
				"Illegal State :_DON'T CALL !! @deprecated by createInverseTransform()");
	}
}
