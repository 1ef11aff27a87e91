package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.lanlanex.design.layer.core.LayerRef;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.ui.meshedit.LayerWrapper;
import jp.telvifen.cubism.ui.meshedit.PsdImportModel;
import jp.telvifen.cubism.ui.meshedit.PsdImportTest;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.source.SourceRegion_PSDLayer;
import jp.telvifen.type_editor.image.LDImage;

/**
 * Texture relocator (the third one): moving a mesh's piece on the texture moves its pixels there
 * and its texture coordinates with them, so the mesh shows the same picture.
 */
public class TextureRelocationTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void movedMeshKeepsItsPixels() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		Model model = ModelFactory.createBlankModel();
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 16; x++)
				img.setRGB(x, y, 0xffff0000);
		TextureImage tex = TextureImage.create(model, new LDImage(img), "tex");
		model.getTextureManager().addOrGetIndex(tex);
		// A mesh on the red 16 x 16 corner of a 64 x 64 texture.
		BasicMorph src = new BasicMorph();
		BasicMorph.MoPoint a = src.addPoint(0, 0), b = src.addPoint(0.25, 0), c = src.addPoint(0, 0.25);
		src.addLine(a, b);
		src.addLine(b, c);
		src.addLine(c, a);
		src.rebuild();
		BasicMorph dst = new BasicMorph();
		BasicMorph.MoPoint d = dst.addPoint(0, 0), e = dst.addPoint(100, 0), f = dst.addPoint(0, 100);
		dst.addLine(d, e);
		dst.addLine(e, f);
		dst.addLine(f, d);
		dst.rebuild();
		DDMorph m = new DDMorph(new IDa.DrawData("D_TEST"), IDa.BASE_DATA);
		m.setSrcTexture(tex);
		m.setSrcMapping(src);
		m.setDstMapping(dst);
		DrawDataCreator dc = new DrawDataCreator(new IDa.DrawData("D_TEST"), IDa.BASE_DATA);
		dc.setEntries(new IInterpolatable[] { m });
		model.getPartsDataArray()[0].addDrawDataCreator(dc);

		RelocatorDataModel data = new RelocatorDataModel(model);
		// The user drags the mesh's layer 32 px right and 16 px down on the texture (the layer
		// transform maps texture to layer coordinates), then presses OK.
		TextureLayerHolder holder = (TextureLayerHolder) data.getTextureLayers().get(0);
		LayerRef ref = holder.getLayer().getChildren()[0];
		AffineMatrix t = ref.getTransform();
		t.preConcatenate(AffineMatrix.translation(-32, -16));
		ref.setTransform(t);
		data.relocateTextures();

		// The mesh's texture coordinates followed, and its pixels are there now.
		BasicMorph.MoPoint[] uv = m.getSrcMapping().getPoints();
		assertEquals(0.5, uv[0].getX(), 1e-6);
		assertEquals(0.25, uv[0].getY(), 1e-6);
		assertEquals(0.75, uv[1].getX(), 1e-6);
		assertEquals(0.5, uv[2].getY(), 1e-6);
		BufferedImage out = tex.getImage().getImage();
		assertEquals(0xffff0000, out.getRGB(36, 20));
		assertEquals(0, out.getRGB(36, 20 + 16) >>> 24);
	}

	@Test
	public void movedPsdLayerLeavesNothingBehind() throws Exception {
		// A PSD layer (the opaque blue "eye") as the PSD import places it on a texture, which holds
		// its pixels there (the centre one will do).
		PsdImportModel importModel = PsdImportTest.importPsd(PsdImportTest.writePsd(tmp.newFile("layers.psd")));
		int size = importModel.getTextures()[0].getWidth();
		LayerWrapper eye = importModel.getTextures()[0].getDrawables()[1];
		Rectangle place = eye.getShape().getBounds();
		Model model = ModelFactory.createBlankModel();
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		img.setRGB(place.x + place.width / 2, place.y + place.height / 2, 0xff0000ff);
		TextureImage tex = TextureImage.create(model, new LDImage(img), "tex");
		tex.addSourceRegion(SourceRegion_PSDLayer.fromLayer(null, eye, size));
		model.getTextureManager().addOrGetIndex(tex);

		RelocatorDataModel data = new RelocatorDataModel(model);
		// The user drags the layer 100 px along its x axis, then presses OK. The import turned the
		// layer a quarter turn, so on the texture it moves 100 px down.
		LayerRef ref = ((TextureLayerHolder) data.getTextureLayers().get(0)).getLayer().getChildren()[0];
		AffineMatrix t = ref.getTransform();
		t.preConcatenate(AffineMatrix.translation(-100, 0));
		ref.setTransform(t);
		data.relocateTextures();

		BufferedImage out = tex.getImage().getImage();
		assertEquals(0xff0000ff, out.getRGB(place.x + place.width / 2, place.y + place.height / 2 + 100));
		assertEquals(0, out.getRGB(place.x + place.width / 2, place.y + place.height / 2) >>> 24);
	}
}
