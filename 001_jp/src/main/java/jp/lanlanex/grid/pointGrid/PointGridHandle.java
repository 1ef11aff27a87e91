/*
 * Wraps a grid point as a draggable handle: x and y hold its projected position, and moving it
 * writes into the grid point.
 */
package jp.lanlanex.grid.pointGrid;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.shape.TransformablePoint;

public class PointGridHandle extends TransformablePoint {

	GridPt point;

	final PointGrid grid;

	public PointGridHandle(PointGrid grid_object, Point2 a_point, GridPt base_pt) {
		super();
		grid = grid_object;
		x = a_point.x;
		y = a_point.y;
		point = base_pt;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * jp.lanlanex.graphics.shape.TransformablePoint#setLocation(double, double)
	 */
	@Override
	public void setLocation(double x, double y) {
		// Stores the given position untransformed, then marks the grid modified.
		point.x = (float) x;
		point.y = (float) y;
		grid.refresh();
	}
}
