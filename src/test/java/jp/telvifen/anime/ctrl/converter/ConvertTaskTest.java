/*
 * Runs ConvertTask directly against an MtnConverter whose dialog holds the overwrite and
 * delete-sources check boxes the task follows. Each test writes its input into a new temporary
 * directory, converts it, and checks which files exist and what they contain. Setup starts a
 * daemon thread that disposes every other showing dialog every 50 ms, so the modal summary box
 * cannot block a test. Teardown interrupts that thread and disposes the converter dialog.
 */
package jp.telvifen.anime.ctrl.converter;

import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The animator's .mtn / .mtnb converter (Tools > CMD_MTNB_CONVETER): ConvertTask as the
 * converter dialog runs it on dropped or chosen files.
 */
public class ConvertTaskTest {

	/**
	 * Two curves of five values each, after header lines; the lines end in both \n and \r\n, so
	 * the reader is tested on both kinds of ending.
	 */
	static final String MTN = "# motion\n$fps=30\n\n$fadein=500\n\n"
			+ "PARAM_ANGLE_X=0,10,20,30,-30\r\nPARAM_EYE_L_OPEN=1,0.5,0,0.25,1\r\n";

	File dir;
	MtnConverter owner;
	Thread closer;

	@Before
	public void setUp() throws Exception {
		dir = Files.createTempDirectory("mtnconv").toFile();
		owner = new MtnConverter();
		// The task reaches its options through owner.dialog, so the dialog must exist before any
		// conversion runs.
		owner.dialog = new ConverterDialog(owner, (Frame) null);
		// With this off, every source survives; only the delete-sources test turns it on.
		owner.dialog.deleteSourcesBox.setSelected(false);
		// The summary message is modal: close it as soon as it shows.
		closer = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				for (Window w : Window.getWindows()) {
					// The converter's own dialog is skipped. Disposal goes through invokeLater so
					// that it runs on the event dispatch thread.
					if (w instanceof Dialog && w != owner.dialog && w.isShowing()) {
						SwingUtilities.invokeLater(w::dispose);
					}
				}
				// An interrupt that arrives during the sleep ends the thread here; one that
				// arrives between sleeps is caught by the check at the top of the loop.
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		// As a daemon, the thread cannot keep the JVM alive if teardown never runs.
		closer.setDaemon(true);
		closer.start();
	}

	@After
	public void tearDown() {
		closer.interrupt();
		owner.dialog.dispose();
	}

	void convert(File... files) {
		// The checks that follow read the output files as soon as this returns, so the tests rely
		// on execute finishing its work first.
		new ConvertTask(owner, files).execute(Progress.nullToNullProgressHandler(null));
	}

	@Test
	public void mtnToMtnbAndBackKeepsTheMotion() throws Exception {
		File mtn = new File(dir, "walk.mtn");
		FileUtil.writeText(mtn, MTN);
		// No walk.mtnb exists yet, so the file is written even with overwrite off.
		owner.dialog.overwriteBox.setSelected(false);
		convert(mtn);
		File mtnb = new File(dir, "walk.mtnb");
		assertTrue(mtnb.exists());
		byte[] bin = FileUtil.readBytes(mtnb);
		assertEquals('m', bin[0]);
		assertEquals('t', bin[1]);
		assertEquals('b', bin[2]);

		// Converting back writes walk.mtn, which already exists, so overwrite must be on for it to
		// be replaced.
		owner.dialog.overwriteBox.setSelected(true);
		convert(mtnb);
		MotionData back = MotionData.fromText(FileUtil.readText(mtn));
		assertTrue(MotionData.fromText(MTN).equalsWithin(back, 0.01f));
	}

	@Test
	public void aCurveWithNoValuesDoesNotStopTheConversion() throws Exception {
		File mtn = new File(dir, "nod.mtn");
		// toText writes a curve that has no values as a bare "NAME=" row
		FileUtil.writeText(mtn, MTN + "PARAM_BODY_ANGLE_X=\r\n");
		convert(mtn);
		assertTrue(new File(dir, "nod.mtnb").exists());
	}

	@Test
	public void existingOutputIsKeptWithoutOverwrite() throws Exception {
		File mtn = new File(dir, "idle.mtn");
		FileUtil.writeText(mtn, MTN);
		File mtnb = new File(dir, "idle.mtnb");
		// Three bytes that no conversion writes, so a kept file can be told apart from a rewritten
		// one.
		FileUtil.writeBytes(mtnb, new byte[] { 1, 2, 3 });
		owner.dialog.overwriteBox.setSelected(false);
		convert(mtn);
		assertArrayEquals(new byte[] { 1, 2, 3 }, FileUtil.readBytes(mtnb));

		owner.dialog.overwriteBox.setSelected(true);
		// With overwrite on, the same run replaces those bytes with real output that begins with
		// 'm'.
		convert(mtn);
		assertEquals('m', FileUtil.readBytes(mtnb)[0]);
	}

	@Test
	public void deleteSourcesKeepsAFileItCannotConvert() throws Exception {
		File notes = new File(dir, "notes.txt");
		FileUtil.writeText(notes, "keep me");
		// notes.txt is neither .mtn nor .mtnb; even with delete on, a file the task cannot convert
		// must remain.
		owner.dialog.deleteSourcesBox.setSelected(true);
		convert(notes);
		assertTrue(notes.exists());
	}

	@Test(timeout = 20000)
	public void aCutShortMtnbIsReportedNotHung() throws Exception {
		File mtn = new File(dir, "blink.mtn");
		FileUtil.writeText(mtn, MTN);
		convert(mtn);
		File mtnb = new File(dir, "blink.mtnb");
		byte[] bin = FileUtil.readBytes(mtnb);
		// cut the file inside the curve names, as an interrupted copy leaves it
		int at = new String(bin, "ISO-8859-1").indexOf("PARAM_EYE");
		assertTrue(at > 0);
		// at + 4 keeps "PARA" and cuts off the rest of the curve name.
		byte[] cut = new byte[at + 4];
		System.arraycopy(bin, 0, cut, 0, cut.length);
		FileUtil.writeBytes(mtnb, cut);
		// Removing the text file first makes the next check show that the failed conversion wrote
		// nothing.
		assertTrue(mtn.delete());
		convert(mtnb);
		assertFalse(mtn.exists());
		assertTrue(mtnb.exists());
	}
}
