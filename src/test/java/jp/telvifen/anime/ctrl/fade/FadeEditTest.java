/*
 * Exercises two undoable edits without an app. SceneEditCommand applies a scene's fade-in and
 * fade-out milliseconds when it is built; undo restores the earlier values and redo applies the
 * new ones again. ParamEditCommand sets one named option on an attribute; undo clears it, since it
 * had no earlier value, and redo sets it again.
 */
package jp.telvifen.anime.ctrl.fade;

import static org.junit.Assert.*;

import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.track.TrackID;

import org.junit.Test;

/**
 * Fade in/out (CMD_TL_FADE_IN_OUT): the edits AnimeController.applyFadeToTracks puts on the undo
 * stack, for the whole scene or for each parameter of the selected tracks.
 */
public class FadeEditTest {

	@Test
	public void sceneFadeIsSetUndoneAndRedone() {
		MvScene scene = MvScene.newScene();
		// Values other than the new ones, so that a restore can be seen.
		scene.getMovieInfo().setFadeInMSec(100);
		scene.getMovieInfo().setFadeOutMSec(200);

		// Building the command already applies it; no separate execute call is made.
		SceneEditCommand edit = new SceneEditCommand(scene, 500, 800);
		assertEquals(500, scene.getMovieInfo().getFadeInMSec());
		assertEquals(800, scene.getMovieInfo().getFadeOutMSec());

		edit.undo();
		assertEquals(100, scene.getMovieInfo().getFadeInMSec());
		assertEquals(200, scene.getMovieInfo().getFadeOutMSec());

		edit.redo();
		assertEquals(500, scene.getMovieInfo().getFadeInMSec());
		assertEquals(800, scene.getMovieInfo().getFadeOutMSec());
	}

	@Test
	public void parameterFadeOptionIsSetAndCleared() {
		MvTrack_Group track = MvTrack_Group.create(new TrackID("t"), "t", 640, 480, 100);
		IMvAttr attr = track.getVisualEffect().opacityAttr;

		// The opacity attribute starts without this option, which is why undo leaves null.
		ParamEditCommand edit = new ParamEditCommand(attr, "OPTION_KEY_FADE_IN_MSEC", Integer.valueOf(300));
		assertEquals(300, attr.getOption("OPTION_KEY_FADE_IN_MSEC"));
		edit.undo();
		assertNull(attr.getOption("OPTION_KEY_FADE_IN_MSEC"));
		edit.redo();
		assertEquals(300, attr.getOption("OPTION_KEY_FADE_IN_MSEC"));
	}
}
