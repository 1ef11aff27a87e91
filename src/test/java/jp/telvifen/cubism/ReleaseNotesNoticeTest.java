package jp.telvifen.cubism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.FileUtil;

/**
 * The release notes are shown at the first start of a version, and not again at the next start of
 * the same version (the shown version is kept in version_log.txt).
 */
public class ReleaseNotesNoticeTest {

	@Test
	public void releaseNotesShowOncePerVersion() throws Exception {
		File stored = new File(AppPaths.getAppDataDir(), "version_log.txt");
		String kept = stored.exists() ? FileUtil.readText(stored) : null;
		stored.delete();
		try {
			WindowAnswer notice = WindowAnswer.close("NoticeFrame");
			new VersionLogTask().run();
			assertNotNull(notice.stopWaiting());
			assertEquals("2.1 public beta2 . ( 200950215 )", FileUtil.readText(stored).trim());

			WindowAnswer again = WindowAnswer.close("NoticeFrame");
			new VersionLogTask().run();
			assertNull(again.stopWaiting());
		} finally {
			stored.delete();
			if (kept != null) {
				FileUtil.writeText(stored, kept);
			}
		}
	}
}
