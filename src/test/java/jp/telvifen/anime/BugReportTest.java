package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Ctrl+Alt+Shift+R: a bug-report folder beside the project, holding a copy of the project. */
public class BugReportTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void reportFolderHoldsACopyOfTheProject() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		File file = new File(tmp.getRoot(), "p.canx");
		AnimatorFixture.newProject(app, file, 320, 240, 24);
		app.getFileController().saveFile(file);

		app.getFileController().createBugReport();   // what the key hook (BugReportTask) runs
		File[] dirs = tmp.getRoot().listFiles(f -> f.isDirectory() && f.getName().matches("\\d{4}_\\d{4}_\\d{4}__.*"));
		assertEquals(1, dirs.length);
		File copy = new File(dirs[0], "__p.canx");
		assertTrue(copy.isFile());
		assertTrue(AnimatorFixture.open(app, copy));
		assertEquals(320, app.getCurrentDoc2().getScene().getMovieInfo().getWidth());
	}

	@Test(timeout = 60000)
	public void projectKeepsItsOwnFileAfterTheReport() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		File file = new File(tmp.getRoot(), "p.canx");
		AnimatorFixture.newProject(app, file, 320, 240, 24);
		app.getFileController().saveFile(file);

		app.getFileController().createBugReport();
		// a later Save must still go to p.canx, not to the copy in the report folder
		assertEquals(file, app.getProject().getFile());
	}
}
