package jp.telvifen.cubism.ui.meshedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.lanlanex.design.psd.PsdDocument;
import jp.lanlanex.fill.OutlineShape;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.type_editor.Point2;

/**
 * Import a layered PSD: the layers are packed onto a texture, each in a place of its own size, and
 * each gets the outline that becomes its mesh. The test drives the import model the way the layout
 * dialog's first update does; the eraser case then builds the dialog (not shown) and drags on its
 * canvas.
 */
public class PsdImportTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void layersArePlacedOnATextureWithMeshOutlines() throws Exception {
		PsdImportModel importModel = importPsd(writePsd(tmp.newFile("layers.psd")));

		TexturePage[] textures = importModel.getTextures();
		assertEquals(1, textures.length);
		LayerWrapper[] layers = textures[0].getDrawables();
		assertEquals(2, layers.length);
		Rectangle texture = new Rectangle(0, 0, textures[0].getWidth(), textures[0].getHeight());
		int[][] sizes = { { 32, 32 }, { 16, 8 } };
		for (int i = 0; i < layers.length; i++) {
			// Each layer has its place in the texture, its own size (turned or not) ...
			Rectangle place = layers[i].getShape().getBounds();
			assertTrue(place.toString(), texture.contains(place));
			assertEquals(sizes[i][0] * sizes[i][1], place.width * place.height);
			assertEquals(Math.max(sizes[i][0], sizes[i][1]), Math.max(place.width, place.height));
			// ... and an outline that becomes its mesh.
			assertEquals(1, layers[i].getLabels().size());
			assertTrue(layers[i].getLabels().get(0) instanceof OutlineShape);
		}
		assertFalse(layers[0].getShape().getBounds().intersects(layers[1].getShape().getBounds()));
	}

	@Test
	public void anEraserStrokeIsUndoneOnTheLayersAndTheTexture() throws Exception {
		PsdImportModel importModel = importPsd(writePsd(tmp.newFile("erase.psd")));
		PsdLayoutController layout = new PsdLayoutController(importModel);
		PsdLayoutDialog dialog = new PsdLayoutDialog(layout, null, "layout");
		layout.setMode(EditTool.ERASER);
		TexturePage page = importModel.getSelectedTexture();
		LayerWrapper[] layers = page.getDrawables();
		BufferedImage[] images = { page.getLdImage().getImage(), layers[0].getLayer().getLayerImage().getImage(),
				layers[1].getLayer().getLayerImage().getImage() };
		int[][] before = new int[images.length][];
		for (int i = 0; i < images.length; i++) before[i] = pixels(images[i]);

		// Drag across the top-left of the page, where both layers are placed.
		erase(layout.getCanvas());
		int[][] erased = new int[images.length][];
		for (int i = 0; i < images.length; i++) assertFalse("erased " + i, Arrays.equals(before[i], erased[i] = pixels(images[i])));
		layout.undo();
		for (int i = 0; i < images.length; i++) assertArrayEquals("undone " + i, before[i], pixels(images[i]));
		layout.redo();
		for (int i = 0; i < images.length; i++) assertArrayEquals("redone " + i, erased[i], pixels(images[i]));
		layout.undo();

		// A stroke on a second (empty) page is undone on that page and leaves the first one alone.
		layout.reset();
		importModel.selectTexture(importModel.getTextures()[1]);
		erase(layout.getCanvas());
		layout.undo();
		assertArrayEquals(before[0], pixels(images[0]));
		dialog.dispose();
	}

	/** Press, drag and release the left button on the canvas from texture pixel 10,10 to 80,80. */
	static void erase(PreviewCanvas canvas) {
		Point2 from = canvas.getTransform().transformPoint(new Point2(10, 10), null);
		Point2 to = canvas.getTransform().transformPoint(new Point2(80, 80), null);
		for (int i = 0; i <= 4; i++) {
			int x = (int) Math.round(from.x + (to.x - from.x) * i / 4), y = (int) Math.round(from.y + (to.y - from.y) * i / 4);
			canvas.dispatchEvent(new MouseEvent(canvas, i == 0 ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_DRAGGED, 0,
					MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		}
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, (int) to.x, (int) to.y, 1, false, MouseEvent.BUTTON1));
	}

	static int[] pixels(BufferedImage image) {
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	/**
	 * Opens a default model in the modeler and imports psd into it as PsdImporter.importFile does,
	 * then updates all textures as the layout dialog's first update does.
	 */
	public static PsdImportModel importPsd(File psd) throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		CubismApp.mainFrame = new CubismController();
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		doc.setModel(ModelFactory.createDefaultModel());
		CubismApp.documents.setDocument(doc);
		PsdImportModel importModel = PsdImportModel.loadSettings();
		importModel.setPsdDocument(PsdDocument.load(psd, false, true));
		assertTrue(importModel.importTextures(false));
		importModel.updateAll(true);
		return importModel;
	}

	/** A 64 x 64 RGB PSD with two opaque layers: "face" (8,8 32x32) and "eye" (40,16 16x8). */
	public static File writePsd(File file) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(buf);
		o.writeShort(2);
		layerRecord(o, 8, 8, 40, 40, "face");
		layerRecord(o, 16, 40, 24, 56, "eye");
		channels(o, 32 * 32, 255, 255, 200, 160);
		channels(o, 16 * 8, 255, 0, 0, 255);
		if (buf.size() % 2 == 1) o.writeByte(0);
		byte[] layerInfo = buf.toByteArray();

		DataOutputStream f = new DataOutputStream(new FileOutputStream(file));
		f.writeBytes("8BPS");
		f.writeShort(1);
		f.write(new byte[6]);
		f.writeShort(3);
		f.writeInt(64);
		f.writeInt(64);
		f.writeShort(8);
		f.writeShort(3);
		f.writeInt(0);
		f.writeInt(0);
		f.writeInt(4 + layerInfo.length + 4);
		f.writeInt(layerInfo.length);
		f.write(layerInfo);
		f.writeInt(0);
		f.writeShort(0);
		for (int c = 0; c < 3; c++) for (int i = 0; i < 64 * 64; i++) f.writeByte(255);
		f.close();
		return file;
	}

	static void layerRecord(DataOutputStream o, int top, int left, int bottom, int right, String name) throws IOException {
		int pixels = (bottom - top) * (right - left);
		o.writeInt(top);
		o.writeInt(left);
		o.writeInt(bottom);
		o.writeInt(right);
		o.writeShort(4);
		for (int id = -1; id < 3; id++) {
			o.writeShort(id);
			o.writeInt(2 + pixels);
		}
		o.writeBytes("8BIMnorm");
		o.writeByte(255);
		o.writeByte(0);
		o.writeByte(0);
		o.writeByte(0);
		int nameLength = (1 + name.length() + 3) / 4 * 4;
		o.writeInt(4 + 4 + nameLength);
		o.writeInt(0);
		o.writeInt(0);
		o.writeByte(name.length());
		o.writeBytes(name);
		for (int i = 1 + name.length(); i < nameLength; i++) o.writeByte(0);
	}

	static void channels(DataOutputStream o, int pixels, int a, int r, int g, int b) throws IOException {
		int[] values = { a, r, g, b };
		for (int c = 0; c < 4; c++) {
			o.writeShort(0);
			for (int i = 0; i < pixels; i++) o.writeByte(values[c]);
		}
	}
}
