package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.Timer;

import jp.lanlanex.ui.cursor.OkCancelDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Scene palette, Duplicate: the copy's scene settings refuse a name another scene has, the prefilled one too. */
public class SceneDuplicateTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static AbstractButton duplicateButton(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && ((AbstractButton) k).getActionListeners().length > 0
					&& ((AbstractButton) k).getActionListeners()[0].getClass().getSimpleName().equals("DuplicateListener")) return (AbstractButton) k;
			AbstractButton b = k instanceof Container ? duplicateButton((Container) k) : null;
			if (b != null) return b;
		}
		return null;
	}

	@Test(timeout = 60000)
	public void duplicateKeepsSceneNamesApart() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 640, 480, 30);
		AbstractButton dup = duplicateButton(app.getDocController().scenePanel.getView());
		// the copy's scene settings come prefilled with the scene's name (its suffix is a hidden
		// text key): the user confirms it, and cancels the dialog that refuses it
		final boolean[] refused = { false };
		Timer answer = new Timer(200, e -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof OkCancelDialog) {
					((OkCancelDialog) w).confirm();
					refused[0] = w.isShowing();
					((OkCancelDialog) w).cancel();
				}
			}
		});
		answer.start();
		try {
			dup.doClick();
		} finally {
			answer.stop();
		}
		assertTrue(refused[0]);
		assertEquals(1, app.getDocs2().length);   // the cancelled copy is taken out again
	}
}
