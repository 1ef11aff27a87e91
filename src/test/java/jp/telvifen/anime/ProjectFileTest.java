package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.io.File;

import jp.lanlanex.movie.core.MvMovieInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** New project, Save and Open of a .canx project through the animator's command controller. */
public class ProjectFileTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void newProjectIsSavedAndOpenedAgain() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		File file = new File(tmp.getRoot(), "p1.canx");
		L2DAnimeProject project = AnimatorFixture.newProject(app, file, 320, 240, 24);
		app.getFileController().saveFile(file);
		assertTrue(file.length() > 0);
		assertFalse(project.isDirty());

		assertTrue(app.getFileController().openProjectFile(file, file.getParentFile(), false, file.getName()));
		assertNotSame(project, app.getProject());
		assertEquals(file, app.getProject().getFile());
		assertEquals(new File(tmp.getRoot(), "p1"), app.getProject().getDataDir());
		assertEquals(1, app.getDocs2().length);
		assertEquals("Scene1", app.getCurrentDoc2().getName());
		MvMovieInfo info = app.getCurrentDoc2().getScene().getMovieInfo();
		assertEquals(320, info.getWidth());
		assertEquals(240, info.getHeight());
		assertEquals(24.0, info.getFps(), 0);
		// the free edition marks what it saves
		assertEquals("f", app.getProject().getProfileValue("b"));
	}
}
