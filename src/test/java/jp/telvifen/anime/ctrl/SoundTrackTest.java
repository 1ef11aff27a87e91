/*
 * Writes three seconds of a 440 Hz tone as a 16-bit mono big-endian AIFF file and opens it in a
 * new 30 fps project. The scene must then hold one track, named after the file, that carries a
 * sound effect and is as long as the sound in frames.
 */
package jp.telvifen.anime.ctrl;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import jp.lanlanex.movie.track.IMvTrack;
import jp.telvifen.anime.AnimatorFixture;
import jp.telvifen.anime.AnimeAppModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Opening an .aif adds a sound track as long as the sound. */
public class SoundTrackTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void openedAiffBecomesASoundTrack() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 640, 480, 30);
		// three seconds of a tone, 16-bit mono, big-endian as AIFF keeps it
		int rate = 8000;
		// 3 s × 8000 samples × 2 bytes = 48000 bytes.
		byte[] data = new byte[3 * rate * 2];
		for (int i = 0; i < 3 * rate; i++) {
			short v = (short) (Math.sin(i * 2 * Math.PI * 440 / rate) * 10000);
			// The high byte comes first, matching the big-endian flag passed to AudioFormat below.
			data[2 * i] = (byte) (v >> 8);
			data[2 * i + 1] = (byte) v;
		}
		File aif = tmp.newFile("voice.aif");
		// The length is counted in sample frames: 3 × 8000 = 24000, one per 16-bit mono sample.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), new AudioFormat(rate, 16, 1, true, true), 3 * rate),
				AudioFileFormat.Type.AIFF, aif);

		assertTrue(AnimatorFixture.open(app, aif));
		IMvTrack[] tracks = app.getCurrentDoc2().getScene().getRootTrack().getChildren();
		assertEquals(1, tracks.length);
		assertEquals("voice.aif", tracks[0].getName());
		assertTrue(tracks[0].hasSoundEffect());
		// 3 s at 30 fps gives 90 frames.
		assertEquals(90, tracks[0].getDuration());
	}
}
