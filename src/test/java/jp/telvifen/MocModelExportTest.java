/*
 * Builds a one-part model whose triangle moves with PARAM_ANGLE_X and exports it with the
 * modeler's export job. The test then loads the .moc back as a MocModel and reads the vertex
 * positions the runtime would draw. Recorder stands in for the renderer to collect them. triangle
 * and morph build the texture and destination meshes; MocModelDrawTest reuses morph.
 */
package jp.telvifen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.ui.export.ExportSettings;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.graphics.DrawTarget;
import jp.telvifen.type_editor.image.LDImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MocModelExportTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Keeps the vertex positions of each mesh the runtime draws. */
	static class Recorder extends DrawTarget {
		/**
		 * Each element is a float[] of x, y pairs, one per drawTexture call.
		 */
		ArrayList meshes = new ArrayList();
		public void setup() {}
		public void drawTexture(int texNo, float opacity, short[] indices, float[] points, float[] uvs) {
			// A copy is stored, so each entry is a snapshot of the points at the time of the call.
			meshes.add(points.clone());
		}
	}

	/** Three points and one triangle of the given size, shifted by dx. */
	static BasicMorph triangle(double size, double dx) {
		BasicMorph m = new BasicMorph();
		// The points are added as a, b, c, giving x, y order (dx,0) (size+dx,0) (dx,size), the
		// order the assertions expect.
		BasicMorph.MoPoint a = m.addPoint(0 + dx, 0), b = m.addPoint(size + dx, 0), c = m.addPoint(0 + dx, size);
		m.addLine(a, b);
		m.addLine(b, c);
		m.addLine(c, a);
		m.rebuild();
		return m;
	}

	static DDMorph morph(TextureImage tex, double dx) {
		DDMorph d = new DDMorph(new IDa.DrawData("D_TEST"), IDa.BASE_DATA);
		d.setSrcTexture(tex);
		d.setSrcMapping(triangle(1, 0));   // texture coordinates 0..1
		// For example, dx 60 gives destination points (60,0) (160,0) (60,100).
		d.setDstMapping(triangle(100, dx));
		return d;
	}

	/**
	 * Sets the parameter, updates, and draws through the model's context into a fresh Recorder. It
	 * requires exactly one mesh, since the model holds one draw data, and returns that mesh's
	 * points.
	 */
	float[] points(MocModel m, float angle) throws Exception {
		m.setParamFloat("PARAM_ANGLE_X", angle);
		m.update();
		Recorder r = new Recorder();
		m.context.draw(r);
		assertEquals(1, r.meshes.size());
		return (float[]) r.meshes.get(0);
	}

	@Test
	public void exportedModelMovesWithItsParameter() throws Exception {
		// The modeler's start sets the app type before any export setting is read.
		ReleaseNotes.setAppType(EditorMode.MODELER);
		Model model = ModelFactory.createBlankModel();
		PartsData part = model.getPartsDataArray()[0];
		TextureImage tex = TextureImage.create(model, new LDImage(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB)), "tex");
		DrawDataCreator dc = new DrawDataCreator(new IDa.DrawData("D_TEST"), IDa.BASE_DATA);
		// Between the keys the mesh is interpolated; beyond them it is expected to clamp to the
		// nearest key.
		dc.setEntries(new IInterpolatable[] { new Range(ParamIds.PARAM_ANGLE_X, new double[] { -30, 30 },
				new IInterpolatable[] { morph(tex, 0), morph(tex, 60) }) });
		part.addDrawDataCreator(dc);

		// The export job of the modeler, with the settings its dialog hands over.
		ExportSettings settings = new ExportSettings();
		// The model's first export target is used, and the option to open a viewer after export is
		// turned off.
		settings.setExportTargets(model.getExportTargets());
		settings.setExportTarget(model.getExportTargets()[0]);
		settings.setOpenLive2DViewer(false);
		File file = tmp.newFile("model.moc");
		// The static CubismApp.documents is replaced by a fresh EditorState only for the export,
		// then restored in finally even if the export throws, so other tests see the old value.
		EditorState documents = CubismApp.documents;
		CubismApp.documents = new EditorState();
		try {
			CubismController.exportModel(model, file, settings, null);
		} finally {
			CubismApp.documents = documents;
		}

		MocModel m;
		InputStream in = new FileInputStream(file);
		// The stream is closed in finally whether or not load succeeds.
		try {
			m = MocModel.load(in);
		} finally {
			in.close();
		}
		// 3/4 of the way from the left key to the right
		assertArrayEquals(new float[] { 45, 0, 145, 0, 45, 100 }, points(m, 15), 1e-3f);
		// clamped to the right key
		assertArrayEquals(new float[] { 60, 0, 160, 0, 60, 100 }, points(m, 90), 1e-3f);
	}
}
