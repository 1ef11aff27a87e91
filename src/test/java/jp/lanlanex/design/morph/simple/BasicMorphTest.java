package jp.lanlanex.design.morph.simple;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import jp.lanlanex.design.morph.PatchRenderer;
import jp.lanlanex.design.morph.simple.BasicMorph.MoPoint;
import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;

import org.junit.Test;

/**
 * Mesh deformation: a point is recorded against the triangle of the source mesh that holds it
 * (morphPoint) and rebuilt from the same triangle of a deformed copy (locate), so it follows the
 * mesh.
 */
public class BasicMorphTest {

	/** A mesh of the four corners (x, y pairs in order), its outline and one diagonal. */
	public static BasicMorph quad(double... p) {
		BasicMorph m = new BasicMorph();
		MoPoint a = m.addPoint(p[0], p[1]), b = m.addPoint(p[2], p[3]), c = m.addPoint(p[4], p[5]), d = m.addPoint(p[6], p[7]);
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
		BasicMorph source = quad(0, 0, 1, 0, 1, 1, 0, 1);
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

	/**
	 * Drawn as DDMorph draws a mesh: a triangle whose flat lower edge lies below the middle of its
	 * last pixel row fills that row between its own sides only.
	 */
	@Test
	public void aFlatBottomedTriangleIsDrawnOnlyInsideItself() throws Exception {
		BasicMorph src = new BasicMorph(), dst = new BasicMorph();
		MoPoint a = src.addPoint(0.5, 0.4), b = src.addPoint(0.4, 0.6), c = src.addPoint(0.6, 0.6);
		MoPoint d = dst.addPoint(70, 10), e = dst.addPoint(60, 60.7), f = dst.addPoint(80, 60.7);
		src.addLine(a, b);
		src.addLine(b, c);
		src.addLine(c, a);
		dst.addLine(d, e);
		dst.addLine(e, f);
		dst.addLine(f, d);
		int[] texture = new int[100 * 100], out = new int[100 * 100];
		Arrays.fill(texture, 0xffff0000);
		AffineMatrix texPixels = new AffineMatrix();
		texPixels.scale(100, 100);
		PatchRenderer.drawPatch(src.getPatches()[0].transformCopy(new SimpleAffineTransform(texPixels), 1),
				dst.getPatches()[0], texture, out, 100, 100, 100, 100);
		assertEquals(0xffff0000, out[60 * 100 + 70]);
		assertEquals(0, out[60 * 100 + 30]);
	}

	@Test
	public void transformMovesPointsOfAMorphWithoutTriangles() throws Exception {
		BasicMorph m = new BasicMorph();
		m.addPoint(0, 0);
		m.addPoint(10, 0);
		AffineMatrix shift = new AffineMatrix();
		shift.translate(5, 2);
		m.transform(new SimpleAffineTransform(shift), 0);
		assertEquals(15, m.getPoints()[1].x, 1e-6);
		assertEquals(2, m.getPoints()[1].y, 1e-6);
	}
}
