package jp.telvifen.anime.ctrl.quicktime;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import jp.lanlanex.movie.base.quicktime.QuickTimeMovie;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.telvifen.anime.AnimatorFixture;
import jp.telvifen.anime.AnimeAppModel;
import jp.telvifen.anime.L2DAnimeDoc;
import jp.telvifen.type_editor.LDColor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.movies.Movie;

/** File > Output > Movie (through the QuickTime stand-in): the scene's frames in a .mov. */
public class MovieExportTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Not the white of the scene: the box is drawn there. */
	static boolean painted(BufferedImage img, int x, int y) {
		int rgb = img.getRGB(x, y);
		return ((rgb >> 8) & 255) < 128 || (rgb & 255) < 128;
	}

	@Test(timeout = 60000)
	public void sceneFramesAreWrittenToAMovie() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 800, 800, 30);
		assertTrue(AnimatorFixture.open(app, AnimatorFixture.saveBoxModel(tmp.newFile("box.cmox"))));
		L2DAnimeDoc doc = app.getCurrentDoc2();
		MvScene scene = doc.getScene();
		scene.getMovieInfo().setBackground(LDColor.WHITE);
		MvAttrF angle = ((MvTrack_Live2DModel) scene.getRootTrack().getChild(0)).attrFor(ParamIds.PARAM_ANGLE_X);
		angle.setValue(0, -30.0);
		angle.setValue(10, 30.0);

		// the settings the movie dialog hands over: 200x200, 30 fps, frames 0..10, no alpha, no QuickTime export step
		File mov = new File(tmp.getRoot(), "out.mov");
		// the last step opens the folder in the desktop's file manager; off Windows that fails and a
		// message box says so: the user closes it
		Timer close = new Timer(200, e -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) w.dispose();
			}
		});
		close.start();
		try {
			new MovieExportTask(app, app.getFileController().modelCtrl, scene, doc.getCanvas(), 200, 200, true, false, false,
					30, 0, 10, false, false, null, mov).execute(null);
		} finally {
			close.stop();
		}
		assertTrue(mov.isFile());

		QuickTimeMovie movie = new QuickTimeMovie(Movie.fromFile(OpenMovieFile.asRead(new QTFile(mov))));
		assertEquals(11 / 30.0, movie.getLength(), 1e-6);
		assertEquals(200, movie.getBounds().getWidth(), 0);
		// movie units are 1/600 s: frame 10 starts at 200; the box (40 px of the 800 px scene, a
		// quarter here) stands at x 0 in the first frame and at x 200 (50 here) in the last
		BufferedImage first = movie.getFrame(0);
		assertTrue(painted(first, 5, 30));
		assertFalse(painted(first, 55, 30));
		BufferedImage last = movie.getFrame(200);
		assertFalse(painted(last, 5, 30));
		assertTrue(painted(last, 55, 30));
	}
}
