/*
 * Saves a box model through the fixture, opens it into a new 800×800 project, and checks the model
 * track, its linked resource and pixels drawn from the scene at frame 0.
 */
package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.movie.track.resource.Res_Linked_Model;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Opening a .cmox adds a model track (and its resource); the scene then draws the model. */
public class ModelTrackTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * True when the pixel's alpha byte (the top 8 bits, read with an unsigned shift) is non-zero;
	 * the target image starts fully transparent, so any drawing shows.
	 */
	static boolean painted(BufferedImage img, int x, int y) {
		return (img.getRGB(x, y) >>> 24) != 0;
	}

	@Test(timeout = 60000)
	public void openedModelBecomesATrackThatIsDrawn() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 800, 800, 30);
		File cmox = AnimatorFixture.saveBoxModel(tmp.newFile("box.cmox"));

		assertTrue(AnimatorFixture.open(app, cmox));
		MvScene scene = app.getCurrentDoc2().getScene();
		assertEquals(1, scene.getRootTrack().getChildCount());
		MvTrack_Live2DModel track = (MvTrack_Live2DModel) scene.getRootTrack().getChild(0);
		assertEquals("box.cmox", track.getName());
		// The resource is looked up by the same file that was opened.
		assertTrue(app.getProject().getResources().findResource(cmox) instanceof Res_Linked_Model);

		// Gives ANGLE_X a key of 30 at frame 0 before the frame is drawn.
		track.attrFor(ParamIds.PARAM_ANGLE_X).setValue(0, 30.0);
		BufferedImage img = new BufferedImage(800, 800, BufferedImage.TYPE_INT_ARGB);
		// The background value has a zero alpha byte, which the check at (20, 120) relies on to
		// read an undrawn pixel as transparent.
		app.getFileController().modelCtrl.drawFrame(scene, img, new FrameTime(0), 0x00ffffff, null, 3, false);
		assertTrue(painted(img, 220, 120));
		assertFalse(painted(img, 20, 120));
	}
}
