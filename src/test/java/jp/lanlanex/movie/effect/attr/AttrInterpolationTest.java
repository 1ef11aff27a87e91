package jp.lanlanex.movie.effect.attr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jp.lanlanex.movie.effect.EffectAttrIds;
import jp.lanlanex.movie.effect.attr.value.LinearSequence;
import jp.lanlanex.movie.effect.attr.value.SplineSequence;

public class AttrInterpolationTest {

	/** Between two keys a linear attribute takes the straight-line value; outside them the nearest key's. */
	@Test
	public void linearValueBetweenKeys() {
		MvAttrF attr = new MvAttrF();
		attr.setValueSequence(new LinearSequence(attr, 0, 0.0));
		attr.setValue(10, 20.0);
		attr.setValue(30, 100.0);

		assertEquals(60.0, attr.getValue(20), 1e-9);
		assertEquals(40.0, attr.getValue(15), 1e-9);
		assertEquals(20.0, attr.getValue(0), 1e-9);
		assertEquals(100.0, attr.getValue(50), 1e-9);
	}

	/** A spline attribute follows the natural cubic spline through its keys, not the straight line. */
	@Test
	public void splineValueBetweenKeys() {
		MvAttrF attr = new MvAttrF();
		attr.setValueSequence(new SplineSequence());
		attr.setValue(0, 0.0);
		attr.setValue(10, 100.0);
		attr.setValue(20, 0.0);

		// natural spline through (0,0) (10,100) (20,0): second derivative -3 at 10, so 68.75 at 5
		assertEquals(68.75, attr.getValue(5), 1e-9);
		assertEquals(100.0, attr.getValue(10), 1e-9);
		assertEquals(68.75, attr.getValue(15), 1e-9);
	}

	/** A copy of an attribute (what undo keeps) has its own keys: changing the copy's key leaves the original as it was. */
	@Test
	public void copyHasItsOwnKeys() throws Exception {
		MvAttrF attr = new MvAttrF();
		attr.setValueSequence(new LinearSequence(attr, 0, 0.0));
		attr.setValue(0, 0.0);
		attr.setValue(10, 100.0);

		MvAttrF copy = (MvAttrF) attr.copy();
		copy.setValue(10, 50.0);

		assertEquals(100.0, attr.getValue(10), 1e-9);
		assertEquals(50.0, copy.getValue(10), 1e-9);
	}

	/** A value stored outside the attribute's range is read back clamped to it. */
	@Test
	public void valueIsClampedToRangeOnRead() {
		MvAttrF opacity = new MvAttrF(null, EffectAttrIds.opacityId, "opacity", 100, 0, 100);
		opacity.setValue(0, 0.0);
		opacity.setValue(10, 130.0);

		assertEquals(100.0, opacity.getValue(10), 1e-9);
		assertEquals(130.0, opacity.getValueSequence().valueAt(10), 1e-9);
	}
}
