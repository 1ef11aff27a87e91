package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;


import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.MvTrack_Image;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Opening (or dropping) a .png adds an image track centred on the scene, and opening it again reuses its resource. */
public class ImageTrackTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void openedImageBecomesACentredTrack() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 400, 300, 30);
		File png = AnimatorFixture.redPng(tmp.newFile("red.png"), 100, 50);

		assertTrue(AnimatorFixture.open(app, png));
		assertTrue(AnimatorFixture.open(app, png));
		MvScene scene = app.getCurrentDoc2().getScene();
		assertEquals(2, scene.getRootTrack().getChildCount());
		assertTrue(scene.getRootTrack().getChild(0) instanceof MvTrack_Image);
		assertEquals(1, app.getProject().getResources().getAllResourceRefs().length);

		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
		app.getFileController().modelCtrl.drawFrame(scene, img, new FrameTime(0), 0x00ffffff, null, 3, false);
		assertEquals(0xffff0000, img.getRGB(200, 150));   // the centre of the image at the centre
		assertEquals(0xffff0000, img.getRGB(155, 130));
		assertEquals(0, img.getRGB(140, 150) >>> 24);      // nothing left of it
	}
}
