/*
 * Round-trips a scene through the XML serializer. It builds a scene with one group track, keys
 * opacity and rotation on that track's default visual effect, and writes the scene to a temporary
 * file. It then reads the file back and compares the key lists, the values at and between keys,
 * and the track's starting position.
 */
package jp.lanlanex.movie.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import jp.lanlanex.movie.effect.MvEffect_VisualDefault;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.track.TrackID;
import jp.lanlanex.xml.serialize.XmlSerializer;

public class SceneKeyframeSaveLoadTest {

	/** A scene with a keyframed track, written by the XML serializer and read back, has the same keys and values. */
	@Test
	public void keyframesReadBackEqual() throws Exception {
		MvScene scene = MvScene.newScene();
		MvTrack_Group track = MvTrack_Group.create(new TrackID("track1"), "track1", 640, 480, 100);
		scene.getRootTrack().insertChild(track, 0);
		MvEffect_VisualDefault visual = track.getVisualEffect();
		visual.opacityAttr.setValue(10, 20.0);
		visual.opacityAttr.setValue(40, 80.0);
		visual.rotateAttr.setValue(5, 90.0);

		File file = File.createTempFile("scene", ".xml");
		file.deleteOnExit();
		XmlSerializer.writeFile(file, scene);
		MvScene back = (MvScene) XmlSerializer.readFile(file);

		MvTrack_Group backTrack = (MvTrack_Group) back.getRootTrack().getChild(0);
		MvEffect_VisualDefault backVisual = backTrack.getVisualEffect();
		assertArrayEquals(new int[] { 10, 40 }, backVisual.opacityAttr.getKeyFrames());
		assertEquals(20.0, backVisual.opacityAttr.getValue(10), 1e-9);
		// Frame 25 lies halfway between the keys at 10 (20.0) and 40 (80.0): 20 + (25 − 10) / (40
		// − 10) × 60 = 50. The assertion therefore expects linear blending between these keys
		// after reload.
		assertEquals(50.0, backVisual.opacityAttr.getValue(25), 1e-9);
		assertEquals(80.0, backVisual.opacityAttr.getValue(40), 1e-9);
		assertArrayEquals(new int[] { 5 }, backVisual.rotateAttr.getKeyFrames());
		assertEquals(90.0, backVisual.rotateAttr.getValue(5), 1e-9);
		// the track starts at the centre given to create()
		assertEquals(320.0, backVisual.positionAttr.getPoint(0).x, 1e-9);
		assertEquals(240.0, backVisual.positionAttr.getPoint(0).y, 1e-9);
	}
}
