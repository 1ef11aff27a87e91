/*
 * Builds a default model with one textured triangle mesh on part 1 and installs it as the app's
 * only document. It then opens the texture usage window and walks every showing JFrame's component
 * tree for a text area. The test passes when that text lists texture index 0 with the part named
 * "Face".
 */
package jp.telvifen.cubism.ui.textureSetting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.Test;

import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.backup.CubismCtrl_texture;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.type_editor.image.LDImage;

/**
 * Texture usage: the usage window lists, per texture index, the visible parts that draw with it.
 */
public class TextureUsageTest {

	/**
	 * Returns the model and hands the texture back through texOut[0], so callers must pass an
	 * array of length at least 1.
	 */
	static Model modelWithMesh(TextureImage[] texOut) throws Exception {
		Model model = ModelFactory.createDefaultModel();
		TextureImage tex = TextureImage.create(model, new LDImage(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB)), "tex");
		// The texture must be registered with the manager to get an index; the test expects it
		// under index 0.
		model.getTextureManager().addOrGetIndex(tex);
		BasicMorph src = new BasicMorph();
		// Three points joined by three lines make a closed triangle, and rebuild runs after the
		// lines are added.
		BasicMorph.MoPoint a = src.addPoint(0.1, 0.1), b = src.addPoint(0.9, 0.1), c = src.addPoint(0.1, 0.9);
		src.addLine(a, b);
		src.addLine(b, c);
		src.addLine(c, a);
		src.rebuild();
		DDMorph mesh = new DDMorph(new IDa.DrawData("D_TEST"), IDa.BASE_DATA);
		mesh.setSrcTexture(tex);
		mesh.setSrcMapping(src);
		mesh.setDstMapping(src.copy());
		DrawDataCreator dc = new DrawDataCreator(new IDa.DrawData("D_TEST"), IDa.BASE_DATA);
		dc.setEntries(new IInterpolatable[] { mesh });
		model.getPartsDataArray()[1].addDrawDataCreator(dc);
		texOut[0] = tex;
		return model;
	}

	@Test
	public void usageListsThePartDrawingWithTheTexture() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		Model model = modelWithMesh(new TextureImage[1]);
		model.getPartsDataArray()[1].setLocalName("Face");
		CubismApp.mainFrame = new CubismController();
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		doc.setModel(model);
		CubismApp.documents.setDocument(doc);
		// Brings the runtime model up to date with the part and mesh added above before the usage
		// window reads it.
		model.getRuntimeModel().updateAll();

		CubismCtrl_texture.showTextureUsage();
		JTextArea text = null;
		// If several showing frames hold a text area, the last one found is kept.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof JFrame && f.isShowing()) {
				JTextArea found = find(((JFrame) f).getContentPane());
				if (found != null) text = found;
			}
		}
		assertNotNull(text);
		// The text itself is the failure message, so a failing run shows what the window listed.
		assertTrue(text.getText(), text.getText().contains("[0] : Face,"));
	}

	/**
	 * Depth-first search in component order that returns the first JTextArea or null. A JTextArea
	 * is returned before the Container branch could descend into it.
	 */
	static JTextArea find(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JTextArea) return (JTextArea) k;
			if (k instanceof Container) {
				JTextArea p = find((Container) k);
				if (p != null) return p;
			}
		}
		return null;
	}
}
