/*
 * Checks the scene menu: a second doc is added to the project, the project is set again, and
 * clicking each scene's check item makes that doc current. Only the chosen item stays checked.
 */
package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.awt.Component;
import java.io.File;

import javax.swing.JCheckBoxMenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Scene menu: one check item per scene; choosing one makes it the current scene. */
public class SceneSwitchTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Searches docMenu's top-level components for a check item with exactly this text and returns
	 * null if none matches, so a missing item fails at doClick with a NullPointerException.
	 */
	static JCheckBoxMenuItem item(AnimeAppFrame frame, String name) {
		for (Component c : frame.docMenu.getMenuComponents()) {
			if (c instanceof JCheckBoxMenuItem && ((JCheckBoxMenuItem) c).getText().equals(name)) return (JCheckBoxMenuItem) c;
		}
		return null;
	}

	@Test(timeout = 60000)
	public void choosingASceneFromTheMenuMakesItCurrent() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		L2DAnimeProject project = AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 640, 480, 30);
		L2DAnimeDoc first = app.getCurrentDoc2();
		L2DAnimeDoc second = L2DAnimeDoc.createEmpty(app);
		second.setName("Scene2");
		project.addDoc(second);
		// The project is set after addDoc, so the frame's scene menu is built with Scene2 in it.
		app.setProject(project);

		AnimeAppFrame frame = app.getDocController();
		item(frame, "Scene2").doClick();
		assertSame(second, app.getCurrentDoc2());
		assertTrue(item(frame, "Scene2").isSelected());
		assertFalse(item(frame, "Scene1").isSelected());

		item(frame, "Scene1").doClick();
		assertSame(first, app.getCurrentDoc2());
		assertTrue(item(frame, "Scene1").isSelected());
		assertFalse(item(frame, "Scene2").isSelected());
	}
}
