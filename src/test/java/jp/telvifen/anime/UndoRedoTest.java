/*
 * Checks that Undo takes back the track added by opening a model file and that Redo brings it
 * back. Both items are invoked directly through actionPerformed with CMD_UNDO and CMD_REDO events.
 * The track count is read each time on the same scene object, so the edit is undone and redone in
 * place.
 */
package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.io.File;

import jp.lanlanex.movie.scene.MvScene;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Edit > Undo and Redo take back and bring again an edit of the current scene. */
public class UndoRedoTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void undoAndRedoOfAnAddedModelTrack() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 800, 800, 30);
		File cmox = AnimatorFixture.saveBoxModel(tmp.newFile("box.cmox"));
		assertTrue(AnimatorFixture.open(app, cmox));
		MvScene scene = app.getCurrentDoc2().getScene();
		assertEquals(1, scene.getRootTrack().getChildCount());

		L2DAnimeAppCtrl ctrl = app.getFileController();
		ctrl.undoItem.actionPerformed(new ActionEvent(this, 0, "CMD_UNDO"));
		assertEquals(0, scene.getRootTrack().getChildCount());
		ctrl.redoItem.actionPerformed(new ActionEvent(this, 0, "CMD_REDO"));
		assertEquals(1, scene.getRootTrack().getChildCount());
	}
}
