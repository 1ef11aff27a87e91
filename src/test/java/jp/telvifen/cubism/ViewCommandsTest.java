package jp.telvifen.cubism;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jp.telvifen.cubism.ui.param.OnionSkinBoxTest;
import jp.telvifen.cubism.view.ModelCanvas;
import jp.telvifen.cubism.view.event.MainWindowCanvasTest;

/**
 * View commands of the modeler's main window (OnionSkinBoxTest.mainWindow): 100 % zoom. Needs a
 * display (xvfb).
 */
public class ViewCommandsTest {
	CubismController oldController;
	EditorState oldDocuments;
	MainFrame oldFrame;

	@Before
	public void setUp() throws Exception {
		oldController = CubismApp.mainFrame;
		oldDocuments = CubismApp.documents;
		oldFrame = CubismApp.frame;
		SwingUtilities.invokeAndWait(() -> {
			OnionSkinBoxTest.mainWindow();
			CubismApp.frame.setBounds(0, 0, 1280, 1000);
			CubismApp.frame.setVisible(true);
		});
		MainWindowCanvasTest.activate();
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			CubismApp.frame.dispose();
			CubismApp.frame = oldFrame;
			CubismApp.mainFrame = oldController;
			CubismApp.documents = oldDocuments;
		});
	}

	static void run(Action a) {
		a.actionPerformed(new ActionEvent(CubismApp.frame, ActionEvent.ACTION_PERFORMED, null));
	}

	@Test
	public void zoom100ShowsTheModelAtScaleOne() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ModelCanvas c = CubismApp.frame.getView().getCanvasView();
			c.setScale(3.4);
			c.updateLayout();
			run(CubismApp.mainFrame.zoomAction);
			assertEquals(1.0, c.getScale(), 1e-9);
			c.setScale(0.3);
			c.updateLayout();
			run(CubismApp.mainFrame.zoomAction);
			assertEquals(1.0, c.getScale(), 1e-9);
		});
	}
}
