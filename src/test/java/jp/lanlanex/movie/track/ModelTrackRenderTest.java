package jp.lanlanex.movie.track;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;

import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.grid.ptCurve.PointShapeFactory;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.res.FileResolver;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.scene.SceneRenderer;
import jp.lanlanex.movie.track.resource.Res_Linked_Model;
import jp.lanlanex.xml.serialize.XmlSerializer;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModelTrackRenderTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	final EditorMode oldType = ReleaseNotes.getAppType();

	@After
	public void restoreAppType() {
		ReleaseNotes.setAppType(oldType);
	}

	/** A 40x40 filled box at (x, 100) of the model canvas. */
	static DDPointShapeFill box(double x) {
		DDPointShapeFill fill = new DDPointShapeFill(new IDa.DrawData("D_BOX"), IDa.BASE_DATA);
		fill.setPointShape(PointShapeFactory.createRectShape(new Bounds(x, 100, 40, 40), 1f));
		return fill;
	}

	static BufferedImage renderFrame(MvScene scene, int frame) {
		BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		SceneRenderer renderer = new SceneRenderer(g, img);
		renderer.setFrameTime(new FrameTime(frame));
		scene.handleChange(renderer);
		g.dispose();
		return img;
	}

	static boolean painted(BufferedImage img, int x, int y) {
		return (img.getRGB(x, y) >>> 24) != 0;
	}

	/** A scene with a model track whose PARAM_ANGLE_X is keyed -30 at frame 0 and +30 at frame 10. */
	MvScene keyedModelScene() throws Exception {
		ReleaseNotes.setAppType(EditorMode.ANIMATOR);
		// the box stands at x=0 for PARAM_ANGLE_X -30 and at x=200 for +30
		ImageCanvas.setDefaultSize(800, 800);
		Model model = ModelFactory.createBlankModel();
		DrawDataCreator dc = new DrawDataCreator(new IDa.DrawData("D_BOX"), IDa.BASE_DATA);
		dc.setEntries(new IInterpolatable[] { new Range(ParamIds.PARAM_ANGLE_X, new double[] { -30, 30 },
				new IInterpolatable[] { box(0), box(200) }) });
		model.getPartsDataArray()[0].addDrawDataCreator(dc);
		File file = tmp.newFile("box.cmox");
		model.save(file);

		MvScene scene = MvScene.newScene();
		MvTrack_Live2DModel track = new MvTrack_Live2DModel();
		// centred on the 800x800 model canvas: model and scene coordinates coincide
		track.load(new Res_Linked_Model(file), new Point2(400, 400));
		scene.getRootTrack().insertChild(track, 0);
		MvAttrF angle = track.attrFor(ParamIds.PARAM_ANGLE_X);
		angle.setValue(0, -30.0);
		angle.setValue(10, 30.0);
		return scene;
	}

	static void assertKeyedFrames(MvScene scene) {
		BufferedImage first = renderFrame(scene, 0);
		assertEquals(true, painted(first, 20, 120));
		assertEquals(false, painted(first, 220, 120));
		BufferedImage last = renderFrame(scene, 10);
		assertEquals(false, painted(last, 20, 120));
		assertEquals(true, painted(last, 220, 120));
	}

	/** A .cmox model on a model track follows its keyed parameter in the frames the scene renders. */
	@Test
	public void keyedParameterMovesTheModelInTheRenderedFrame() throws Exception {
		MvScene scene = keyedModelScene();
		assertKeyedFrames(scene);
		// between the keys the box stands where the attribute's curve puts the parameter
		MvTrack_Live2DModel track = (MvTrack_Live2DModel) scene.getRootTrack().getChild(0);
		double x = (track.attrFor(ParamIds.PARAM_ANGLE_X).getValue(5) + 30) / 60 * 200;
		BufferedImage mid = renderFrame(scene, 5);
		assertEquals(true, painted(mid, (int) x + 20, 120));
		assertEquals(false, painted(mid, (int) x - 5, 120));
		assertEquals(false, painted(mid, (int) x + 45, 120));
	}

	/** Saved as an archive and opened again, the model track finds its model file and keeps its keys. */
	@Test
	public void savedSceneReopensWithItsModelAndKeys() throws Exception {
		File saved = new File(tmp.getRoot(), "scene.canx");
		XmlSerializer.saveFileArchive(saved, keyedModelScene(), true);
		// as the animator opens a project: the resolver is rooted at the opened file (MvProject.read sets the old root)
		FileResolver resolver = new FileResolver();
		resolver.setNewRoot(saved);
		resolver.setOldRoot(saved);
		HashMap args = new HashMap();
		args.put("MvProject#XS_KEY_FILE_RESOLVER", resolver);
		MvScene back = (MvScene) XmlSerializer.loadArchiveUrl(saved.toURI().toURL(), null, args, true);
		assertKeyedFrames(back);
	}
}
