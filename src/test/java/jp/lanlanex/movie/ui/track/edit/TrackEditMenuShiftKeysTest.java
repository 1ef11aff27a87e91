package jp.lanlanex.movie.ui.track.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.track.TrackID;

/**
 * Timeline job "move keys": the keys inside the selected frame range move by the drag offset
 * (TrackEditMenu.shiftKeys, used by the key move tool and the paste/insert commands).
 */
public class TrackEditMenuShiftKeysTest {

	private static MvAttrF opacityWithKeys(int... frames) {
		MvTrack_Group track = MvTrack_Group.create(new TrackID("t"), "t", 640, 480, 30);
		MvAttrF attr = track.getVisualEffect().opacityAttr;
		for (int i = 0; i < frames.length; i++) {
			attr.setValue(frames[i], 0.1 * (i + 1));
		}
		return attr;
	}

	@Test
	public void keysInsideTheRangeMoveAndKeepTheirValues() {
		MvAttrF attr = opacityWithKeys(2, 4, 20);
		TrackEditMenu.shiftKeys(new LDRect[] { new LDRect(0, 0, 5, 1) }, new IMvAttr[][] { { attr } }, 3, 5);
		assertArrayEquals(new int[] { 5, 7, 20 }, attr.getKeyFrames());
		assertEquals(0.1, attr.getValue(5), 1e-9);
		assertEquals(0.2, attr.getValue(7), 1e-9);
		assertEquals(0.3, attr.getValue(20), 1e-9);
	}

	@Test
	public void aMovedKeyDoesNotOverwriteAKeyStillToBeMoved() {
		// Forward shifts walk from the last key (5 to 8, then 2 to 5), backward shifts from the first
		// (3 to 0, then 6 to 3), so no key lands on one that has not moved yet.
		MvAttrF forward = opacityWithKeys(2, 5);
		TrackEditMenu.shiftKeys(new LDRect[] { new LDRect(0, 0, 6, 1) }, new IMvAttr[][] { { forward } }, 3, 6);
		assertArrayEquals(new int[] { 5, 8 }, forward.getKeyFrames());
		assertEquals(0.1, forward.getValue(5), 1e-9);
		assertEquals(0.2, forward.getValue(8), 1e-9);

		MvAttrF backward = opacityWithKeys(3, 6);
		TrackEditMenu.shiftKeys(new LDRect[] { new LDRect(3, 0, 4, 1) }, new IMvAttr[][] { { backward } }, -3, 4);
		assertArrayEquals(new int[] { 0, 3 }, backward.getKeyFrames());
		assertEquals(0.1, backward.getValue(0), 1e-9);
		assertEquals(0.2, backward.getValue(3), 1e-9);
	}
}
