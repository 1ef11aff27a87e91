/*
 * Exercises export of the runtime model. The first test builds a blank model with one triangle
 * mesh on a 256-px texture and exports it through CubismController.exportModel with a target that
 * writes one 128-px texture. It then loads the .moc back, reads the PNG's width, and checks that
 * model.json names both files. The second test installs a controller and a document with one
 * 256-px texture, runs the export action, and lets a WindowAnswer read the target names from the
 * options dialog and cancel it.
 */
package jp.telvifen.cubism.ui.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.exportSetting.ExportTarget;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.util.FileUtil;
import jp.telvifen.MocModel;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.WindowAnswer;
import jp.telvifen.cubism.ui.morphEditor.TextureExportEnt;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.type_editor.image.LDImage;

/**
 * Export of the runtime model: the .moc, the textures at the sizes of the chosen export target and
 * the model.json that names both.
 */
public class RuntimeModelExportTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A right triangle of three points joined by three lines, with legs of the given length;
	 * rebuild is called after the lines are added.
	 */
	static BasicMorph triangle(double size) {
		BasicMorph m = new BasicMorph();
		BasicMorph.MoPoint a = m.addPoint(0, 0), b = m.addPoint(size, 0), c = m.addPoint(0, size);
		m.addLine(a, b);
		m.addLine(b, c);
		m.addLine(c, a);
		m.rebuild();
		return m;
	}

	@Test
	public void mocTexturesAndJsonOfTheTarget() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		CubismApp.documents = new EditorState();
		Model model = ModelFactory.createBlankModel();
		// The texture is 256 px square, so the half-size target below is 128.
		TextureImage tex = TextureImage.create(model, new LDImage(new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB)), "tex");
		DDMorph d = new DDMorph(new IDa.DrawData("D_TEST"), IDa.BASE_DATA);
		d.setSrcTexture(tex);
		d.setSrcMapping(triangle(1));
		d.setDstMapping(triangle(100));
		DrawDataCreator dc = new DrawDataCreator(new IDa.DrawData("D_TEST"), IDa.BASE_DATA);
		dc.setEntries(new IInterpolatable[] { d });
		model.getPartsDataArray()[0].addDrawDataCreator(dc);

		// The export dialog's "1/2" target: one texture entry at half the largest texture size.
		ExportTarget half = new ExportTarget();
		half.setExportName("1/2");
		ArrayList entries = new ArrayList();
		// One texture entry at 128 px, half of 256.
		entries.add(TextureExportEnt.create(128));
		half.setTextureExports(entries);
		ExportSettings settings = new ExportSettings();
		settings.setModel(model);
		settings.setExportTarget(half);
		// model.json is written, and the viewer is not opened.
		settings.setOutputModelJson(true);
		settings.setOpenLive2DViewer(false);

		File moc = new File(tmp.getRoot(), "m.moc");
		// Outputs go beside m.moc: the texture folder takes the .moc's base name and the texture
		// size (m.128), and the JSON file is m.model.json.
		CubismController.exportModel(model, moc, settings, null);

		// Loading the written .moc back is the check that it can be read; an exception fails the
		// test.
		MocModel.load(new FileInputStream(moc));
		BufferedImage png = ImageIO.read(new File(tmp.getRoot(), "m.128/texture_00.png"));
		// A width of 128 shows the texture was written at the target's size, not at 256.
		assertEquals(128, png.getWidth());
		String json = FileUtil.readText(new File(tmp.getRoot(), "m.model.json"), "UTF-8");
		assertTrue(json, json.contains("m.moc"));
		// The texture is named by its path relative to the model's folder.
		assertTrue(json, json.contains("m.128/texture_00.png"));
	}

	/** The export command's options dialog offers 1/1, 1/2 and 1/4 of the model's texture size, then Default. */
	@Test
	public void exportCommandOffersTheTextureSizes() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		CubismController ctrl = new CubismController();
		CubismApp.mainFrame = ctrl;
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		CubismApp.documents.setDocument(doc);
		Model model = ModelFactory.createBlankModel();
		// A 256-px texture leads to the offered sizes 256, 128 and 64.
		model.getTextureManager().findOrAdd(new LDImage(new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB)));
		doc.setModel(model);
		final StringBuilder targets = new StringBuilder();
		// Registered before the action, because the options dialog is modal. It records every item
		// in the target box and then cancels, so nothing is exported.
		WindowAnswer options = new WindowAnswer(w -> w instanceof ExportOptionsDialog, w -> {
			ExportOptionsDialog d = (ExportOptionsDialog) w;
			for (int i = 0; i < d.exportDialog.targetComboBox.getItemCount(); i++) {
				targets.append(d.exportDialog.targetComboBox.getItemAt(i)).append(";");
			}
			d.cancel();
		});
		ctrl.exportFileAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
		// Called before the assertion, which reads the names the answer collected.
		options.stopWaiting();
		// The sizes are 1/1, 1/2 and 1/4 of 256, followed by Default; the trailing ";" comes from
		// appending one after every item.
		assertEquals("1/1 ( 256 px );1/2 ( 128 px );1/4 ( 64 px );Default;", targets.toString());
	}
}
