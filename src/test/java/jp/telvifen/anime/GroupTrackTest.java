/*
 * Clicks the timeline's group button and answers the name prompt from a Swing timer, then checks
 * the single track added to the scene's root.
 */
package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The timeline's group button asks for a name and adds a group (folder) track of the movie's size, 3 s long. */
public class GroupTrackTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Depth-first search of the component tree for the first button that has an action listener
	 * whose runtime class has the given simple name; a component is tested as a button before its
	 * children are searched, and null means no match anywhere.
	 */
	static AbstractButton find(Container c, String listenerClass) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton) {
				for (ActionListener l : ((AbstractButton) k).getActionListeners()) {
					if (l.getClass().getSimpleName().equals(listenerClass)) return (AbstractButton) k;
				}
			}
			if (k instanceof Container) {
				AbstractButton b = find((Container) k, listenerClass);
				if (b != null) return b;
			}
		}
		return null;
	}

	@Test(timeout = 60000)
	public void groupButtonAddsANamedGroupTrack() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 640, 480, 30);

		// the user answers the name prompt with "grp"
		Timer answer = new Timer(200, e -> {
			// The timer fires on the event thread every 200 ms; each time, it fills in and
			// confirms any showing dialog whose first content component is a JOptionPane.
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					pane.setInputValue("grp");
					pane.setValue(JOptionPane.OK_OPTION);
				}
			}
		});
		answer.start();
		try {
			// The timer is already running before the click, so it can answer a prompt that keeps
			// the click from returning.
			find(app.getDocController().getDockHolder().getPanel(), "ToolButtonListener").doClick();
		} finally {
			// Stopped in finally so a failed click does not leave the timer answering dialogs in
			// later tests.
			answer.stop();
		}
		IMvTrack[] tracks = app.getCurrentDoc2().getScene().getRootTrack().getChildren();
		assertEquals(1, tracks.length);
		assertTrue(tracks[0] instanceof MvTrack_Group);
		assertEquals("grp", tracks[0].getName());
		// 90 frames is 3 s at the 30 fps passed to newProject.
		assertEquals(90, tracks[0].getDuration());
	}
}
