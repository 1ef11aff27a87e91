package jp.telvifen.cubism.ui.morphTextureRelocator2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.Timer;

import org.junit.Test;

import jp.lanlanex.design.layer.core.LayerRef;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.image.LDImage;

/**
 * Texture relocator 2 (the command's TexRelocDialog on the model) paints, and a mesh's layer moved on its
 * texture and OK: the texture is redrawn with the mesh's pixels there, and the mesh's texture
 * coordinates follow them.
 */
public class TexRelocDialogTest {

	@Test
	public void movedLayerMovesPixelsAndCoordinates() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		Model model = ModelFactory.createDefaultModel();
		BufferedImage img = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
		for (int y = 32; y < 64; y++)
			for (int x = 32; x < 64; x++)
				img.setRGB(x, y, 0xffff0000);
		TextureImage tex = TextureImage.create(model, new LDImage(img), "tex");
		model.getTextureManager().addOrGetIndex(tex);
		BasicMorph src = new BasicMorph();
		BasicMorph.MoPoint a = src.addPoint(0.25, 0.25), b = src.addPoint(0.5, 0.25), c = src.addPoint(0.5, 0.5), d = src.addPoint(0.25, 0.5);
		src.addLine(a, b);
		src.addLine(b, c);
		src.addLine(c, d);
		src.addLine(d, a);
		src.addLine(a, c);
		src.rebuild();
		DDMorph mesh = new DDMorph(new IDa.DrawData("D_TEST"), IDa.BASE_DATA);
		mesh.setSrcTexture(tex);
		mesh.setSrcMapping(src);
		mesh.setDstMapping(src.copy());
		DrawDataCreator dc = new DrawDataCreator(new IDa.DrawData("D_TEST"), IDa.BASE_DATA);
		dc.setEntries(new IInterpolatable[] { mesh });
		model.getPartsDataArray()[1].addDrawDataCreator(dc);

		final TexRelocDialog reloc = new TexRelocDialog(model);
		final int[] step = { 0 };
		final RuntimeException[] painted = { null };
		Timer user = new Timer(300, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof TexRelocEditDialog && w.isShowing() && step[0]++ == 0) {
					// The dialog as it shows, nothing selected on the texture yet.
					try {
						w.paint(new BufferedImage(w.getWidth(), w.getHeight(), BufferedImage.TYPE_INT_ARGB).createGraphics());
					} catch (RuntimeException ex) {
						painted[0] = ex;
					}
					// The user drags the mesh's layer 32 px right and 16 px down, then OK.
					LayerRef ref = reloc.manager.getTextures().get(0).getLayer().getChildren()[0];
					// (The reference holds the texture-to-layer transform; its inverse places the layer.)
					AffineMatrix m = ref.getInverseTransform();
					m.preConcatenate(AffineMatrix.translation(32, 16));
					ref.setInverseTransform(m);
					((TexRelocEditDialog) w).okButton.doClick();
				}
			}
		});
		user.start();
		boolean ok = reloc.showDialog(null);
		user.stop();

		assertNull(painted[0]);
		assertTrue(ok);
		BufferedImage out = tex.getImage().getImage();
		assertEquals(0xffff0000, out.getRGB(32 + 32 + 1, 32 + 16 + 1));
		assertEquals(0xffff0000, out.getRGB(63 + 32, 63 + 16));
		DDMorph moved = (DDMorph) UtModel.getDrawDataCreator(model, new IDa.DrawData("D_TEST")).getInterpolatables()[0];
		BasicMorph.MoPoint p0 = moved.getSrcMapping().getPoints()[0];
		assertEquals(0.5, p0.x, 1e-6);
		assertEquals(0.375, p0.y, 1e-6);
	}
}
