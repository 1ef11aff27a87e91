package jp.telvifen.anime.ctrl;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;

import javax.swing.Timer;

import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.movie.effect.IMvEffect;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.eyeBlink.MvEffect_EyeBlink;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.telvifen.anime.AnimatorFixture;
import jp.telvifen.anime.AnimeAppModel;
import jp.telvifen.anime.L2DAnimeAppCtrl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tools > Eye blink on the selected model track: its dialog confirmed, blink keys on the track. */
public class EyeBlinkTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void eyeBlinkEffectWithKeysIsAdded() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 800, 800, 30);
		File cmox = AnimatorFixture.saveBoxModel(tmp.newFile("eyes.cmox"), ParamIds.PARAM_EYE_L_OPEN, ParamIds.PARAM_EYE_R_OPEN);
		L2DAnimeAppCtrl ctrl = app.getFileController();
		assertTrue(AnimatorFixture.open(app, cmox));   // the new track is the selected one
		MvTrack_Live2DModel track = (MvTrack_Live2DModel) app.getCurrentDoc2().getScene().getRootTrack().getChild(0);

		// the user presses OK in the eye-blink dialog, whose combos preselect the eye parameters
		Timer ok = new Timer(200, e -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof OkCancelDialog) ((OkCancelDialog) w).confirm();
			}
		});
		ok.start();
		try {
			ctrl.show(ctrl.eyeBlinkItem.command);
		} finally {
			ok.stop();
		}
		MvEffect_EyeBlink blink = null;
		for (IMvEffect effect : track.getEffectManager().getEffects()) {
			if (effect instanceof MvEffect_EyeBlink) blink = (MvEffect_EyeBlink) effect;
		}
		assertNotNull(blink);
		// each blink keys the eye open, closed half way, and open again
		MvAttrF eyeOpen = (MvAttrF) blink.getAttrs()[0];
		int[] keys = eyeOpen.getKeyFrames();
		assertTrue(keys.length >= 3);
		assertEquals(1.0, eyeOpen.getValue(keys[0]), 1e-9);
		assertEquals(0.0, eyeOpen.getValue(keys[1]), 1e-9);
		assertEquals(1.0, eyeOpen.getValue(keys[2]), 1e-9);
	}
}
