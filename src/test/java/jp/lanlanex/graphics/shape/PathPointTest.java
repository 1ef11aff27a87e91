package jp.lanlanex.graphics.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Polygon;

import org.junit.Test;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;

/**
 * Hit test on a path outline (point curves on the canvas): a point beside the edge that a closed
 * path draws back to its start is found on that edge, and a point beside a transformed path is
 * found on it.
 */
public class PathPointTest {

	@Test
	public void aPointBesideTheClosingEdgeIsFound() {
		// a triangle whose path ends with a close: the edge from (0,10) back to (0,0) has no line of its own
		Polygon triangle = new Polygon(new int[] { 0, 10, 0 }, new int[] { 0, 0, 10 }, 3);
		PathPoint hit = PathPoint.findClosest(triangle, new Point2(0.5, 5), 1.0, null, null);
		assertNotNull(hit);
		assertEquals(0.0, hit.x, 1e-9);
		assertEquals(5.0, hit.y, 1e-9);
	}

	@Test
	public void aPointBesideTheTransformedPathIsFound() {
		// the same triangle moved 100 to the right: the point lies outside its untransformed bounds
		Polygon triangle = new Polygon(new int[] { 0, 10, 0 }, new int[] { 0, 0, 10 }, 3);
		AffineMatrix move = new AffineMatrix();
		move.translate(100, 0);
		PathPoint hit = PathPoint.findClosest(triangle, new Point2(100.5, 5), 1.0, move, null);
		assertNotNull(hit);
		assertEquals(100.0, hit.x, 1e-9);
		assertEquals(5.0, hit.y, 1e-9);
	}
}
