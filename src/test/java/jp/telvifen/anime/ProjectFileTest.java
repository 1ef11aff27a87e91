/*
 * Checks that a project survives a save and a later open, that a project path given on the command
 * line is opened, and that files handed over as a drop each become a track. Each test builds a new
 * app through AnimatorFixture and creates its project inside the JUnit temporary folder. It then
 * drives the file controller, the shell or importFiles, and asserts on what the app reports
 * afterwards: the current project, its docs and the scene's tracks.
 */
package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import jp.lanlanex.movie.core.MvMovieInfo;
import jp.lanlanex.movie.track.IMvTrack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** New project, Save and Open of a .canx project (by menu, by drop and from the command line). */
public class ProjectFileTest {
	/**
	 * The folder is made and deleted around each test, so project and data files never carry over
	 * between tests.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void newProjectIsSavedAndOpenedAgain() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		File file = new File(tmp.getRoot(), "p1.canx");
		L2DAnimeProject project = AnimatorFixture.newProject(app, file, 320, 240, 24);
		app.getFileController().saveFile(file);
		assertTrue(file.length() > 0);
		// Saving clears the dirty flag on the very project object that was written.
		assertFalse(project.isDirty());

		assertTrue(app.getFileController().openProjectFile(file, file.getParentFile(), false, file.getName()));
		// Opening builds a new project object rather than reusing the saved one, so every check
		// below reads data that came back from disk.
		assertNotSame(project, app.getProject());
		assertEquals(file, app.getProject().getFile());
		// The data directory sits beside the project file, named after it without the extension:
		// p1.canx gives p1.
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

	@Test(timeout = 60000)
	public void projectNamedOnTheCommandLineIsOpened() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		File file = new File(tmp.getRoot(), "p2.canx");
		AnimatorFixture.newProject(app, file, 320, 240, 24);
		app.getFileController().saveFile(file);
		// A second, 640x480 project replaces the saved one, so the command-line open must switch
		// back; the width of 320 checked below tells the two apart.
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "other.canx"), 640, 480, 30);

		AnimatorFixture.shell.openFilesFromArgs(new String[] { "-open", file.getPath() });
		assertEquals(file, app.getProject().getFile());
		assertEquals(320, app.getCurrentDoc2().getScene().getMovieInfo().getWidth());
	}

	@Test(timeout = 60000)
	public void droppedFilesAreImportedAsTracks() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 800, 800, 30);
		File cmox = AnimatorFixture.saveBoxModel(tmp.newFile("box.cmox"));
		File png = tmp.newFile("pic.png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", png);

		app.importFiles(new File[] { cmox, png }, false);   // what the window's drop target hands over
		IMvTrack[] tracks = app.getCurrentDoc2().getScene().getRootTrack().getChildren();
		assertEquals(2, tracks.length);
		// The names are compared as a set because the test fixes no order for the two tracks.
		Set<String> names = new HashSet<String>();
		for (IMvTrack t : tracks) names.add(t.getName());
		assertEquals(new HashSet<String>(Arrays.asList("box.cmox", "pic.png")), names);
	}
}
