/*
 * Checks that a model track, once its model file changes or another file is picked, draws the new
 * model. painted renders frame 0 and tests one pixel: 660,120 is blank with the plain box model
 * and covered once the model carries the extra box. Both commands run through ctrl.show with a
 * menu item's command and act on the selected track, the one just opened.
 */
package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.Timer;

import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Object > Reload / Replace: the selected model track reads its model file again, or another model file. */
public class ReloadModelTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Renders frame 0 of the scene into an 800x800 image, matching the projects made here, over a
	 * background whose alpha byte is 0. A pixel therefore counts as painted only if a track drew
	 * on it: 0x00ffffff >>> 24 is 0, while an opaque pixel gives 255. The unsigned shift keeps the
	 * alpha byte from turning negative.
	 */
	static boolean painted(AnimeAppModel app, MvScene scene, int x, int y) {
		BufferedImage img = new BufferedImage(800, 800, BufferedImage.TYPE_INT_ARGB);
		app.getFileController().modelCtrl.drawFrame(scene, img, new FrameTime(0), 0x00ffffff, null, 3, false);
		return (img.getRGB(x, y) >>> 24) != 0;
	}

	@Test(timeout = 60000)
	public void reloadReadsTheChangedModelFile() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 800, 800, 30);
		File cmox = AnimatorFixture.saveBoxModel(tmp.newFile("box.cmox"));
		assertTrue(AnimatorFixture.open(app, cmox));
		MvScene scene = app.getCurrentDoc2().getScene();
		MvTrack_Live2DModel track = (MvTrack_Live2DModel) scene.getRootTrack().getChild(0);
		// This baseline shows that the later true result comes from the reload and not from the
		// first model.
		assertFalse(painted(app, scene, 660, 120));

		// the modeler saves the model again with one more box (at x 650 for the eye's default value)
		AnimatorFixture.saveBoxModel(cmox, ParamIds.PARAM_EYE_L_OPEN);
		L2DAnimeAppCtrl ctrl = app.getFileController();
		ctrl.show(ctrl.reloadObjectItem.command);   // the model track is the selected one
		assertTrue(painted(app, scene, 660, 120));
		// The new parameter shows up as an attribute of the same track object, so the track was
		// updated in place.
		assertNotNull(track.attrFor(ParamIds.PARAM_EYE_L_OPEN));
	}

	@Test(timeout = 60000)
	public void replaceLinksTheTrackToTheChosenModel() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 800, 800, 30);
		assertTrue(AnimatorFixture.open(app, AnimatorFixture.saveBoxModel(tmp.newFile("box.cmox"))));
		MvScene scene = app.getCurrentDoc2().getScene();
		MvTrack_Live2DModel track = (MvTrack_Live2DModel) scene.getRootTrack().getChild(0);
		final File other = AnimatorFixture.saveBoxModel(tmp.newFile("other.cmox"), ParamIds.PARAM_EYE_L_OPEN);

		// the user picks other.cmox in the open chooser
		final JFileChooser chooser = FileChooserUtil.getSharedChooser();
		// A modal chooser blocks show until it closes, so this Swing timer fires on the event
		// thread every 200 ms. While the shared chooser is showing, it selects other.cmox and
		// approves it, which closes the chooser and lets show return.
		Timer pick = new Timer(200, e -> {
			if (chooser.isShowing()) {
				chooser.setSelectedFile(other);
				chooser.approveSelection();
			}
		});
		pick.start();
		L2DAnimeAppCtrl ctrl = app.getFileController();
		try {
			ctrl.show(ctrl.replaceObjectItem.command);   // the model track is the selected one
		} finally {
			// Stopping the timer in finally keeps it from answering choosers after this test, even
			// when show throws.
			pick.stop();
		}
		assertEquals(other, track.getResource().getFile());
		// Replacing adds other.cmox as a resource next to box.cmox, giving two references.
		assertEquals(2, app.getProject().getResources().getAllResourceRefs().length);
		assertTrue(painted(app, scene, 660, 120));
	}
}
