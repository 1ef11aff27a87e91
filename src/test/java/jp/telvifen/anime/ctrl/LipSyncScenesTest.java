/*
 * Builds a 30 fps project holding a two-second sound and a box model with a mouth parameter, then
 * runs the scene-per-sound command while a Swing timer closes the message box it ends with.
 * Afterwards it finds the scene named after the sound, checks its length, and finds a lip-sync
 * effect on one of its model tracks. That effect's level must stay at zero in the silent first
 * second and rise above 0.1 in the loud second.
 */
package jp.telvifen.anime.ctrl;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.movie.effect.IMvEffect;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.lipSync.MvEffect_LipSync;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.telvifen.anime.AnimatorFixture;
import jp.telvifen.anime.AnimeAppModel;
import jp.telvifen.anime.L2DAnimeAppCtrl;
import jp.telvifen.anime.L2DAnimeDoc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Scene > lip-synced scenes from sound files: one new scene per sound resource, the selected model lip-syncing to it. */
public class LipSyncScenesTest {
	/**
	 * JUnit makes a fresh folder for each test and deletes it afterwards.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void aSceneIsMadeForEachSound() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 800, 800, 30);
		// writeWav returns the file it wrote: a silent second followed by a second of a 440 Hz
		// tone.
		assertTrue(AnimatorFixture.open(app, LipSyncTest.writeWav(tmp.newFile("voice.wav"))));
		assertTrue(AnimatorFixture.open(app, AnimatorFixture.saveBoxModel(tmp.newFile("mouth.cmox"), ParamIds.PARAM_MOUTH_OPEN_Y)));

		// the batch ends with a message box saying how many scenes it made: the user closes it
		Timer close = new Timer(200, e -> {
			// Each 200 ms tick checks every window and disposes only those dialogs whose first
			// content component is a JOptionPane, so other windows stay open.
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) w.dispose();
			}
		});
		// The timer is already ticking when the box appears during the call below, and the finally
		// block stops it even if the command throws.
		close.start();
		L2DAnimeAppCtrl ctrl = app.getFileController();
		try {
			ctrl.show(ctrl.newSceneAutoItem.command);   // the model track is the selected one
		} finally {
			close.stop();
		}

		// One document is the scene the project began with and the other is the new one; their
		// order is not assumed, so the next lines pick the scene by its name.
		L2DAnimeDoc[] docs = app.getDocs2();
		assertEquals(2, docs.length);
		L2DAnimeDoc voice = docs[0].getName().equals("voice") ? docs[0] : docs[1];
		assertEquals("voice", voice.getName());
		// Two seconds at the project's 30 fps gives 2 × 30 = 60 frames.
		assertEquals(60, voice.getMovieInfo().getDuration());   // the sound's two seconds
		MvEffect_LipSync lip = null;
		// If more than one model track carries a lip-sync effect, the last one found is kept.
		for (IMvTrack t : voice.getScene().getRootTrack().getChildren()) {
			if (t instanceof MvTrack_Live2DModel) {
				for (IMvEffect effect : ((MvTrack_Live2DModel) t).getEffectManager().getEffects()) {
					if (effect instanceof MvEffect_LipSync) lip = (MvEffect_LipSync) effect;
				}
			}
		}
		assertNotNull(lip);
		MvAttrF level = (MvAttrF) lip.getAttrs()[0];
		// Frame 10 falls a third of a second into the silence.
		assertEquals(0.0, level.getValue(10), 1e-9);
		double loud = 0;
		// Frames 30 to 59 are the second second, where the tone plays.
		for (int f = 30; f < 60; f++) loud = Math.max(loud, level.getValue(f));
		assertTrue(loud > 0.1);
	}
}
