package jp.telvifen.cubism.view.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jp.lanlanex.app.AppView;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.design.morph.simple.BasicMorph.MoPoint;
import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.grid.bezierGrid.BezierGrid;
import jp.lanlanex.grid.bezierGrid.BezierPt;
import jp.lanlanex.grid.ptCurve.PointHandle;
import jp.lanlanex.grid.ptCurve.PointShapeFactory;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.BDAffineCreator;
import jp.lanlanex.model3Dp.parts.base.creator.BDTransformCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDTransformCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.data.BDAffine;
import jp.lanlanex.model3Dp.parts.draw.data.CurvePointData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.selection.PointSelection;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.view.ModelCanvas;
import jp.telvifen.cubism.view.ModelViewPanel;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.image.LDImage;

/**
 * The modeler's canvas edit modes driven with mouse press-drag-release on the model view's canvas,
 * with the document, view and mode manager joined as CubismApp.initialize and MainFrame.addView
 * join them (MainFrame itself cannot be built; the view stands in a plain window). Each mode must change the model as its tool does,
 * and undo must put it back. Needs a display (xvfb).
 */
public class CanvasEditModesTest {
	CubismController oldController;
	EditorState oldDocuments;
	ModelDocument doc;
	ModelViewPanel view;
	JFrame window;
	DDPointShapeFill fill;
	DDPointShapeFill turned;
	DDMorph mesh;
	BDTransformCreatorEnt warp;
	BDAffineCreatorEnt rotation;

	@Before
	public void setUp() throws Exception {
		oldController = CubismApp.mainFrame;
		oldDocuments = CubismApp.documents;
		SwingUtilities.invokeAndWait(() -> {
			ReleaseNotes.setAppType(EditorMode.MODELER);
			CubismApp.mainFrame = new CubismController();
			CubismApp.documents = new EditorState();
			doc = new ModelDocument();
			CubismApp.documents.setDocument(doc);
			ImageCanvas.setDefaultSize(800, 800);
			Model model = ModelFactory.createDefaultModel();
			PartsData face = model.getPartsDataArray()[1];
			warp = addWarp(face);
			IDa.BaseData warpId = new IDa.BaseData("B_WARP");
			rotation = addRotation(face);
			IDa.BaseData rotationId = new IDa.BaseData("B_ROT");
			fill = new DDPointShapeFill(new IDa.DrawData("D_FILL"), IDa.BASE_DATA);
			fill.setPointShape(PointShapeFactory.createRectShape(new Bounds(500, 500, 200, 100), 1f));
			add(face, fill, "D_FILL", IDa.BASE_DATA);
			// a part on the rotation deformer: its points are relative to the pivot (700, 300)
			turned = new DDPointShapeFill(new IDa.DrawData("D_TURNED"), rotationId);
			turned.setPointShape(PointShapeFactory.createRectShape(new Bounds(-50, -50, 100, 50), 1f));
			add(face, turned, "D_TURNED", rotationId);
			// a textured mesh on the warp deformer: its points are in the grid's unit square
			mesh = new DDMorph(new IDa.DrawData("D_MESH"), warpId);
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.RED);
			g.fillRect(0, 0, 64, 64);
			g.dispose();
			mesh.setSrcTexture(TextureImage.create(model, new LDImage(img), "tex"));
			mesh.setSrcMapping(square(0, 0, 1, 1));
			mesh.setDstMapping(square(0.25, 0.25, 0.5, 0.5));
			add(face, mesh, "D_MESH", warpId);
			doc.setModel(model);
			view = new ModelViewPanel(doc);
			view.setModel(model);
			window = new JFrame();
			window.add(view);
			window.setSize(1200, 900);
			window.setVisible(true);
			// the canvas fits the model into the window at its first paint: paint it now, so that
			// the fit does not come later, in the middle of a test's clicks
			view.getCanvasView().paint(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_ARGB).createGraphics());
		});
	}

	@After
	public void tearDown() throws Exception {
		if (view.getToolMode() instanceof ModelGridHandler)
			Thread.sleep(700); // its refresh repaints once more 500 ms later (ClearTask)
		SwingUtilities.invokeAndWait(() -> {
			if (view.getToolMode() != null)
				view.getToolMode().reset();
			window.dispose();
			CubismApp.mainFrame = oldController;
			CubismApp.documents = oldDocuments;
		});
	}

	/** The warp deformer B_WARP on the root: a 5 x 5 grid over (100, 100) - (400, 400). */
	static BDTransformCreatorEnt addWarp(PartsData face) {
		IDa.BaseData warpId = new IDa.BaseData("B_WARP");
		BDTransformCreator warpCreator = new BDTransformCreator(warpId);
		BDTransformCreatorEnt warp = new BDTransformCreatorEnt(warpId);
		BezierGrid grid = new BezierGrid(new Bounds(100, 100, 300, 300), 2, 2);
		grid.setTransformSize(5, 5);
		warp.setGrid(grid);
		warp.setGridSize(5, 5);
		warpCreator.setBaseData(IDa.BASE_DATA);
		warpCreator.setPivots(new IInterpolatable[] { warp });
		face.addBaseDataCreator(warpCreator);
		return warp;
	}

	/** The rotation deformer B_ROT on the root: pivot (700, 300), handle 100 long. */
	static BDAffineCreatorEnt addRotation(PartsData face) {
		IDa.BaseData rotationId = new IDa.BaseData("B_ROT");
		BDAffineCreator rotationCreator = new BDAffineCreator(rotationId);
		BDAffineCreatorEnt rotation = new BDAffineCreatorEnt(rotationId);
		rotation.setOrigin(new Point2(700, 300));
		rotation.setHandleLength(100);
		rotationCreator.setBaseData(IDa.BASE_DATA);
		rotationCreator.setPivots(new IInterpolatable[] { rotation });
		face.addBaseDataCreator(rotationCreator);
		return rotation;
	}

	static void add(PartsData parts, IInterpolatable data, String id, IDa.BaseData base) {
		DrawDataCreator c = new DrawDataCreator(new IDa.DrawData(id), base);
		c.setEntries(new IInterpolatable[] { data });
		parts.addDrawDataCreator(c);
	}

	static BasicMorph square(double x, double y, double w, double h) {
		BasicMorph m = new BasicMorph();
		MoPoint a = m.addPoint(x, y), b = m.addPoint(x + w, y), c = m.addPoint(x + w, y + h), d = m.addPoint(x, y + h);
		m.addLine(a, b);
		m.addLine(b, c);
		m.addLine(c, d);
		m.addLine(d, a);
		m.addLine(a, c);
		m.setFixed(true);
		m.update();
		return m;
	}

	/** Switches the tool mode as the tool buttons do (CubismController.setDrawMode). */
	void mode(int mode) {
		CubismApp.mainFrame.undoState.setMode(mode, view);
		// The selection listeners end in CubismUpdater's palette and view updates of the main
		// window (CubismApp.frame), which cannot be built: that last step alone is skipped.
		AppView tool = view.getToolMode();
		if (tool instanceof DrawHandler) {
			DrawHandler h = (DrawHandler) tool;
			h.drawSelection.removeListener(h.dataLoadListener);
			h.drawSelection.addListener(withoutMainWindow(h.dataLoadListener));
			h.selectionSource.removeListener(h.selectionListener);
			h.selectionSource.addListener(withoutMainWindow(h.selectionListener));
		} else {
			ModelGridHandler h = (ModelGridHandler) tool;
			h.selection.removeListener(h.modelChangeListener);
			h.selection.addListener(withoutMainWindow(h.modelChangeListener));
			h.selectionListener.removeListener(h.selectionChangeListener);
			h.selectionListener.addListener(withoutMainWindow(h.selectionChangeListener));
		}
	}

	static FrameListener withoutMainWindow(FrameListener l) {
		return fe -> {
			try {
				l.frameChanged(fe);
			} catch (NullPointerException e) {
				if (CubismApp.frame != null || !e.getStackTrace()[0].getClassName().endsWith("CubismUpdater"))
					throw e;
			}
		};
	}

	/** Press at a, five drag steps to b, release at b (model coordinates). */
	void drag(double ax, double ay, double bx, double by) throws Exception {
		drag(view.getCanvasView(), ax, ay, bx, by);
	}

	/** The same on the given canvas. */
	public static void drag(ModelCanvas canvas, double ax, double ay, double bx, double by) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Point a = screen(canvas, ax, ay), b = screen(canvas, bx, by);
			mouse(canvas, MouseEvent.MOUSE_MOVED, a);
			mouse(canvas, MouseEvent.MOUSE_PRESSED, a);
			for (int i = 1; i <= 5; i++)
				mouse(canvas, MouseEvent.MOUSE_DRAGGED, new Point(a.x + (b.x - a.x) * i / 5, a.y + (b.y - a.y) * i / 5));
			mouse(canvas, MouseEvent.MOUSE_RELEASED, b);
		});
	}

	static Point screen(ModelCanvas canvas, double x, double y) {
		Point2 p = canvas.getTransform().transformPointTo(new Point2(x, y), null);
		return new Point((int) Math.round(p.x), (int) Math.round(p.y));
	}

	static void mouse(Component c, int id, Point p) {
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, p.x, p.y, 1, false,
				MouseEvent.BUTTON1));
	}

	void undo() throws Exception {
		SwingUtilities.invokeAndWait(() -> doc.getUndoManager().undo());
	}

	void run(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	public void selectMoveAndResizeAPart() throws Exception {
		run(() -> mode(3));
		// the part on the rotation deformer stands at (650, 250) - (750, 300) on the canvas
		drag(700, 275, 700, 275);
		assertEquals(1, doc.getTimeline().size());
		assertTrue(doc.getTimeline().contains(new IDa.DrawData("D_TURNED")));
		drag(700, 275, 750, 305);
		assertEquals(0, turned.getBounds().getX(), 1.5);
		assertEquals(-20, turned.getBounds().getY(), 1.5);
		undo();
		assertEquals(-50, turned.getBounds().getX(), 1e-6);
		assertEquals(-50, turned.getBounds().getY(), 1e-6);
		// the right edge handle of the selection frame (padded by 5) stretches the part
		drag(755, 275, 805, 275);
		assertTrue(turned.getBounds().getWidth() > 130);
		assertEquals(50, turned.getBounds().getHeight(), 1e-3);
		undo();
		assertEquals(100, turned.getBounds().getWidth(), 1e-6);
	}

	@Test
	public void dragAMeshPoint() throws Exception {
		run(() -> mode(3));
		// the warp puts the mesh at (175, 175) - (325, 325) on the canvas
		drag(250, 250, 250, 250);
		assertTrue(doc.getTimeline().contains(new IDa.DrawData("D_MESH")));
		drag(175, 175, 135, 145);
		MoPoint[] shown = new MoPoint[1];
		run(() -> {
			view.updateModel();
			shown[0] = ((DDMorph) view.getRuntimeModel().getDrawData(new IDa.DrawData("D_MESH"))).getDstMapping().getPoints()[0];
		});
		assertEquals(135, shown[0].x, 1.5);
		assertEquals(145, shown[0].y, 1.5);
		assertEquals(0.25, mesh.getDstMapping().getPoints()[1].y, 1e-6);
		undo();
		MoPoint p = mesh.getDstMapping().getPoints()[0];
		assertEquals(0.25, p.x, 1e-6);
		assertEquals(0.25, p.y, 1e-6);
	}

	@Test
	public void dragAWarpGridPoint() throws Exception {
		run(() -> mode(4));
		drag(100, 100, 130, 120);
		assertTrue(doc.getTimeline().contains(new IDa.BaseData("B_WARP")));
		BezierPt corner = ((BezierGrid) warp.getGrid()).getPoints()[0][0];
		assertEquals(130, corner.anchor.x, 1.5);
		assertEquals(120, corner.anchor.y, 1.5);
		undo();
		corner = ((BezierGrid) warp.getGrid()).getPoints()[0][0];
		assertEquals(100, corner.anchor.x, 1e-6);
		assertEquals(100, corner.anchor.y, 1e-6);
	}

	@Test
	public void dragAWarpGridEdgeMidpoint() throws Exception {
		run(() -> mode(4));
		drag(100, 100, 100, 100); // selects the warp, which shows its edge handles
		// the top edge runs from (100, 100) to (250, 100): its midpoint goes where the mouse lets go
		drag(175, 100, 175, 70);
		BezierPt[][] pts = ((BezierGrid) warp.getGrid()).getPoints();
		BezierPt p0 = pts[0][0], p1 = pts[1][0];
		assertEquals(70, (p0.anchor.y + 3 * p0.rightHandle.y + 3 * p1.leftHandle.y + p1.anchor.y) / 8, 1.0); // a screen pixel
	}

	@Test
	public void moveARotationDeformer() throws Exception {
		run(() -> mode(4));
		drag(700, 300, 740, 330);
		assertEquals(740, rotation.getOrigin().x, 1.5);
		assertEquals(330, rotation.getOrigin().y, 1.5);
		undo();
		assertEquals(700, rotation.getOrigin().x, 1e-6);
		assertEquals(300, rotation.getOrigin().y, 1e-6);
	}

	@Test
	public void rotateARotationDeformerByItsHandle() throws Exception {
		run(() -> mode(4));
		Point2[] ends = new Point2[2];
		run(() -> {
			try {
				// the handle stands handle length from the pivot along the deformer's axis
				BDAffine af = (BDAffine) view.getRuntimeModel().findBaseData(new IDa.BaseData("B_ROT"));
				Point2 pivot = af.getTransform().transformPoint(new Point2(0, 0), new Point2());
				Point2 axis = af.getOriginOnDst();
				double len = Math.hypot(axis.x, axis.y);
				ends[0] = new Point2(pivot.x + axis.x / len * 100, pivot.y + axis.y / len * 100);
				ends[1] = new Point2(pivot.x + 100, pivot.y);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals(200, ends[0].y, 1.5);
		drag(ends[0].x, ends[0].y, ends[1].x, ends[1].y);
		// a quarter turn clockwise on the screen: the handle follows the pointer
		assertEquals(90, rotation.getRotate(), 2);
		undo();
		assertEquals(0, rotation.getRotate(), 1e-6);
	}

	@Test
	public void leavingAPartModeUnbindsItsStepAndPageMenuActions() throws Exception {
		run(() -> {
			mode(3);
			mode(4);
		});
		assertNull(CubismApp.mainFrame.stepForwardMenuItem.getAction());
		assertNull(CubismApp.mainFrame.pageJumpMenuItem.getAction());
	}

	@Test
	public void pointEditModeHoversWithASelectedPointTheRuntimePartLacks() throws Exception {
		run(() -> {
			mode(5);
			// point 9 of a four-point outline, e.g. left selected after its addition was undone
			((PointSelection) doc.getModel().getState(PointSelection.pointSelector))
					.select(new CurvePointData(fill, new PointHandle(fill.getPointShape(), 500, 500, 0, 9)));
		});
		drag(600, 550, 600, 550);
	}

	@Test
	public void clickBesideTheSelectionSelectsAnotherPart() throws Exception {
		run(() -> mode(3));
		drag(600, 550, 600, 550);
		assertTrue(doc.getTimeline().contains(new IDa.DrawData("D_FILL")));
		// D_TURNED stands some 200 px above D_FILL's selection frame, out of reach of its handles
		drag(700, 275, 700, 275);
		assertEquals(1, doc.getTimeline().size());
		assertTrue(doc.getTimeline().contains(new IDa.DrawData("D_TURNED")));
		assertEquals(500, fill.getBounds().getY(), 1e-6);
	}

	@Test
	public void zoomInAndHandToolsOfTheToolbar() throws Exception {
		double[] s = new double[2];
		run(() -> {
			mode(9);
			s[0] = view.getCanvasView().getScale();
		});
		drag(600, 550, 600, 550);
		run(() -> s[1] = view.getCanvasView().getScale());
		assertTrue(s[1] > s[0] * 1.5);
		run(() -> mode(14));
		Point[] at = new Point[2];
		run(() -> at[0] = view.getCanvasView().getViewport().getViewPosition());
		drag(600, 550, 560, 520);
		run(() -> at[1] = view.getCanvasView().getViewport().getViewPosition());
		assertTrue(at[1].x > at[0].x && at[1].y > at[0].y);
		assertEquals(500, fill.getBounds().getX(), 1e-6);
	}

	@Test
	public void brushReshapesTheSelectedPart() throws Exception {
		run(() -> {
			mode(13);
			doc.getTimeline().select(new IDa.DrawData("D_FILL"));
			doc.getTimeline().refresh(4);
		});
		drag(600, 590, 600, 650);
		assertTrue(fill.getBounds().getHeight() > 130);
		undo();
		assertEquals(100, fill.getBounds().getHeight(), 1e-6);
	}

	@Test
	public void brushRedrawsAClosedPartFromOffItsOutline() throws Exception {
		run(() -> {
			mode(13);
			doc.getTimeline().select(new IDa.DrawData("D_FILL"));
			doc.getTimeline().refresh(4);
		});
		// begun 100 above the top edge, so the stroke starts at point 0 (500, 500), and ended there:
		// the whole outline is laid along the stroke
		drag(600, 400, 500, 500);
		assertTrue(fill.getBounds().getY() < 450);
		undo();
		assertEquals(500, fill.getBounds().getY(), 1e-6);
	}

	/** How far the corner (500, 500) of D_FILL moves under a curve brush held at (x, y). */
	double curveBrushMovesTheCorner(double x, double y) throws Exception {
		int corner = 0;
		for (int i = 1; i < fill.getPoints().length; i++)
			if (fill.getPoints()[i].distance(500, 500) < fill.getPoints()[corner].distance(500, 500))
				corner = i;
		drag(x, y, x, y);
		double moved = fill.getPoints()[corner].distance(500, 500);
		undo();
		return moved;
	}

	@Test
	public void curveBrushActsFullyInsideTheInnerSquareItShows() throws Exception {
		run(() -> {
			// mode 12 is the DrawHandler of mode 7, whose tool is the curve brush
			mode(12);
			doc.getTimeline().select(new IDa.DrawData("D_FILL"));
			doc.getTimeline().refresh(4);
		});
		double strength = CurveBrushConfig.fixedStrength, length = CurveBrushConfig.maxLength;
		CurveBrushConfig.fixedStrength = 0.9;
		CurveBrushConfig.maxLength = 100;
		try {
			// the brush is 100 wide (half width 50); its inner square reaches 45 from the pointer
			double atCentre = curveBrushMovesTheCorner(500, 500);
			// 40 from the corner: inside the inner square, so the corner must move as far
			double inside = curveBrushMovesTheCorner(532, 524);
			assertTrue(atCentre > 1);
			assertEquals(atCentre, inside, atCentre * 0.05);
		} finally {
			CurveBrushConfig.fixedStrength = strength;
			CurveBrushConfig.maxLength = length;
		}
	}
}
