package jp.telvifen.cubism.view.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.grid.ptCurve.PointShapeFactory;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.data.DDDeformPath;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.MainFrame;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.param.OnionSkinBoxTest;
import jp.telvifen.cubism.view.ModelCanvas;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.image.LDImage;

/**
 * The canvas of the modeler's main window (OnionSkinBoxTest.mainWindow) with a shape, a rotation
 * deformer, a mesh on a warp deformer and a deform path guiding that mesh: arrow keys nudge the
 * selection in both tools, and the deform path's guide lines outline the mesh where it is drawn.
 * Needs a display (xvfb).
 */
public class MainWindowCanvasTest {
	CubismController oldController;
	EditorState oldDocuments;
	MainFrame oldFrame;
	DDPointShapeFill fill;
	BDAffineCreatorEnt rotation;

	@Before
	public void setUp() throws Exception {
		oldController = CubismApp.mainFrame;
		oldDocuments = CubismApp.documents;
		oldFrame = CubismApp.frame;
		SwingUtilities.invokeAndWait(() -> {
			ImageCanvas.setDefaultSize(800, 800);
			ModelDocument doc = OnionSkinBoxTest.mainWindow();
			PartsData face = doc.getModel2().getPartsDataArray()[1];
			IDa.BaseData warpId = new IDa.BaseData("B_WARP");
			CanvasEditModesTest.addWarp(face);
			rotation = CanvasEditModesTest.addRotation(face);
			fill = new DDPointShapeFill(new IDa.DrawData("D_FILL"), IDa.BASE_DATA);
			fill.setPointShape(PointShapeFactory.createRectShape(new Bounds(500, 500, 200, 100), 1f));
			CanvasEditModesTest.add(face, fill, "D_FILL", IDa.BASE_DATA);
			// a mesh on the warp: drawn at (175, 175) - (325, 325), its own points in the unit square
			DDMorph mesh = new DDMorph(new IDa.DrawData("D_MESH"), warpId);
			mesh.setSrcTexture(TextureImage.create(doc.getModel2(), new LDImage(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB)), "tex"));
			mesh.setSrcMapping(CanvasEditModesTest.square(0, 0, 1, 1));
			mesh.setDstMapping(CanvasEditModesTest.square(0.25, 0.25, 0.5, 0.5));
			CanvasEditModesTest.add(face, mesh, "D_MESH", warpId);
			DDDeformPath path = new DDDeformPath(new IDa.DrawData("D_PATH"), IDa.BASE_DATA);
			path.setPointShape(PointShapeFactory.createRectShape(new Bounds(430, 110, 100, 80), 1f));
			path.setGuideTargets(new IDa.DrawData[] { new IDa.DrawData("D_MESH") });
			CanvasEditModesTest.add(face, path, "D_PATH", IDa.BASE_DATA);
			CubismApp.frame.setBounds(0, 0, 1280, 1000);
			CubismApp.frame.setVisible(true);
			CubismUpdater.applyCanvasSize(true);
			run(CubismApp.mainFrame.selectToolAction);
		});
		// the canvas fits the model into the window at its first paint: paint it now (after the
		// layout), so that the fit does not come later, between a test's clicks
		SwingUtilities.invokeAndWait(() -> canvas().paint(new BufferedImage(canvas().getWidth(), canvas().getHeight(), BufferedImage.TYPE_INT_ARGB).createGraphics()));
		// the handlers take keys only while the main window is the active one
		activate();
	}

	/** Waits until the main window is the active one, as after a user's click in it. */
	public static void activate() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!CubismApp.frame.isActive() && System.currentTimeMillis() < end) {
			SwingUtilities.invokeAndWait(() -> CubismApp.frame.toFront());
			Thread.sleep(100);
		}
		assertTrue(CubismApp.frame.isActive());
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(700); // the deformer tool repaints once more 500 ms after a change (ClearTask)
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

	static ModelCanvas canvas() {
		return CubismApp.frame.getView().getCanvasView();
	}

	/** A click on the canvas at a model point. */
	static void click(double x, double y) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Point2 p = canvas().getTransform().transformPointTo(new Point2(x, y), null);
			for (int id : new int[] { MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				canvas().dispatchEvent(new MouseEvent(canvas(), id, System.currentTimeMillis(), id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_MASK,
						(int) Math.round(p.x), (int) Math.round(p.y), 1, false, MouseEvent.BUTTON1));
		});
	}

	static void key(int code, int modifiers) throws Exception {
		SwingUtilities.invokeAndWait(() -> canvas().dispatchEvent(
				new KeyEvent(canvas(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED)));
	}

	/** Waits (at most 5 s) until done: keys pressed while a focus change is under way wait for it. */
	static void until(BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			SwingUtilities.invokeAndWait(() -> {});
	}

	@Test
	public void arrowKeysNudgeTheSelection() throws Exception {
		// Select tool: the shape, clicked
		click(600, 550);
		key(KeyEvent.VK_RIGHT, 0);
		key(KeyEvent.VK_DOWN, 0);
		key(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK);
		until(() -> Math.abs(fill.getBounds().getX() - 491) < 1e-6);
		assertEquals(491, fill.getBounds().getX(), 1e-6);
		assertEquals(501, fill.getBounds().getY(), 1e-6);
		// Move tool: the rotation deformer, clicked at its pivot
		SwingUtilities.invokeAndWait(() -> run(CubismApp.mainFrame.moveToolAction));
		click(700, 300);
		key(KeyEvent.VK_RIGHT, 0);
		key(KeyEvent.VK_UP, 0);
		until(() -> Math.abs(rotation.getOrigin().y - 299) < 1e-6);
		assertEquals(701, rotation.getOrigin().x, 1e-6);
		assertEquals(299, rotation.getOrigin().y, 1e-6);
	}

	/** Pixels that differ between two canvas images, inside the given model rectangle. */
	static int changed(BufferedImage a, BufferedImage b, double x, double y, double w, double h) {
		Point2 p = canvas().getTransform().transformPointTo(new Point2(x, y), null);
		Point2 q = canvas().getTransform().transformPointTo(new Point2(x + w, y + h), null);
		int n = 0;
		for (int j = (int) p.y - 2; j <= q.y + 2; j++)
			for (int i = (int) p.x - 2; i <= q.x + 2; i++)
				if (i >= 0 && j >= 0 && a.getRGB(i, j) != b.getRGB(i, j))
					n++;
		return n;
	}

	static BufferedImage draw() {
		ModelCanvas c = canvas();
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		c.drawScene(img.getGraphics(), 2);
		return img;
	}

	@Test
	public void deformPathGuidesOutlineTheMeshWhereItIsDrawn() throws Exception {
		click(430, 110); // a corner point of the deform path
		int[] seen = new int[2];
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(CubismApp.documents.getActiveDocument().getTimeline().contains(new IDa.DrawData("D_PATH")));
			BufferedImage shown = draw();
			run(CubismApp.mainFrame.smoothAction);
			BufferedImage hidden = draw();
			seen[0] = changed(shown, hidden, 175, 175, 150, 150);
			seen[1] = changed(shown, hidden, 0, 0, 1, 1);
		});
		assertTrue("guide pixels on the mesh " + seen[0], seen[0] > 100);
		assertEquals("guide pixels at the model origin", 0, seen[1]);
	}
}
