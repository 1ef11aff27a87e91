package jp.telvifen.anime.ctrl;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.Timer;

import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.movie.effect.IMvEffect;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.lipSync.MvEffect_LipSync;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.telvifen.anime.AnimatorFixture;
import jp.telvifen.anime.AnimeAppModel;
import jp.telvifen.anime.L2DAnimeAppCtrl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tools > Lip sync: the mouth of the selected model track follows a sound track of the scene. */
public class LipSyncTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** One second of silence, then one second of a loud tone, 16-bit mono. */
	public static File writeWav(File file) throws Exception {
		int rate = 8000;
		byte[] data = new byte[rate * 2 * 2];
		for (int i = rate; i < 2 * rate; i++) {
			short v = (short) (Math.sin(i * 2 * Math.PI * 440 / rate) * 30000);
			data[2 * i] = (byte) v;
			data[2 * i + 1] = (byte) (v >> 8);
		}
		AudioFormat format = new AudioFormat(rate, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, data.length / 2),
				AudioFileFormat.Type.WAVE, file);
		return file;
	}

	@Test(timeout = 60000)
	public void mouthKeysFollowTheSound() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 800, 800, 30);
		L2DAnimeAppCtrl ctrl = app.getFileController();
		assertTrue(AnimatorFixture.open(app, writeWav(tmp.newFile("voice.wav"))));
		File cmox = AnimatorFixture.saveBoxModel(tmp.newFile("mouth.cmox"), ParamIds.PARAM_MOUTH_OPEN_Y);
		assertTrue(AnimatorFixture.open(app, cmox));   // the new track is the selected one
		MvTrack_Group root = app.getCurrentDoc2().getScene().getRootTrack();
		assertEquals(2, root.getChildCount());
		MvTrack_Live2DModel track = (MvTrack_Live2DModel) root.getChild(root.getChild(0) instanceof MvTrack_Live2DModel ? 0 : 1);

		// the user presses OK in the lip-sync dialog: mouth parameter and the sound track preselected
		Timer ok = new Timer(200, e -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof OkCancelDialog) ((OkCancelDialog) w).confirm();
			}
		});
		ok.start();
		try {
			ctrl.show(ctrl.lipSyncItem.command);
		} finally {
			ok.stop();
		}
		MvEffect_LipSync lip = null;
		for (IMvEffect effect : track.getEffectManager().getEffects()) {
			if (effect instanceof MvEffect_LipSync) lip = (MvEffect_LipSync) effect;
		}
		assertNotNull(lip);
		// the sound level keys stay shut in the silent second and open the mouth in the loud one
		MvAttrF level = (MvAttrF) lip.getAttrs()[0];
		assertTrue(level.getKeyFrames().length > 0);
		double silent = 0, loud = 0;
		for (int f = 0; f < 30; f++) silent = Math.max(silent, level.getValue(f));
		for (int f = 30; f < 60; f++) loud = Math.max(loud, level.getValue(f));
		assertEquals(0.0, silent, 1e-9);
		assertTrue(loud > 0.1);
	}
}
