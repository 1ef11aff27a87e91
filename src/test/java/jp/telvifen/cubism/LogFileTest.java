package jp.telvifen.cubism;

import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JScrollPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.lanlanex.util.FileLog;
import jp.lanlanex.util.FileUtil;

/**
 * log.txt: what the modeler prints after its start goes to the log file, and the log command shows
 * that file.
 */
public class LogFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void printedLinesReachLogTxtAndTheLogCommand() throws Exception {
		File log = new File(tmp.newFolder("data"), "log.txt");
		// as CubismApp.initialize starts logging
		FileLog.startLogging(log, 1000000);
		System.out.println("model opened 4711");
		System.out.flush();
		assertTrue(FileUtil.readText(log).contains("model opened 4711"));

		CubismController ctrl = new CubismController();
		CubismApp.mainFrame = ctrl;
		CubismApp.documents = new EditorState();
		ctrl.logAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
		String shown = null;
		for (Window w : Window.getWindows()) {
			// the log dialog: a text area in a scroll pane (another test's window may still be showing)
			if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
					&& ((JDialog) w).getContentPane().getComponent(0) instanceof JScrollPane) {
				JScrollPane scroll = (JScrollPane) ((JDialog) w).getContentPane().getComponent(0);
				shown = ((JTextArea) scroll.getViewport().getView()).getText();
				w.dispose();
			}
		}
		assertTrue(shown != null && shown.contains("model opened 4711"));
	}
}
