package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.SwingUtilities;

import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.movie.ui.track.effect.KeyframeEffectRow;
import jp.telvifen.type_editor.LDRect;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Edit > Copy, Cut, Paste and Delete while a key row of the timeline has been clicked: they act on the selected keys. */
public class KeyClipboardTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** The timeline's key area of the row that shows the attribute. */
	static Component keyRow(Container c, IMvAttr attr) throws Exception {
		for (Component k : c.getComponents()) {
			if (k.getClass().getSimpleName().equals("EffectPanel")) {
				java.lang.reflect.Field owner = k.getClass().getDeclaredField("owner");
				owner.setAccessible(true);
				if (((KeyframeEffectRow) owner.get(k)).getAttrs()[0] == attr) return k;
			}
			if (k instanceof Container) {
				Component r = keyRow((Container) k, attr);
				if (r != null) return r;
			}
		}
		return null;
	}

	/** A click at the start of the attribute's key row: the row's track becomes the selected one. */
	static void click(AnimeAppModel app, IMvAttr attr) throws Exception {
		final Component row = keyRow(app.getDocController().getContentPane(), attr);
		SwingUtilities.invokeAndWait(() -> {
			long t = System.currentTimeMillis();
			row.dispatchEvent(new MouseEvent(row, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, 0, 4, 1, false, MouseEvent.BUTTON1));
			row.dispatchEvent(new MouseEvent(row, MouseEvent.MOUSE_RELEASED, t, 0, 0, 4, 1, false, MouseEvent.BUTTON1));
		});
	}

	@Test(timeout = 60000)
	public void selectedKeysAreCopiedCutAndPastedAtTheCaret() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 800, 800, 30);
		assertTrue(AnimatorFixture.open(app, AnimatorFixture.saveBoxModel(tmp.newFile("box.cmox"))));
		ParamSliderTest.press(app, ParamIds.PARAM_ANGLE_X, 0, false);   // the slider writes -30 at frame 0
		ParamSliderTest.press(app, ParamIds.PARAM_ANGLE_X, 10, true);   // and 30 at frame 10
		app.getFileController().show(app.getFileController().reloadObjectItem.command);   // Object > reload builds the track's effects anew
		MvTrack_Live2DModel track = (MvTrack_Live2DModel) app.getCurrentDoc2().getScene().getRootTrack().getChild(0);
		MvAttrF angle = track.attrFor(ParamIds.PARAM_ANGLE_X);
		L2DAnimeAppCtrl ctrl = app.getFileController();

		// the user clicks the parameter's key row, then drags a range over its frames 0..10
		click(app, angle);
		TimeLineModel tlm = app.getDocController().getDockHolder().getModel();
		int r = 0;
		while (tlm.getAttrsAt(new LDRect(0, r, 1, 1))[0] == null || tlm.getAttrsAt(new LDRect(0, r, 1, 1))[0][0] != angle) r++;
		MvCaretSelection sel = tlm.getTimeController();
		sel.setState(0, r, new LDRect[] { new LDRect(0, r, 11, 1) });

		// Copy, caret to frame 20, Paste: the keys are repeated there
		ctrl.show(ctrl.copyItem.command);
		assertArrayEquals(new int[] { 0, 10 }, angle.getKeyFrames());
		sel.setState(20, r, new LDRect[] { new LDRect(20, r, 1, 1) });
		ctrl.show(ctrl.pasteItem.command);
		assertArrayEquals(new int[] { 0, 10, 20, 30 }, angle.getKeyFrames());
		assertEquals(-30.0, angle.getValue(20), 1e-9);
		assertEquals(30.0, angle.getValue(30), 1e-9);

		// Cut of the first range removes its keys; undo puts them back
		sel.setState(0, r, new LDRect[] { new LDRect(0, r, 11, 1) });
		ctrl.show(ctrl.cutItem.command);
		assertArrayEquals(new int[] { 20, 30 }, angle.getKeyFrames());
		app.getCurrentDoc2().getUndoManager().undo();
		assertArrayEquals(new int[] { 0, 10, 20, 30 }, angle.getKeyFrames());

		// Delete of the pasted range removes its keys
		sel.setState(20, r, new LDRect[] { new LDRect(20, r, 11, 1) });
		ctrl.show(ctrl.deleteItem.command);
		assertArrayEquals(new int[] { 0, 10 }, angle.getKeyFrames());
	}
}
