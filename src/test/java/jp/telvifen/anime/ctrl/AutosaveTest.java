package jp.telvifen.anime.ctrl;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.SwingUtilities;

import jp.telvifen.anime.AnimatorFixture;
import jp.telvifen.anime.AnimeAppModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The autosave timer's work: a backup .canx of the project in animator_backup, only after edits. */
public class AutosaveTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	final String name = "autosave" + System.nanoTime();

	File[] backups() {
		return AnimeBackupManager.backupFolder().listFiles(new FilenameFilter() {
			public boolean accept(File dir, String n) {
				return n.startsWith(name + "_backup") && n.endsWith(".canx");
			}
		});
	}

	@After
	public void deleteBackups() {
		for (File f : backups()) f.delete();
	}

	@Test(timeout = 60000)
	public void backupIsWrittenOnlyWhenThereWereEdits() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), name + ".canx"), 640, 480, 30);
		// the mouse is up, as between two user actions: a button left pressed (busy GUI) holds a backup back until it is released
		final Component frame = app.getDocController();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 0, 0, 1, false, MouseEvent.BUTTON1));
			}
		});
		AnimeBackupManager backup = new AnimeBackupManager(app);
		assertEquals("animator_backup", AnimeBackupManager.backupFolder().getName());

		backup.runBackup();
		File[] first = backups();
		assertEquals(1, first.length);

		// no edit since the last backup: nothing new
		backup.runBackup();
		assertEquals(1, backups().length);

		// the backup opens as a project
		assertTrue(AnimatorFixture.open(app, first[0]));
		assertEquals(640, app.getCurrentDoc2().getScene().getMovieInfo().getWidth());
	}
}
