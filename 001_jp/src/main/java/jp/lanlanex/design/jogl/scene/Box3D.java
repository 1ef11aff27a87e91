/*
 * Axis-aligned box that serves both as a drawable wireframe node and as the bounds value passed
 * between scene nodes. transform maps a box through a matrix and returns the enclosing
 * axis-aligned box. union grows a box in place, and containers use it to merge their children's
 * bounds.
 */
package jp.lanlanex.design.jogl.scene;

import javax.media.opengl.GL2;

import jp.lanlanex.design.jogl.GLMatrix;
import jp.lanlanex.design.jogl.GlContext;
import jp.lanlanex.ui.errors.CloneException;

/**
 * ワイヤーフレームで描画される直方体。
 *  render() -描画。
 *  getBounds() -描画範囲を返す。
 */
public class Box3D extends AbstractNode {


	public double minX;

	public double maxX;

	public double minY;

	public double maxY;

	public double minZ;

	public double maxZ;

	
	/**
	 * Leaves all six limits at 0, a point box at the origin; render skips it, but union still
	 * counts it as the origin.
	 */
	public Box3D() {
	}

	public Box3D(double halfSize) {
		minX = -halfSize;
		maxX = halfSize;
		minY = -halfSize;
		maxY = halfSize;
		minZ = -halfSize;
		maxZ = halfSize;
	}

	/**
	 * minX,maxX,minY,maxY,minZ,maxZ を指定する。
	 */
	public Box3D(double minX_, double maxX_, double minY_, double maxY_,
			double minZ_, double maxZ_) {
		minX = minX_;
		maxX = maxX_;
		minY = minY_;
		maxY = maxY_;
		minZ = minZ_;
		maxZ = maxZ_;
	}

	/**
	 * A CloneException from copyFrom is printed and swallowed, and the limits stay at 0.
	 */
	public Box3D(Box3D src_){
	  try{
	    copyFrom(src_);
	  }catch(CloneException e){
	    e.printStackTrace();
	  }
	}

	@Override
	public void copyFrom(Object src_) throws CloneException {
		// Any argument other than a Box3D throws ClassCastException.
		Box3D src = (Box3D) src_;
		this.minX = src.minX;
		this.maxX = src.maxX;
		this.minY = src.minY;
		this.maxY = src.maxY;
		this.minZ = src.minZ;
		this.maxZ = src.maxZ;
	}
	@Override
	public Object duplicate() throws CloneException {
		Box3D box = new Box3D();
		box.copyFrom(this);
		return box;
	}

	@Override
	public void render(GlContext context) {
	  // Only a box that is flat on all three axes is skipped; a box flat on just one axis still
	  // draws its lines.
	  if(minX == maxX && minY == maxY && minZ == maxZ){
	    return;
	  }

		GL2 gl = context.getGl();

		// Lighting is turned off here and stays off after return.
		gl.glDisable(GL2.GL_LIGHTING);

		// The two loops draw the faces at minX and maxX, and the four lines below join their
		// matching corners, giving all twelve edges.
		gl.glBegin(GL2.GL_LINE_LOOP);// 四角形アウトライン
		gl.glVertex3d(minX, minY, minZ);
		gl.glVertex3d(minX, maxY, minZ);
		gl.glVertex3d(minX, maxY, maxZ);
		gl.glVertex3d(minX, minY, maxZ);
		gl.glEnd();

		gl.glBegin(GL2.GL_LINE_LOOP);// 四角形アウトライン
		gl.glVertex3d(maxX, minY, minZ);
		gl.glVertex3d(maxX, maxY, minZ);
		gl.glVertex3d(maxX, maxY, maxZ);
		gl.glVertex3d(maxX, minY, maxZ);
		gl.glEnd();

		gl.glBegin(GL2.GL_LINES);
		gl.glVertex3d(minX, minY, minZ);
		gl.glVertex3d(maxX, minY, minZ);

		gl.glVertex3d(minX, maxY, minZ);
		gl.glVertex3d(maxX, maxY, minZ);

		gl.glVertex3d(minX, maxY, maxZ);
		gl.glVertex3d(maxX, maxY, maxZ);

		gl.glVertex3d(minX, minY, maxZ);
		gl.glVertex3d(maxX, minY, maxZ);
		gl.glEnd();

	}

	@Override
	public String toString() {
		return String.format(
				"box : x[%6.3f %6.3f] y[%6.3f %6.3f] z[%6.3f %6.3f]", minX,
				maxX, minY, maxY, minZ, maxZ);
	}

	@Override
	public Box3D getBounds() {
		// Returns a copy, so callers such as union can change the result without touching this
		// box.
		return new Box3D(this);
	}

	/**
	 * 座標変換を行い、AABBを抽出する。
	 */
	public Box3D transform(GLMatrix m) {
		// All eight corners are transformed because a rotation can move any corner to an extreme;
		// translating x[-1,1] by 2 along X, for example, gives x[1,3].
		double[][] xyzList = { { minX, minY, minZ }, { minX, minY, maxZ },
				{ minX, maxY, minZ }, { minX, maxY, maxZ },
				{ maxX, minY, minZ }, { maxX, minY, maxZ },
				{ maxX, maxY, minZ }, { maxX, maxY, maxZ } };

		double[] newPnt = new double[3];
		// Starting from infinities lets the first transformed corner set every limit.
		double newMinX = Double.POSITIVE_INFINITY;
		double newMinY = Double.POSITIVE_INFINITY;
		double newMinZ = Double.POSITIVE_INFINITY;
		double newMaxX = Double.NEGATIVE_INFINITY;
		double newMaxY = Double.NEGATIVE_INFINITY;
		double newMaxZ = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < xyzList.length; i++) {
			double[] pnt = xyzList[i];
			m.transformPoint(pnt[0], pnt[1], pnt[2], newPnt);
			if (newPnt[0] < newMinX)
				newMinX = newPnt[0];
			if (newPnt[1] < newMinY)
				newMinY = newPnt[1];
			if (newPnt[2] < newMinZ)
				newMinZ = newPnt[2];
			if (newPnt[0] > newMaxX)
				newMaxX = newPnt[0];
			if (newPnt[1] > newMaxY)
				newMaxY = newPnt[1];
			if (newPnt[2] > newMaxZ)
				newMaxZ = newPnt[2];
		}
		return new Box3D(newMinX, newMaxX, newMinY, newMaxY, newMinZ, newMaxZ);
	}

	/**
	 * thisとbox3Dの範囲で包括されるオブジェクトを定義するようにthisが変更。
	 */
	public void union(Box3D box3D) {
		// Changes this box and leaves box3D untouched; x[0,1] joined with x[3,4] becomes x[0,4].
		minX = (minX < box3D.minX) ? minX : box3D.minX;
		minY = (minY < box3D.minY) ? minY : box3D.minY;
		minZ = (minZ < box3D.minZ) ? minZ : box3D.minZ;
		maxX = (maxX > box3D.maxX) ? maxX : box3D.maxX;
		maxY = (maxY > box3D.maxY) ? maxY : box3D.maxY;
		maxZ = (maxZ > box3D.maxZ) ? maxZ : box3D.maxZ;
	}

}
