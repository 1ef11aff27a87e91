/*
 * Builds the main window on the Swing thread as the program start does, zooms its canvas to 3x,
 * runs the Fit command and checks that the scaled canvas fits the viewport. The global CubismApp
 * fields are saved first and put back in the finally block, so other tests see them unchanged.
 */
package jp.telvifen.cubism;

import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

import jp.telvifen.cubism.view.ModelCanvas;

/**
 * The Fit command (toolbar button, CMD_FIT) on the main window built as CubismApp.initialize builds
 * it: after zooming in, the whole canvas fits in the view again. Needs a display (xvfb).
 */
public class FitCommandTest {
	@Test
	public void fitShowsTheWholeCanvas() throws Exception {
		CubismController oldController = CubismApp.mainFrame;
		EditorState oldDocuments = CubismApp.documents;
		MainFrame oldFrame = CubismApp.frame;
		try {
			SwingUtilities.invokeAndWait(() -> {
				ReleaseNotes.setAppType(EditorMode.MODELER);
				CubismApp.mainFrame = new CubismController();
				CubismApp.documents = new EditorState();
				CubismApp.frame = new MainFrame();
				ModelDocument doc = new ModelDocument();
				CubismApp.frame.addView(doc);
				CubismApp.documents.setDocument(doc);
				// The window size is fixed so that the viewport has a known, non-zero extent.
				CubismApp.frame.setBounds(0, 0, 1280, 1000);
				CubismApp.frame.setVisible(true);
			});
			SwingUtilities.invokeAndWait(() -> {
				ModelCanvas c = CubismApp.frame.getView().getCanvasView();
				c.setScale(3);
				c.updateLayout();
				CubismApp.mainFrame.trimQuotes(CubismApp.mainFrame.fitAction.command);
				// Fit must leave scale times logical size no larger than the viewport in each
				// direction.
				assertTrue(c.getScale() * c.getLogicalWidth() <= c.getViewport().getWidth());
				assertTrue(c.getScale() * c.getLogicalHeight() <= c.getViewport().getHeight());
			});
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				CubismApp.frame.dispose();
				CubismApp.frame = oldFrame;
				CubismApp.mainFrame = oldController;
				CubismApp.documents = oldDocuments;
			});
		}
	}
}
