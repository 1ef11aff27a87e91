package jp.telvifen.anime.ctrl;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.graphics.gif.GifFrame;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.telvifen.anime.AnimatorFixture;
import jp.telvifen.anime.AnimeAppModel;
import jp.telvifen.anime.L2DAnimeDoc;
import jp.telvifen.anime.ctrl.converter.MotionData;
import jp.telvifen.anime.motiondata.MotionDataOptions;
import jp.telvifen.anime.motiondata.ParamOutputType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Output jobs on a scene with one keyed model track: image sequence (one frame is a sequence of one), GIF and motion data. */
public class ExportTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	AnimeAppModel app;
	AnimeOutputCtrl out;
	L2DAnimeDoc doc;
	MvScene scene;
	MvTrack_Live2DModel track;

	@Before
	public void sceneWithKeyedModel() throws Exception {
		app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 800, 800, 30);
		File cmox = AnimatorFixture.saveBoxModel(tmp.newFile("box.cmox"));
		assertTrue(AnimatorFixture.open(app, cmox));
		out = app.getFileController().modelCtrl;
		doc = app.getCurrentDoc2();
		scene = doc.getScene();
		track = (MvTrack_Live2DModel) scene.getRootTrack().getChild(0);
		MvAttrF angle = track.attrFor(ParamIds.PARAM_ANGLE_X);
		angle.setValue(0, -30.0);
		angle.setValue(10, 30.0);
	}

	static boolean painted(BufferedImage img, int x, int y) {
		return (img.getRGB(x, y) >>> 24) != 0;
	}

	static int delay(ImageReader reader, int frame) throws Exception {
		return new GifFrame(null, reader.getImageMetadata(frame)).getDelay();
	}

	@Test(timeout = 60000)
	public void imageSequenceWritesOneImagePerFrame() throws Exception {
		out.baseFileName = "anim";
		File chosen = new File(tmp.getRoot(), "anim_000.png");
		new SequenceRenderTask(out, 11, doc, 0, 10, "%s_%03d.%s", "png", chosen, scene, 800, 800, false, false)
				.execute(Progress.nullToNullProgressHandler(null));
		for (int i = 0; i <= 10; i++) {
			assertTrue(new File(tmp.getRoot(), String.format("anim_%03d.png", i)).isFile());
		}
		BufferedImage last = ImageIO.read(new File(tmp.getRoot(), "anim_010.png"));
		assertEquals(800, last.getWidth());
		assertTrue(painted(last, 220, 120));     // the box stands at x 200 at the last key
		assertFalse(painted(last, 20, 120));
		BufferedImage first = ImageIO.read(new File(tmp.getRoot(), "anim_000.png"));
		assertTrue(painted(first, 20, 120));     // and at x 0 at the first
	}

	@Test(timeout = 60000)
	public void gifHoldsTheFramesOfTheRange() throws Exception {
		File gif = new File(tmp.getRoot(), "a.gif");
		// the step after writing opens the folder in the desktop's file manager; without one on
		// PATH (stubs/bin/explorer stands in) that fails and a message box says so: the user closes it
		Timer close = new Timer(200, e -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) w.dispose();
			}
		});
		close.start();
		try {
			out.exportGifFile(scene, 0, 10, doc.getCanvas(), 200, 200, 1, gif, 256, false, 0, false, false, false, true, 30,
					Progress.nullToNullProgressHandler(null));
		} finally {
			close.stop();
		}
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		ImageInputStream in = ImageIO.createImageInputStream(gif);
		try {
			reader.setInput(in);
			assertEquals(11, reader.getNumImages(true));   // the angle changes in every frame
			assertEquals(200, reader.getWidth(0));
			assertEquals(delay(reader, 0), delay(reader, 10));   // the last frame shows as long as the others
		} finally {
			in.close();
		}
	}

	@Test(timeout = 60000)
	public void motionDataHoldsTheParameterOfEachFrame() throws Exception {
		// as the Output motion command fills them: the scene's fps, then the dialog's choices
		MotionDataOptions options = new MotionDataOptions((int) (0.5 + scene.getMovieInfo().getFps()));
		options.setParamOutputType(ParamOutputType.ALL);
		File mtn = new File(tmp.getRoot(), "m.mtn");
		out.dumpMotionFile(options, scene, track, doc.getCanvas(), mtn, null);
		String text = new String(Files.readAllBytes(mtn.toPath()), "UTF-8");
		assertTrue(text.contains("$fps=30\n"));
		String line = null;
		for (String l : text.split("\n")) {
			if (l.startsWith("PARAM_ANGLE_X=")) line = l.trim();
		}
		assertNotNull(line);
		String[] v = line.substring("PARAM_ANGLE_X=".length()).split(",");
		assertEquals(scene.getMovieInfo().getDuration(), v.length);
		assertEquals(-30.0, Double.parseDouble(v[0]), 1e-3);
		assertEquals(30.0, Double.parseDouble(v[10]), 1e-3);
	}

	@Test(timeout = 60000)
	public void binaryMotionDataHoldsTheSameMotion() throws Exception {
		MotionDataOptions options = new MotionDataOptions((int) (0.5 + scene.getMovieInfo().getFps()));
		options.setParamOutputType(ParamOutputType.ALL);
		File mtn = new File(tmp.getRoot(), "m.mtn"), mtnb = new File(tmp.getRoot(), "m.mtnb");
		out.dumpMotionFile(options, scene, track, doc.getCanvas(), mtn, null);
		options.setOutputTypeText(false);
		out.dumpMotionFile(options, scene, track, doc.getCanvas(), mtnb, null);
		options.setOutputTypeText(true);   // the choice is stored: leave it as it was

		MotionData text = MotionData.fromText(new String(Files.readAllBytes(mtn.toPath()), "UTF-8"));
		MotionData binary = MotionData.fromBytes(Files.readAllBytes(mtnb.toPath()));
		assertTrue(binary.equalsWithin(text, 0.01f));   // the text form keeps two decimals
	}

	@Test(timeout = 60000)
	public void motionDataOfAllScenesGoesToTheChosenFolder() throws Exception {
		// Output > motion data, all scenes: the user picks a folder; it is shown in the file
		// manager (on PATH: stubs/bin/explorer), then each scene's motion is written there
		File dir = tmp.newFolder("all");
		final JFileChooser chooser = FileChooserUtil.getSharedChooser();
		Timer pick = new Timer(200, e -> {
			if (chooser.isShowing()) {
				chooser.setSelectedFile(dir);
				chooser.approveSelection();
			}
		});
		pick.start();
		try {
			out.saveMotionBatch(doc, scene, new MotionDataOptions(30));
		} finally {
			pick.stop();
		}
		assertTrue(new File(dir, doc.getName() + ".mtn").length() > 0);
	}
}
