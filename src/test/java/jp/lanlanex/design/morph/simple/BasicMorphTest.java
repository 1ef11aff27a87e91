package jp.lanlanex.design.morph.simple;

import static org.junit.Assert.assertEquals;

import jp.lanlanex.design.morph.simple.BasicMorph.MoPoint;
import jp.telvifen.type_editor.Point2;

import org.junit.Test;

/**
 * Mesh deformation: a point is recorded against the triangle of the source mesh that holds it
 * (morphPoint) and rebuilt from the same triangle of a deformed copy (locate), so it follows the
 * mesh.
 */
public class BasicMorphTest {

	private static BasicMorph square() {
		BasicMorph m = new BasicMorph();
		MoPoint a = m.addPoint(0, 0), b = m.addPoint(1, 0), c = m.addPoint(1, 1), d = m.addPoint(0, 1);
		m.addLine(a, b);
		m.addLine(b, c);
		m.addLine(c, d);
		m.addLine(d, a);
		m.addLine(a, c);
		m.update();
		return m;
	}

	@Test
	public void pointFollowsDeformedMesh() throws Exception {
		BasicMorph source = square();
		assertEquals(2, source.getTriangles().length);

		MorphPoint mp = source.morphPoint(0.75, 0.25);

		BasicMorph deformed = source.copy();
		MoPoint[] pts = deformed.getPoints();
		for (MoPoint p : pts) {
			p.setLocation(p.x * 2 + 10, p.y * 3);
		}
		Point2 moved = deformed.locate(mp, 1, 1);
		assertEquals(11.5, moved.x, 1e-6);
		assertEquals(0.75, moved.y, 1e-6);
	}
}
