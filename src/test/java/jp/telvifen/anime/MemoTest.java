/*
 * Moves the caret to frame 7, runs the timeline memo command while a timer answers its text
 * prompt, and then reads the track's marker at that frame and the next.
 */
package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import jp.lanlanex.movie.track.IMvTrack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Timeline memo (CMD_TL_MEMO): the text typed is kept as a marker of the selected track at the caret. */
public class MemoTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void memoIsStoredAtTheCaret() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 800, 800, 30);
		assertTrue(AnimatorFixture.open(app, AnimatorFixture.saveBoxModel(tmp.newFile("box.cmox"))));
		IMvTrack track = app.getCurrentDoc2().getScene().getRootTrack().getChild(0);   // selected since added
		// The caret is set before the command, because the memo is stored at the caret position.
		app.getCurrentDoc2().getCaretSelection().setPos(7);

		// A repeating timer fills in and confirms the memo prompt once it shows.
		Timer answer = new Timer(200, e -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					pane.setInputValue("blink here");
					pane.setValue(JOptionPane.OK_OPTION);
				}
			}
		});
		answer.start();
		L2DAnimeAppCtrl ctrl = app.getFileController();
		try {
			ctrl.show(ctrl.tlMemoItem.command);
		} finally {
			// Stopped in finally so no later test has its dialogs answered.
			answer.stop();
		}
		assertEquals("blink here", track.getMarker(7));
		// A null at frame 8 shows the memo is stored at a single frame.
		assertNull(track.getMarker(8));
	}
}
