/*
 * Checks that CandidateSearch assigns color regions to face-part categories under spatial and size
 * rules. Three boxes are offered: one 100x100, and two 10x10 at x=20 and x=70, all at y=40. Face,
 * EyeR and EyeL must end in exactly one complete assignment. The two eye categories share the
 * inside and size rules, so the west-of rule alone must decide which small box is the left eye.
 */
package jp.telvifen.cubism.ui.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.HashMap;

import org.junit.Test;

import jp.telvifen.cubism.ui.face.region.ColorRegion;
import jp.telvifen.cubism.ui.face.region.RegionSet;
import jp.telvifen.cubism.ui.rule.Anchor;
import jp.telvifen.cubism.ui.rule.SizeRule;
import jp.telvifen.cubism.ui.rule.SpatialRule;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;

public class CandidateSearchTest {

	/**
	 * Sets ColorRegion's fields directly, with the center in the middle of the bounds: the box at
	 * 20,40 of size 10x10 gets center 25,45.
	 */
	static class Box extends ColorRegion {
		Box(int index, double x, double y, double w, double h) {
			this.index = index;
			this.shape = new Bounds(x, y, w, h);
			this.center = new Point2(x + w / 2, y + h / 2);
		}
	}

	/**
	 * Uses the given regions as the set's region array, in the order given.
	 */
	static class Boxes extends RegionSet {
		Boxes(ColorRegion... r) {
			regions = r;
		}
	}

	/** Face fitting: the eyes sit inside the face, have a face-relative size, and the left one lies west of the right one. */
	@Test
	public void eyesAreAssignedByTheFaceRules() {
		Box face = new Box(0, 0, 0, 100, 100);
		Box left = new Box(1, 20, 40, 10, 10);
		Box right = new Box(2, 70, 40, 10, 10);

		Anchor anchor = new Anchor("Face");
		final Category faceLevel = new Category("Face", true);
		final Category eyeR = new Category("EyeR", true);
		eyeR.addConstraint(SpatialRule.insideOf("Face"));
		// Both size bounds are the same .1 extent of the Face anchor, so size lets both small
		// boxes in for either eye.
		eyeR.addConstraint(new SizeRule(anchor.extent(.1, .1), anchor.extent(.1, .1)));
		final Category eyeL = new Category("EyeL", true);
		eyeL.addConstraint(SpatialRule.insideOf("Face"));
		eyeL.addConstraint(new SizeRule(anchor.extent(.1, .1), anchor.extent(.1, .1)));
		// The left box ends at x=30 and the right one starts at x=70, leaving 40 units between
		// them; with the boxes swapped this rule fails, which is why search() can count only one
		// assignment.
		eyeL.addConstraint(SpatialRule.westOf("EyeR", anchor.margin(.2)));

		PartSource parts = new PartSource() {
			@Override
			public Category[] getParts() {
				return new Category[] { faceLevel, eyeR, eyeL };
			}
		};
		CandidateSearch search = new CandidateSearch(parts, new Boxes(face, left, right), null);

		assertEquals(1, search.search());
		HashMap best = search.bestAssignment();
		assertSame(face, best.get("Face"));
		assertSame(right, best.get("EyeR"));
		assertSame(left, best.get("EyeL"));
	}
}
