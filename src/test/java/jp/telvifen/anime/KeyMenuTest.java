package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import jp.lanlanex.framework.event.ListenerAction;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.ui.folding.FoldablePanel;
import jp.telvifen.type_editor.LDRect;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The key row's context menu: insert and delete frames over the selected range, insert a key at the clicked frame, delete keys. */
public class KeyMenuTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Right-clicks the row at the frame and clicks the popup item of the command. */
	static void menu(final Component row, TimeLineModel tlm, int frame, final String command) throws Exception {
		final int x = (int) tlm.frameToX(frame) + 1;
		SwingUtilities.invokeAndWait(() -> {
			long t = System.currentTimeMillis();
			row.dispatchEvent(new MouseEvent(row, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON3_DOWN_MASK, x, 4, 1, true, MouseEvent.BUTTON3));
			row.dispatchEvent(new MouseEvent(row, MouseEvent.MOUSE_RELEASED, t, 0, x, 4, 1, false, MouseEvent.BUTTON3));
		});
		SwingUtilities.invokeAndWait(() -> {
			JPopupMenu pm = null;
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				JPopupMenu p = TimeStretchTest.find(w, JPopupMenu.class);
				if (w.isShowing() && p != null && p.isShowing()) pm = p;
			}
			for (Component k : pm.getComponents()) {
				if (k instanceof JMenuItem && ((JMenuItem) k).getAction() instanceof ListenerAction
						&& command.equals(((ListenerAction) ((JMenuItem) k).getAction()).command)) {
					((JMenuItem) k).doClick();
					break;
				}
			}
			pm.setVisible(false);
		});
	}

	@Test(timeout = 60000)
	public void framesAndKeysAreInsertedAndDeleted() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 800, 800, 30);
		assertTrue(AnimatorFixture.open(app, AnimatorFixture.saveBoxModel(tmp.newFile("box.cmox"))));
		MvTrack_Live2DModel track = (MvTrack_Live2DModel) app.getCurrentDoc2().getScene().getRootTrack().getChild(0);
		MvAttrF angle = track.attrFor(ParamIds.PARAM_ANGLE_X);
		angle.setValue(0, -30.0);
		angle.setValue(10, 30.0);
		TimeLineModel tlm = app.getDocController().getDockHolder().getModel();
		int r = 0;
		while (tlm.getAttrsAt(new LDRect(0, r, 1, 1))[0] == null || tlm.getAttrsAt(new LDRect(0, r, 1, 1))[0][0] != angle) r++;

		AnimeAppFrame frame = app.getDocController();
		SwingUtilities.invokeAndWait(() -> frame.setVisible(true));   // a popup menu shows on a showing row
		try {
			// the model track and its parameter group are unfolded, as their triangles do
			Component row = KeyClipboardTest.keyRow(frame.getContentPane(), angle);
			for (Container c = row.getParent(); c != null; c = c.getParent()) {
				if (c instanceof FoldablePanel) ((FoldablePanel) c).setExpanded(true);
			}
			SwingUtilities.invokeAndWait(() -> frame.validate());
			assertTrue(row.isShowing());

			// frames 2..4 selected: insert frames moves the later key by 3, delete frames moves it back
			tlm.getTimeController().setState(2, r, new LDRect[] { new LDRect(2, r, 3, 1) });
			menu(row, tlm, 3, "CMD_INSERT_NEW_FRAME");
			assertArrayEquals(new int[] { 0, 13 }, angle.getKeyFrames());
			tlm.getTimeController().setState(2, r, new LDRect[] { new LDRect(2, r, 3, 1) });
			menu(row, tlm, 3, "CMD_DELTE_FRAME");
			assertArrayEquals(new int[] { 0, 10 }, angle.getKeyFrames());

			// insert key at the clicked frame 5 keeps the curve's value there
			double mid = angle.getValue(5);
			menu(row, tlm, 5, "CMD_INSERT_NEW_KEY_FRAME");
			assertArrayEquals(new int[] { 0, 5, 10 }, angle.getKeyFrames());
			assertEquals(mid, angle.getValue(5), 1e-9);

			// delete key removes the keys of the selected range 4..6
			tlm.getTimeController().setState(4, r, new LDRect[] { new LDRect(4, r, 3, 1) });
			menu(row, tlm, 5, "CMD_TL_DELETE_KEY");
			assertArrayEquals(new int[] { 0, 10 }, angle.getKeyFrames());
			app.getCurrentDoc2().getUndoManager().undo();
			assertArrayEquals(new int[] { 0, 5, 10 }, angle.getKeyFrames());
		} finally {
			frame.setVisible(false);
		}
	}
}
