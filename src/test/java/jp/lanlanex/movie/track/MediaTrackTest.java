package jp.lanlanex.movie.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import jp.lanlanex.design.layer.core.TextLayer;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.quicktime.IMovieSoundLevel;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.scene.SceneRenderer;
import jp.lanlanex.movie.track.resource.Res_Linked_Image;
import jp.lanlanex.movie.track.resource.Res_Linked_QTClone;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MediaTrackTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	MvScene scene = MvScene.newScene();

	BufferedImage renderFrame(int frame) {
		BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		SceneRenderer renderer = new SceneRenderer(g, img);
		renderer.setFrameTime(new FrameTime(frame));
		scene.handleChange(renderer);
		g.dispose();
		return img;
	}

	/** An image track showing a 40x30 red PNG centred on (x, y) of the given scene. */
	MvTrack_Image addRedImageTrack(MvScene target, double x, double y) throws Exception {
		BufferedImage red = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = red.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 40, 30);
		g.dispose();
		File file = tmp.newFile();
		ImageIO.write(red, "png", file);
		MvTrack_Image track = new MvTrack_Image();
		track.initialize(new Res_Linked_Image(file), target.getMovieInfo(), new Point2(x, y));
		target.getRootTrack().insertChild(track, 0);
		return track;
	}

	/** An image file on an image track is drawn centred on its position for one second (30 frames). */
	@Test
	public void imageTrackDrawsTheImageForOneSecond() throws Exception {
		MvTrack_Image track = addRedImageTrack(scene, 100, 100);

		assertEquals(30, track.getDuration());
		BufferedImage img = renderFrame(0);
		assertEquals(0xffff0000, img.getRGB(81, 86));
		assertEquals(0xffff0000, img.getRGB(118, 113));
		assertEquals(0, img.getRGB(78, 100));
		assertEquals(0, img.getRGB(100, 117));
		assertEquals(0, renderFrame(40).getRGB(100, 100));
	}

	/** A scene track plays another scene on its own time line, from the track's start on. */
	@Test
	public void sceneTrackPlaysTheInnerScene() throws Exception {
		MvScene inner = MvScene.newScene();
		MvDoc doc = new MvDoc() {};
		doc.setScene(inner);
		doc.setName("inner");
		addRedImageTrack(inner, 200, 150);
		// the inner 320x240 scene centred on (100, 100): its (200, 150) lands on (140, 130)
		MvTrack_Scene2 track = new MvTrack_Scene2(inner, new Point2(100, 100));
		track.setStart(10);
		scene.getRootTrack().insertChild(track, 0);

		assertEquals("inner", track.getName());
		assertEquals(0, renderFrame(5).getRGB(140, 130));
		assertEquals(0xffff0000, renderFrame(10).getRGB(140, 130));
		assertEquals(0, renderFrame(10).getRGB(115, 130));
		assertEquals(0xffff0000, renderFrame(39).getRGB(140, 130));
		assertEquals(0, renderFrame(40).getRGB(140, 130));
	}

	/** A text track draws its text layer inside the track's bounds around its position. */
	@Test
	public void textTrackDrawsItsText() {
		MvTrack_Text track = new MvTrack_Text(TextLayer.createWithText("Hello"), scene.getMovieInfo(), new Point2(100, 100));
		scene.getRootTrack().insertChild(track, 0);
		Bounds b = track.createDrawable(new FrameTime(0));
		BufferedImage img = renderFrame(0);
		int inside = 0;
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				if ((img.getRGB(x, y) >>> 24) == 0) continue;
				assertTrue(x >= 100 + b.getX() - 1 && x <= 100 + b.getX() + b.getWidth() + 1);
				assertTrue(y >= 100 + b.getY() - 1 && y <= 100 + b.getY() + b.getHeight() + 1);
				inside++;
			}
		}
		assertTrue(inside > 100);
	}

	/** A sound file on a sound track lasts its length in frames, and its level follows the sound (lip sync reads it). */
	@Test(timeout = 60000) // a failed sound load shows a message box that would wait
	public void soundTrackLevelFollowsTheSound() throws Exception {
		// one second of silence, then one second of a 440 Hz tone
		int rate = 22050;
		byte[] pcm = new byte[rate * 2 * 2];
		for (int i = rate; i < 2 * rate; i++) {
			short v = (short) (12000 * Math.sin(2 * Math.PI * 440 * i / rate));
			pcm[2 * i] = (byte) v;
			pcm[2 * i + 1] = (byte) (v >> 8);
		}
		File file = tmp.newFile("tone.wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(rate, 16, 1, true, false), 2 * rate),
				AudioFileFormat.Type.WAVE, file);
		MvTrack_JavaSoundTrack track = new MvTrack_JavaSoundTrack();
		track.loadMovie(new Res_Linked_QTClone(file, null), scene.getMovieInfo(), new Point2(100, 100));
		scene.getRootTrack().insertChild(track, 0);

		assertEquals(60, track.getDuration());
		IMovieSoundLevel level = track.getSoundLevel(Progress.nullToNullProgressHandler(null));
		assertEquals(0.0, level.getLevel(0.5), 0);
		assertTrue(level.getLevel(1.5) > 0.3);
	}

	/** A sound track's volume is in decibels: -6 dB plays the sound at half its amplitude. */
	@Test
	public void soundTrackVolumeOfMinusSixDecibelsHalvesTheAmplitude() {
		MvTrack_JavaSoundTrack track = new MvTrack_JavaSoundTrack();
		track.initSoundEffect();
		((MvAttrF) track.getSoundEffect().getAttrs()[0]).setValue(0, -6.0);
		assertEquals(0.5, track.getOtherEffects().getAmplitude(new FrameTime(0)), 0.01);
	}
}
