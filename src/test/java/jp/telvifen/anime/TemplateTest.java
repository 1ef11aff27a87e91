package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Templates palette: the selected keys saved as a .ctmp template, and pasted at the caret by its button. */
public class TemplateTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static AbstractButton find(Container c, String listenerClass, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton) {
				AbstractButton b = (AbstractButton) k;
				for (ActionListener l : b.getActionListeners()) {
					if (l.getClass().getSimpleName().equals(listenerClass) && (text == null || text.equals(b.getText()))) return b;
				}
			}
			if (k instanceof Container) {
				AbstractButton b = find((Container) k, listenerClass, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	@Test(timeout = 60000)
	public void selectedKeysAreSavedAsTemplateAndPastedAtTheCaret() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 800, 800, 30);
		assertTrue(AnimatorFixture.open(app, AnimatorFixture.saveBoxModel(tmp.newFile("box.cmox"))));
		ParamSliderTest.press(app, ParamIds.PARAM_ANGLE_X, 0, false);   // the slider writes -30 at frame 0
		ParamSliderTest.press(app, ParamIds.PARAM_ANGLE_X, 10, true);   // and 30 at frame 10
		app.getFileController().show(app.getFileController().reloadObjectItem.command);   // Object > reload builds the track's effects anew
		MvTrack_Live2DModel track = (MvTrack_Live2DModel) app.getCurrentDoc2().getScene().getRootTrack().getChild(0);
		MvAttrF angle = track.attrFor(ParamIds.PARAM_ANGLE_X);
		KeyClipboardTest.click(app, angle);   // the user clicks the parameter's key row (the reload left no track selected)

		// the user drags a range over frames 0..10 of the parameter's timeline row
		TimeLineModel tlm = app.getDocController().getDockHolder().getModel();
		int row = 0;
		while (tlm.getAttrsAt(new LDRect(0, row, 1, 1))[0] == null || tlm.getAttrsAt(new LDRect(0, row, 1, 1))[0][0] != angle) row++;
		MvCaretSelection sel = tlm.getTimeController();
		sel.setState(0, row, new LDRect[] { new LDRect(0, row, 11, 1) });

		// presses the palette's save button and answers its name prompt with "wave"
		Timer answer = new Timer(200, e -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					pane.setInputValue("wave");
					pane.setValue(JOptionPane.OK_OPTION);
				}
			}
		});
		answer.start();
		Container palette = app.getDocController().templatePanel.getPanel();
		try {
			find(palette, "SaveTemplateListener", null).doClick();
		} finally {
			answer.stop();
		}
		assertTrue(new File(app.getCacheManager().getCacheRoot(), "templates/wave.ctmp").isFile());

		// the palette lists the template; its button pastes the keys at the caret (frame 20)
		AbstractButton wave = null;
		while (wave == null) {
			Thread.sleep(100);
			wave = find(palette, "ApplyTemplateListener", "wave");
		}
		sel.setState(20, row, new LDRect[] { new LDRect(20, row, 1, 1) });
		wave.doClick();
		assertArrayEquals(new int[] { 0, 10, 20, 30 }, angle.getKeyFrames());
		assertEquals(-30.0, angle.getValue(20), 1e-9);
		assertEquals(30.0, angle.getValue(30), 1e-9);
	}
}
