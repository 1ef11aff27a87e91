/*
 * Holds one quadrilateral of the ring around a grid, its corners given as grid parameters and
 * turned into local points through the owning GridHandle; scaleToBounds rescales the coordinates
 * from GridUtils.barycentricCoords into the cell's parameter bounds, or returns null when that
 * call does.
 */
package jp.lanlanex.grid;

import jp.telvifen.type_editor.Point2;

class GridCell {
	Point2 corner00, corner10, corner01, corner11;
	final GridHandle owner;
	public GridCell(GridHandle owner,
		double minU, double minV, double u10, double v10,
		double u01, double v01, double maxU, double maxV) {

		this.owner = owner;
		corner00 = toPoint(minU, minV);
		corner10 = toPoint(u10, v10);
		corner01 = toPoint(u01, v01);
		corner11 = toPoint(maxU, maxV);
		this.minU = minU;
		this.minV = minV;
		this.maxU = maxU;
		this.maxV = maxV;
	}
	private Point2 toPoint(double u, double v) {
		double pt[] = new double[2];
		// Parameters outside 0..1 use the owner's affine frame and the rest use the grid itself,
		// so the owner must be fitted before any cell is built.
		if (u < 0 || v < 0 || 1 < u || 1 < v) {
			pt[0] = owner.center.x + owner.axisU.x * u + owner.axisV.x * v;
			pt[1] = owner.center.y + owner.axisU.y * u + owner.axisV.y * v;
		} else {
			owner.grid.toLocalCoords(u, v, pt);
		}
		return new Point2(pt[0], pt[1]);
	}
	public double[] scaleToBounds(double u, double v, double out[]) {
		double pts[] = GridUtils.barycentricCoords(u, v, corner00, corner10,
			 corner01, corner11, out);
		if (pts == null) return null;
		pts[0] = minU + (maxU - minU) * pts[0];
		pts[1] = minV + (maxV - minV) * pts[1];
		return pts;
	}
	double minU, minV, maxU, maxV;
}
