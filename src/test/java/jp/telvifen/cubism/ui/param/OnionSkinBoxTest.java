package jp.telvifen.cubism.ui.param;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.Test;

import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.grid.ptCurve.PointShapeFactory;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.MainFrame;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.view.ModelCanvas;
import jp.telvifen.type_editor.Bounds;

/**
 * Parameter palette on the main window (built as FitCommandTest builds it): ticking its onion-skin
 * box turns the onion skin on, its store button keeps the pose shown, and after the shape moves the
 * canvas draws the stored pose faintly at its old place. Needs a display (xvfb).
 */
public class OnionSkinBoxTest {

	/** The modeler's main window, as the start builds it, with a new default model as the document (on the Swing thread). */
	public static ModelDocument mainWindow() {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		CubismApp.mainFrame = new CubismController();
		CubismApp.documents = new EditorState();
		CubismApp.frame = new MainFrame();
		ModelDocument doc = new ModelDocument();
		doc.setModel(ModelFactory.createDefaultModel());
		CubismApp.frame.addView(doc);
		CubismApp.documents.setDocument(doc);
		return doc;
	}

	@Test
	public void storedPoseIsDrawnFaintlyAsOnionSkin() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ImageCanvas.setDefaultSize(800, 800);
			ModelDocument doc = mainWindow();
			DDPointShapeFill fill = new DDPointShapeFill(new IDa.DrawData("D_FILL"), IDa.BASE_DATA);
			fill.setPointShape(PointShapeFactory.createRectShape(new Bounds(500, 500, 200, 100), 1f));
			DrawDataCreator c = new DrawDataCreator(new IDa.DrawData("D_FILL"), IDa.BASE_DATA);
			c.setEntries(new IInterpolatable[] { fill });
			doc.getModel2().getPartsDataArray()[1].addDrawDataCreator(c);
			CubismApp.frame.setBounds(0, 0, 1280, 1000);
			CubismApp.frame.setVisible(true);
			CubismUpdater.applyCanvasSize(true);
			ParamEditPanel palette = new ParamEditPanel();
			palette.loadModel(doc.getModel2());

			palette.onionSkinCheck.doClick();
			palette.toolButton.doClick();
			fill.setPointShape(PointShapeFactory.createRectShape(new Bounds(100, 100, 200, 100), 1f));
			CubismUpdater.repaintView();

			ModelCanvas canvas = CubismApp.frame.getView().getCanvasView();
			BufferedImage shown = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
			canvas.drawScene(shown.getGraphics(), 2);
			Point2D old = canvas.getTransform().transform(new Point2D.Double(600, 550), (Point2D) null);
			Color ghost = new Color(shown.getRGB((int) old.getX(), (int) old.getY()));
			assertEquals(Boolean.TRUE, CubismApp.documents.getValue("PID_ONION_SKIN_ENABLED"));
			// neither the blank canvas nor the shape's own colour: the stored pose at 30 %
			assertTrue(ghost.toString(), ghost.getRed() == 255 && ghost.getGreen() > 100 && ghost.getGreen() < 230);
			CubismApp.frame.dispose();
		});
	}
}
