package jp.telvifen.cubism.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jp.lanlanex.util.AppPaths;

public class ModelerOptionsTest {

	String oldDataDir;
	File dir;

	@Before
	public void useTempDataDir() throws Exception {
		oldDataDir = AppPaths.getDataDir().getPath();
		dir = Files.createTempDirectory("options").toFile();
		AppPaths.setDataDir(dir.getPath());
	}

	@After
	public void restoreDataDir() {
		AppPaths.setDataDir(oldDataDir);
	}

	/** Options (auto backup off, interval, size) are written to the data folder and read back by the next start. */
	@Test
	public void optionsSavedAndReadBack() {
		ModelerOptions options = new ModelerOptions();
		options.setBackupAvailable(false);
		options.setIntervalSec(12);
		options.setMaxMemoryMB(300);
		options.save();
		assertTrue(new File(dir, "cubism_modeler_options.xml").exists());

		ModelerOptions back = new ModelerOptions();
		back.load();
		assertFalse(back.isBackupAvailable());
		assertEquals(12, back.getIntervalSec());
		assertEquals(300, back.getMaxMemoryMB());
	}

	/** A damaged interval stops the reading there: the values before it are taken, the rest keep their defaults. */
	@Test
	public void badIntervalKeepsLaterDefaults() throws Exception {
		Files.write(new File(dir, "cubism_modeler_options.xml").toPath(),
				("<OptionSetting version=\"1\"><backup><backupAvailable>false</backupAvailable>"
						+ "<intervalSec>x</intervalSec><maxMemoryMB>300</maxMemoryMB></backup></OptionSetting>")
						.getBytes(StandardCharsets.UTF_8));

		ModelerOptions back = new ModelerOptions();
		back.load();
		assertFalse(back.isBackupAvailable());
		assertEquals(5, back.getIntervalSec());
		assertEquals(500, back.getMaxMemoryMB());
	}
}
