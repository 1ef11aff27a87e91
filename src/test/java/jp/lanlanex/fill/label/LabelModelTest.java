/*
 * Runs LabelModel's stages in order on drawn images: assign, measure, place and finalize, then
 * compute. The tests check the component boxes and the meshed regions. A third test makes the
 * progress handler cancel and expects no result. layout uses a 2-pixel margin and grid size 0, so
 * the box sizes can be worked out by hand.
 */
package jp.lanlanex.fill.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import jp.lanlanex.fill.ComponentBox;
import jp.lanlanex.fill.MeshSettings;
import jp.lanlanex.fill.OutlineShape;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.swing.NullProgressHandler;
import jp.telvifen.type_editor.Point2;

import org.junit.Test;

/**
 * The PSD mesh tool's layout: a rendered layer with two separate opaque parts gives one region
 * each, an outline around each part (grown by the margin) and a mesh of edges inside it.
 */
public class LabelModelTest {

	private static LabelModel layout(BufferedImage img) throws CancelException {
		MeshSettings settings = new MeshSettings();
		settings.setGridSize(0);
		// The margin widens a box by 2 pixels on each side. Part 1 at x 10..39 becomes left 8,
		// width 30 + 4 = 34.
		settings.setMargin(2);
		settings.setTolerance(1.0 / (10 * 10));
		LabelModel model = new LabelModel(img, settings, 1.0);
		model.assignLabels();
		model.measureLabels();
		model.placeLabels();
		model.finalizeLabels();
		model.compute(new NullProgressHandler());
		return model;
	}

	private static BufferedImage twoParts() {
		BufferedImage img = new BufferedImage(100, 60, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(10, 10, 30, 40); // part 1: x 10..39, y 10..49
		g.fillRect(60, 20, 25, 25); // part 2: x 60..84, y 20..44
		g.dispose();
		return img;
	}

	@Test
	public void separatePartsGetOneMeshedRegionEach() throws Exception {
		LabelModel model = layout(twoParts());

		ComponentBox[] boxes = model.getGrid().getComponents();
		assertEquals(3, boxes.length); // background + 2 parts
		// boxes include the 2 px margin
		assertEquals(8, boxes[1].getLeft());
		// Top 10 - 2 = 8 and height 40 + 4 = 44; part 2's width is 25 + 4 = 29.
		assertEquals(8, boxes[1].getTop());
		assertEquals(34, boxes[1].getWidth());
		assertEquals(44, boxes[1].getHeight());
		assertEquals(29, boxes[2].getWidth());

		OutlineShape[] regions = model.getResult().getRegions();
		assertEquals(2, regions.length);
		for (OutlineShape r : regions) {
			Path2D.Double outline = new Path2D.Double();
			ArrayList pts = r.getOutline();
			// Rebuilds each region's outline as a closed path, so edge midpoints can be tested
			// against it.
			for (int i = 0; i < pts.size(); i++) {
				Point2 p = (Point2) pts.get(i);
				if (i == 0) outline.moveTo(p.x, p.y); else outline.lineTo(p.x, p.y);
			}
			outline.closePath();
			assertFalse(r.getInnerPoints().isEmpty());
			// the edges triangulate the whole outline: 3n - 3 - (outline points) of them
			int[] idx = r.getIndices();
			Point2D[] all = r.getPoints();
			// Two indices per edge. For example, 10 points with 6 on the outline need 2 * (30 - 3
			// - 6) = 42 entries.
			assertEquals(2 * (3 * all.length - 3 - pts.size()), idx.length);
			for (int i = 0; i < idx.length; i += 2) {
				Point2D a = all[idx[i]], b = all[idx[i + 1]];
				double mx = (a.getX() + b.getX()) / 2, my = (a.getY() + b.getY()) / 2;
				// A 0.02 square around each edge midpoint must touch the outline, so no edge runs
				// outside its region.
				assertTrue(outline.intersects(mx - 0.01, my - 0.01, 0.02, 0.02));
			}
		}
	}

	@Test
	public void partWideningDownwardGetsATightBox() throws Exception {
		BufferedImage img = new BufferedImage(60, 40, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(30, 10, 10, 10); // top: x 30..39
		g.fillRect(10, 20, 30, 10); // below it, reaching left: x 10..39
		g.dispose();

		ComponentBox[] boxes = layout(img).getGrid().getComponents();
		// Background plus one part: the blocks meet between rows 19 and 20 and overlap at x
		// 30..39, so they form one connected part.
		assertEquals(2, boxes.length);
		// The box must reach the lower block's left edge, 10 - 2 = 8, not the upper block's 30,
		// giving width 30 + 4 = 34.
		assertEquals(8, boxes[1].getLeft());
		assertEquals(34, boxes[1].getWidth());
	}

	@Test
	public void cancelledLayoutLeavesNoResult() throws Exception {
		// Default MeshSettings are used here; only checkCanceled throwing drives the cancel.
		LabelModel model = new LabelModel(twoParts(), new MeshSettings(), 1.0);
		model.assignLabels();
		model.measureLabels();
		model.placeLabels();
		model.finalizeLabels();
		try {
			model.compute(new NullProgressHandler() {
				@Override
				public void checkCanceled() {
					throw new CancelException();
				}
			});
			// compute must not return normally once checkCanceled throws.
			fail();
		} catch (CancelException expected) {
		}
		// After the cancel, getResult stays null.
		assertNull(model.getResult());
	}
}
