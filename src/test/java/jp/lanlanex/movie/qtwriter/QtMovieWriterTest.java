package jp.lanlanex.movie.qtwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.movie.base.MovieBase;
import jp.lanlanex.movie.base.quicktime.QuickTimeMovie;
import jp.lanlanex.movie.quicktime.IMovieSoundLevel;
import jp.lanlanex.movie.quicktime.MovieSoundLevel;
import jp.lanlanex.movie.quicktime.QuickTimeSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.movies.Movie;

public class QtMovieWriterTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static BufferedImage filled(Color c) {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 64, 48);
		g.dispose();
		return img;
	}

	/** The strongest of red (0), green (1) and blue (2) at the centre of the image. */
	static int channel(BufferedImage img) {
		int rgb = img.getRGB(32, 24), r = (rgb >> 16) & 255, g = (rgb >> 8) & 255, b = rgb & 255;
		return r > g && r > b ? 0 : g > b ? 1 : 2;
	}

	/** Frames written at 30 fps come back as a movie of that size, length and frame order. */
	@Test
	public void writtenFramesReadBack() throws Exception {
		File out = new File(tmp.getRoot(), "out.mov");
		QtMovieWriter writer = new QtMovieWriter(64, 48, 30f, out, null);
		writer.beginVideoTrack();
		writer.writeFrame(filled(Color.RED));
		writer.writeFrame(filled(Color.GREEN));
		writer.writeFrame(filled(Color.BLUE));
		writer.endVideoTrack();
		writer.close();

		QuickTimeMovie movie = new QuickTimeMovie(Movie.fromFile(OpenMovieFile.asRead(new QTFile(out))));
		assertEquals(0.1, movie.getLength(), 1e-6);
		assertEquals(64, movie.getBounds().getWidth(), 0);
		assertEquals(48, movie.getBounds().getHeight(), 0);
		// frame times in movie units (600 a second): one frame lasts 20
		assertEquals(0, channel(movie.getFrame(0)));
		assertEquals(1, channel(movie.getFrame(20)));
		assertEquals(2, channel(movie.getFrame(40)));
	}

	/** Export leaves only the movie: the writer's working file beside it ("a_" + name) is gone after close. */
	@Test
	public void closeLeavesNoWorkingFile() throws Exception {
		File out = new File(tmp.getRoot(), "out.mov");
		QtMovieWriter writer = new QtMovieWriter(64, 48, 30f, out, null);
		writer.beginVideoTrack();
		writer.writeFrame(filled(Color.RED));
		writer.endVideoTrack();
		writer.close();

		assertTrue(out.isFile());
		assertFalse(new File(tmp.getRoot(), "a_out.mov").exists());
	}

	/** The sound of a sound file, added from its second second on, starts the exported movie (sound export of a scene). */
	@Test(timeout = 60000) // a failed sound load shows a message box that would wait
	public void addedSoundLandsInTheMovie() throws Exception {
		// one second of silence, then one second of a 440 Hz tone
		int rate = 22050;
		byte[] pcm = new byte[rate * 2 * 2];
		for (int i = rate; i < 2 * rate; i++) {
			short v = (short) (12000 * Math.sin(2 * Math.PI * 440 * i / rate));
			pcm[2 * i] = (byte) v;
			pcm[2 * i + 1] = (byte) (v >> 8);
		}
		File wav = tmp.newFile("tone.wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(rate, 16, 1, true, false), 2 * rate),
				AudioFileFormat.Type.WAVE, wav);
		MovieBase sound = QuickTimeSupport.loadMovie(wav);
		int scale = (int) sound.getRate();

		File out = new File(tmp.getRoot(), "sound.mov");
		QtMovieWriter writer = new QtMovieWriter(64, 48, 30f, out, null);
		writer.beginVideoTrack();
		for (int i = 0; i < 60; i++) {
			writer.writeFrame(filled(Color.BLACK));
		}
		writer.endVideoTrack();
		writer.addAudioTrack(sound.getSegments()[0], scale, scale, 0, 1f);
		writer.close();

		QuickTimeMovie movie = new QuickTimeMovie(Movie.fromFile(OpenMovieFile.asRead(new QTFile(out))));
		assertEquals(2.0, movie.getLength(), 1e-6);
		IMovieSoundLevel level = MovieSoundLevel.load(movie, Progress.nullToNullProgressHandler(null), "");
		assertTrue(level.getLevel(0.5) > 0);
		assertEquals(0.0, level.getLevel(1.5), 0);
	}
}
