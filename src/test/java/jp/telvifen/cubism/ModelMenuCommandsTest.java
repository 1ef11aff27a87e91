package jp.telvifen.cubism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.design.morph.simple.BasicMorph.MoPoint;
import jp.lanlanex.design.morph.simple.BasicMorphTest;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.grid.ptCurve.PointShape;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.FileUtil;
import jp.telvifen.MocModel;
import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.param.OnionSkinBoxTest;
import jp.telvifen.cubism.view.ModelCanvas;
import jp.telvifen.cubism.view.event.CanvasEditModesTest;
import jp.telvifen.type_editor.image.LDImage;

/**
 * Model menu commands on the main window (800 px canvas) with a textured mesh: normalize meshes,
 * point curve, release notes, dump model, full blend, preview, and a Select-tool drag of a keyed mesh at a key pose after
 * a normalize. Needs a display (xvfb).
 */
public class ModelMenuCommandsTest {
	ModelDocument doc;

	@Before
	public void setUp() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ImageCanvas.setDefaultSize(800, 800);
			doc = OnionSkinBoxTest.mainWindow();
			CubismApp.frame.setBounds(0, 0, 1280, 1000);
			CubismApp.frame.setVisible(true);
			CubismUpdater.applyCanvasSize(true);
		});
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> CubismApp.frame.dispose());
	}

	/** A textured mesh D_MESH on the root: the texture's unit square drawn as the quad dst. */
	static DDMorph mesh(double... dst) {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		DDMorph m = new DDMorph(new IDa.DrawData("D_MESH"), IDa.BASE_DATA);
		m.setSrcTexture(TextureImage.create(CubismApp.documents.getActiveDocument().getModel2(), new LDImage(img), "tex"));
		m.setSrcMapping(BasicMorphTest.quad(0, 0, 1, 0, 1, 1, 0, 1));
		m.setDstMapping(BasicMorphTest.quad(dst));
		return m;
	}

	void add(IInterpolatable entry) {
		DrawDataCreator c = new DrawDataCreator(new IDa.DrawData("D_MESH"), IDa.BASE_DATA);
		c.setEntries(new IInterpolatable[] { entry });
		doc.getModel2().getPartsDataArray()[1].addDrawDataCreator(c);
		CubismApp.frame.getView().updateModel();
		CubismApp.mainFrame.setSelection(new ID[] { new IDa.DrawData("D_MESH") });
	}

	/** As its menu item fires it. */
	static void fire(Action a) {
		a.actionPerformed(new ActionEvent(CubismApp.frame, ActionEvent.ACTION_PERFORMED, null));
	}

	@Test
	public void normalizeMeshesKeepsTheMeshWhereItIsInTheTexturesShape() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			add(mesh(96, 290, 500, 250, 500, 790, 0, 790));
			fire(CubismApp.mainFrame.trimAction);
		});
		MoPoint[] p = ((DDMorph) UtModel.findFirstLeaf(UtModel.getDrawDataCreator(doc.getModel2(), new IDa.DrawData("D_MESH")).getInterpolatables())).getDstMapping().getPoints();
		// a square, as the texture's unit square, about the mesh's mean point (274, 530)
		double side = p[1].x - p[0].x;
		assertTrue(String.valueOf(side), side > 300);
		assertEquals(274, (p[0].x + p[1].x + p[2].x + p[3].x) / 4, 1e-3);
		assertEquals(530, (p[0].y + p[1].y + p[2].y + p[3].y) / 4, 1e-3);
		assertEquals(side, p[2].y - p[1].y, 1e-3);
		assertEquals(p[0].y, p[1].y, 1e-3);
	}

	@Test
	public void pointCurveIsAClosedCurveAboutTheCanvasCentre() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			add(mesh(100, 100, 200, 100, 200, 200, 100, 200));
			fire(CubismApp.mainFrame.distributeAction);
		});
		ID[] sel = doc.getTimeline().getObjects();
		DDPointShapeFill fill = (DDPointShapeFill) UtModel.findFirstLeaf(UtModel.getDrawDataCreator(doc.getModel2(), (IDa.DrawData) sel[0]).getInterpolatables());
		PointShape shape = fill.getPointShape();
		Rectangle2D r = shape.getBounds2D();
		assertTrue(shape.getPointCount() >= 3);
		assertTrue(!shape.getCurves()[0].isOpen());
		assertEquals(400, r.getCenterX(), 1e-3);
		assertEquals(400, r.getCenterY(), 1e-3);
		assertEquals(800 / 3.0, r.getWidth(), 1e-3);
		assertEquals(800 / 3.0, r.getHeight(), 1e-3);
	}

	@Test
	public void releaseNotesFromTheMenuShowAfterTheStartHasShownThem() throws Exception {
		File stored = new File(AppPaths.getAppDataDir(), "version_log.txt");
		String kept = stored.exists() ? FileUtil.readText(stored) : null;
		FileUtil.writeText(stored, "2.1 public beta2 . ( 200950215 )");
		try {
			WindowAnswer notice = WindowAnswer.close("NoticeFrame");
			SwingUtilities.invokeAndWait(() -> fire(CubismApp.mainFrame.versionAction));
			assertNotNull(notice.stopWaiting());
		} finally {
			stored.delete();
			if (kept != null) {
				FileUtil.writeText(stored, kept);
			}
		}
	}

	@Test
	public void dumpModelPrintsTheModelsParts() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		SwingUtilities.invokeAndWait(() -> {
			add(mesh(100, 100, 200, 100, 200, 200, 100, 200));
			System.setOut(new PrintStream(out, true));
			try {
				fire(CubismApp.mainFrame.debugAction2);
			} finally {
				System.setOut(console);
			}
		});
		assertTrue(out.toString(), out.toString().contains("draw data : D_MESH"));
	}

	@Test
	public void previewHandsTheViewerTheMocItWrote() throws Exception {
		// the build's test configuration points cubism.viewer at this path; stubs/bin/open on PATH starts it
		File viewer = new File(System.getProperty("cubism.viewer")), log = new File(viewer.getPath() + ".log");
		log.delete();
		FileUtil.writeText(viewer, "#!/bin/sh\necho \"$*\" >> '" + log + "'\n");
		viewer.setExecutable(true);
		SwingUtilities.invokeAndWait(() -> add(mesh(100, 100, 200, 100, 200, 200, 100, 200)));
		// later: where the viewer is not reached, the code asks a question that would hold the test's thread
		SwingUtilities.invokeLater(() -> fire(CubismApp.mainFrame.convertModelAction));
		File moc = null;
		for (long end = System.currentTimeMillis() + 10000; moc == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (String line : log.exists() ? Files.readAllLines(log.toPath()) : Collections.<String>emptyList()) {
				if (line.endsWith(".moc")) {
					moc = new File(line);
				}
			}
		}
		assertNotNull("the viewer was handed no .moc", moc);
		assertEquals(new File(AppPaths.getTempDir(), "mocPreview").getCanonicalFile(), moc.getParentFile());
		assertTrue(moc.getName(), moc.getName().startsWith("PreviewModel"));
		try (InputStream in = new FileInputStream(moc)) {
			assertNotNull(MocModel.load(in));
		}
	}

	static void drag(double ax, double ay, double bx, double by) throws Exception {
		CanvasEditModesTest.drag(CubismApp.frame.getView().getCanvasView(), ax, ay, bx, by);
	}

	/** As the parameter palette's slider sets a value (RangePanelMouseListener). */
	void pose(ID.Param param, double value) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ParamSelection ps = (ParamSelection) doc.getModel().getState(ParamSelection.paramSelector);
			ps.setValue(param, value);
			ps.refresh(5);
			ps.refresh(4);
		});
	}

	@Test
	public void keyedMeshDragsAtAKeyPoseAfterANormalize() throws Exception {
		DDMorph[] keys = new DDMorph[2];
		SwingUtilities.invokeAndWait(() -> {
			keys[0] = mesh(100, 200, 300, 200, 300, 400, 100, 400);
			keys[1] = mesh(400, 200, 600, 200, 600, 400, 400, 400);
			add(new Range(ParamIds.PARAM_ANGLE_X, new double[] { 0, 30 }, new IInterpolatable[] { keys[0], keys[1] }));
			fire(CubismApp.mainFrame.selectToolAction);
			// the canvas fits the model into the window at its first paint
			CubismApp.frame.getView().getCanvasView().paint(new BufferedImage(1280, 1000, BufferedImage.TYPE_INT_ARGB).createGraphics());
		});
		// at the key 0: a corner point dragged (it stays selected), then Normalize meshes
		drag(100, 200, 110, 215);
		SwingUtilities.invokeAndWait(() -> fire(CubismApp.mainFrame.trimAction));
		// at the key 30, zoomed out to 50 %: a click on the mesh (it leaves the point for the mesh), then
		// the mesh dragged by (+20, +30)
		pose(ParamIds.PARAM_ANGLE_X, 30);
		SwingUtilities.invokeAndWait(() -> {
			ModelCanvas canvas = CubismApp.frame.getView().getCanvasView();
			canvas.setScale(0.5);
			canvas.updateLayout();
		});
		drag(500, 300, 500, 300);
		drag(500, 300, 520, 330);
		MoPoint moved = ((DDMorph) ((Range) UtModel.getDrawDataCreator(doc.getModel2(), new IDa.DrawData("D_MESH")).getInterpolatables()[0]).getPivots()[1]).getDstMapping().getPoints()[0];
		assertEquals(420, moved.x, 1.5);
		assertEquals(230, moved.y, 1.5);
	}

	@Test
	public void fullBlendCopiesTheWholeMeshAfterAPointWasEdited() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DDMorph key0 = mesh(100, 200, 300, 200, 300, 400, 100, 400), key30 = mesh(400, 200, 600, 200, 600, 400, 400, 400);
			key30.setSrcTexture(key0.getSrcTexture()); // one texture, as the keys of one mesh have
			add(new Range(ParamIds.PARAM_ANGLE_X, new double[] { 0, 30 }, new IInterpolatable[] { key0, key30 }));
			fire(CubismApp.mainFrame.selectToolAction);
			CubismApp.frame.getView().getCanvasView().paint(new BufferedImage(1280, 1000, BufferedImage.TYPE_INT_ARGB).createGraphics());
		});
		// at the key 0 a corner point dragged (it stays selected), the mesh selected again as the
		// deformer bar does, copied; at the key 30 Full blend takes the whole copied mesh
		drag(100, 200, 110, 215);
		SwingUtilities.invokeAndWait(() -> {
			CubismApp.mainFrame.setSelection(new ID[] { new IDa.DrawData("D_MESH") });
			fire(CubismApp.mainFrame.pluginAction4);
		});
		pose(ParamIds.PARAM_ANGLE_X, 30);
		SwingUtilities.invokeAndWait(() -> fire(CubismApp.mainFrame.pluginAction2));
		MoPoint[] p = ((DDMorph) ((Range) UtModel.getDrawDataCreator(doc.getModel2(), new IDa.DrawData("D_MESH")).getInterpolatables()[0]).getPivots()[1]).getDstMapping().getPoints();
		assertEquals(300, p[2].x, 1e-3);
		assertEquals(400, p[2].y, 1e-3);
	}
}
