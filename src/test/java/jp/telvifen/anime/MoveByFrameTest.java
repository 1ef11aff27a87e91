/*
 * Keys ANGLE_X of the model track at frames 0 and 10, selects them through the timeline's caret
 * selection, and runs the Scene menu commands that move keys and tracks one frame later, undoing
 * each.
 */
package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.io.File;

import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.telvifen.type_editor.LDRect;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Scene menu: move the selected keys, and the selected tracks, one frame later; each is undone in one step. */
public class MoveByFrameTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void selectedKeysAndTracksMoveByAFrame() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 800, 800, 30);
		assertTrue(AnimatorFixture.open(app, AnimatorFixture.saveBoxModel(tmp.newFile("box.cmox"))));
		MvTrack_Live2DModel track = (MvTrack_Live2DModel) app.getCurrentDoc2().getScene().getRootTrack().getChild(0);
		MvAttrF angle = track.attrFor(ParamIds.PARAM_ANGLE_X);
		angle.setValue(0, -30.0);
		angle.setValue(10, 30.0);
		L2DAnimeAppCtrl ctrl = app.getFileController();

		// keys: a range over frames 0..10 of the parameter's row
		TimeLineModel tlm = app.getDocController().getDockHolder().getModel();
		// getAttrsAt(...)[0] is null for rows that hold no attributes, so that is tested before
		// indexing; the loop stops at the first row whose top-left attribute is angle.
		int row = 0;
		while (tlm.getAttrsAt(new LDRect(0, row, 1, 1))[0] == null || tlm.getAttrsAt(new LDRect(0, row, 1, 1))[0][0] != angle) row++;
		MvCaretSelection sel = tlm.getTimeController();
		// A range 11 frames wide covers frames 0 to 10 inclusive, so it holds both keys.
		sel.setState(0, row, new LDRect[] { new LDRect(0, row, 11, 1) });
		ctrl.show(ctrl.animationKeysToNextPosItem.command);
		// Each key moves one frame later: 0 becomes 1, 10 becomes 11, and the value 30 moves with
		// the key.
		assertArrayEquals(new int[] { 1, 11 }, angle.getKeyFrames());
		assertEquals(30.0, angle.getValue(11), 1e-9);
		// One undo puts both keys back, so the move was recorded as a single edit.
		app.getCurrentDoc2().getUndoManager().undo();
		assertArrayEquals(new int[] { 0, 10 }, angle.getKeyFrames());

		// tracks: the model track (selected since it was added)
		assertEquals(0, track.getStart());
		// No selection is set here; the command acts on the track that was selected when it was
		// added, moving its start from 0 to 1.
		ctrl.show(ctrl.animationTrackToNextPosItem.command);
		assertEquals(1, track.getStart());
		app.getCurrentDoc2().getUndoManager().undo();
		assertEquals(0, track.getStart());
	}
}
