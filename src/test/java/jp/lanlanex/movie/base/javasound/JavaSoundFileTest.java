package jp.lanlanex.movie.base.javasound;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A .wav played through JavaSound (when QuickTime is not there): its length is the sound's length. */
public class JavaSoundFileTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000) // a failed sound load shows a message box that would wait
	public void durationKeepsTheFractionOfASecond() throws Exception {
		// one and a half seconds of a tone, 16-bit mono
		int rate = 8000;
		byte[] pcm = new byte[3 * rate];
		for (int i = 0; i < pcm.length / 2; i++) {
			short v = (short) (10000 * Math.sin(2 * Math.PI * 440 * i / rate));
			pcm[2 * i] = (byte) v;
			pcm[2 * i + 1] = (byte) (v >> 8);
		}
		File file = tmp.newFile("tone.wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(rate, 16, 1, true, false), pcm.length / 2),
				AudioFileFormat.Type.WAVE, file);

		assertEquals(1.5, JavaSoundFile.loadFromUrl(file.toURI().toURL(), true).getDuration(), 0.01);
	}
}
