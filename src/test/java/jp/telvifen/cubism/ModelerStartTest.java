package jp.telvifen.cubism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.RootPaneContainer;

import org.junit.Test;

import jp.telvifen.anime.AppEdition;
import jp.telvifen.cubism.backup.BackupManager;

/**
 * The modeler from its main: the licence checkout is refused, the choice dialog's free edition opens
 * the main window (its palettes are laid out with FormLayout column specs) with a new model.
 */
public class ModelerStartTest {

	static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
				return (AbstractButton) k;
			}
			AbstractButton b = k instanceof Container ? button((Container) k, text) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	@Test(timeout = 120000)
	public void freeEditionOpensTheMainWindowWithANewModel() throws Exception {
		WindowAnswer choice = new WindowAnswer(w -> w.getClass().getSimpleName().equals("ChoiceDialog"),
				w -> button(((RootPaneContainer) w).getContentPane(), "Start as FREE version").doClick(0));
		WindowAnswer message = WindowAnswer.answerOption(JOptionPane.OK_OPTION);
		WindowAnswer notice = WindowAnswer.close("NoticeFrame");
		CubismApp.frame = null;
		CubismApp.documents = null;
		CubismApp.main(new String[0]);
		// the frame shows before the activation, and the edition is set when the choice is answered
		long end = System.currentTimeMillis() + 60000;
		while ((CubismApp.frame == null || !CubismApp.frame.isShowing() || choice.seen == null
				|| CubismApp.documents.getEdition() != AppEdition.FREE_EDITION) && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		try {
			assertEquals(AppEdition.FREE_EDITION, CubismApp.documents.getEdition());
			assertNotNull(CubismApp.documents.getActiveDocument().getModel2());
			assertTrue(CubismApp.frame.getTitle().endsWith(AppEdition.FREE_EDITION.getDescription()));
		} finally {
			message.stopWaiting();
			notice.stopWaiting();
			BackupManager.stop();
			CubismApp.frame.dispose();
		}
	}
}
