/*
 * Checks two ways of adding a text track: pasting clipboard text, and the Object menu's text track
 * command with its dialog confirmed. drawn renders frame 0 and counts the pixels any track drew,
 * so a count above 0 shows the text track draws something. The second path starts from a new
 * project so that its track is child 0 of a fresh scene.
 */
package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.File;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Text;
import jp.lanlanex.ui.cursor.OkCancelDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Edit > Paste of clipboard text, or Object > text track with its text dialog, adds a text track showing the text. */
public class TextTrackTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Renders frame 0 into a 400x300 image, the size of the projects here, over a background with
	 * alpha 0. It counts every pixel with a non-zero alpha byte out of the 400*300 = 120000
	 * scanned.
	 */
	static int drawn(AnimeAppModel app, MvScene scene) {
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
		app.getFileController().modelCtrl.drawFrame(scene, img, new FrameTime(0), 0x00ffffff, null, 3, false);
		int drawn = 0;
		for (int y = 0; y < 300; y++) for (int x = 0; x < 400; x++) if ((img.getRGB(x, y) >>> 24) != 0) drawn++;
		return drawn;
	}

	@Test(timeout = 60000)
	public void pastedTextBecomesATextTrack() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 400, 300, 30);
		// The paste command below reads the app's own clipboard, so the text is placed there
		// first.
		app.getClipboard().setContents(new StringSelection("Hello World!"), null);
		L2DAnimeAppCtrl ctrl = app.getFileController();
		ctrl.show(ctrl.pasteItem.command);

		MvScene scene = app.getCurrentDoc2().getScene();
		assertEquals(1, scene.getRootTrack().getChildCount());
		IMvTrack track = scene.getRootTrack().getChild(0);
		assertTrue(track instanceof MvTrack_Text);
		assertEquals("Hello World!", ((MvTrack_Text) track).getTextLayer().getText());
		// The track's name is the text cut short: "Hello World!" has 12 characters, and the name
		// keeps the first 10, "Hello Worl", followed by "..".
		assertEquals("Hello Worl..", track.getName());

		assertTrue(drawn(app, scene) > 0);

		// Object > text track: the text dialog, confirmed, binds the layer's size and stroke that it draws with
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "q.canx"), 400, 300, 30);
		// Every 200 ms, confirms any showing OkCancelDialog, so the text dialog closes and show
		// returns.
		javax.swing.Timer ok = new javax.swing.Timer(200, e -> {
			for (Window w : Window.getWindows()) if (w.isShowing() && w instanceof OkCancelDialog) ((OkCancelDialog) w).confirm();
		});
		ok.start();
		try {
			ctrl.show(ctrl.testTextLayerItem.command);
		} finally {
			ok.stop();
		}
		scene = app.getCurrentDoc2().getScene();
		assertTrue(scene.getRootTrack().getChild(0) instanceof MvTrack_Text);
		assertTrue(drawn(app, scene) > 0);
	}
}
