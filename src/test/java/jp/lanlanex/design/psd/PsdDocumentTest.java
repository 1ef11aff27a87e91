/*
 * Writes a small PSD file byte by byte into a temporary folder and loads it through PsdDocument.
 * The full load checks size, layer order, bounds, pixels, grouping, visibility and locking. A
 * header-only load must throw PsdException once layers are asked for. writePsd builds the layer
 * info in memory first, because its length is written before it.
 */
package jp.lanlanex.design.psd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.lanlanex.design.psd.layer.PsdLayer;
import jp.lanlanex.design.psd.layer.similarity.MyLayerIdentifier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A 4x4 RGB PSD written byte by byte: "bg" (opaque red, whole canvas), and a group "grp"
 * holding "eye" (half-transparent blue at 1,1 2x2) and a hidden, locked "mark" (green at 0,2 1x1).
 */
public class PsdDocumentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadsLayerNamesBoundsAndPixels() throws Exception {
		File file = writePsd(tmp.newFile("layers.psd"));
		PsdDocument doc = PsdDocument.load(file, false, true);

		assertEquals(4, doc.getWidth());
		assertEquals(4, doc.getHeight());
		assertSame(file, doc.getContent());

		PsdLayer[] layers = doc.getLayers();
		String[] names = new String[layers.length];
		for (int i = 0; i < layers.length; i++) names[i] = layers[i].getName();
		// The divider record named "</Layer group>" is absent, and the group record "grp" comes
		// last, after its members.
		assertArrayEquals(new String[] { "bg", "eye", "mark", "grp" }, names);

		PsdLayer bg = layers[0], eye = layers[1], mark = layers[2], grp = layers[3];
		assertEquals(new Rectangle(0, 0, 4, 4), bg.getBounds());
		assertEquals(new Rectangle(1, 1, 2, 2), eye.getLayerBounds());
		assertEquals(0xffff0000, bg.getLayerImage().getImage().getRGB(3, 3));
		BufferedImage eyePixels = eye.getLayerImage().getImage();
		assertEquals(2, eyePixels.getWidth());
		assertEquals(0x800000ff, eyePixels.getRGB(1, 0));

		assertTrue(grp.isGroup());
		assertNull(grp.getParentLayer());
		// Children are listed mark before eye, the reverse of their record order.
		assertArrayEquals(new PsdLayer[] { mark, eye }, grp.getChildren());
		assertSame(grp, eye.getParentLayer());
		assertEquals("grp/eye", MyLayerIdentifier.fromLayer(eye).getLayerNamePath());

		assertTrue(eye.isVisible());
		assertFalse(mark.isVisible());
		assertTrue(mark.isLocked());
		assertFalse(grp.hasPixels());
	}

	@Test(expected = PsdException.class)
	public void headerOnlyLoadHasNoLayers() throws Exception {
		// With the arguments true, false the width is still available, but getLayers is expected
		// to throw.
		PsdDocument doc = PsdDocument.load(writePsd(tmp.newFile("h.psd")), true, false);
		assertEquals(4, doc.getWidth());
		doc.getLayers();
	}

	private static File writePsd(File file) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(buf);
		// The count of 5 includes the divider record and the group record.
		o.writeShort(5);
		layerRecord(o, 0, 0, 4, 4, "bg", 0, -1);
		// The divider (section 3) comes before the group's members, and the opener grp (section 1)
		// comes after them.
		layerRecord(o, 0, 0, 0, 0, "</Layer group>", 0, 3);
		layerRecord(o, 1, 1, 3, 3, "eye", 0, -1);
		layerRecord(o, 2, 0, 3, 1, "mark", 3, -1);
		layerRecord(o, 0, 0, 0, 0, "grp", 0, 1);
		// Channel data follows all records in the same order. The pixel counts match each record's
		// bounds: bg 16, eye 2x2 = 4, mark 1, both group records 0.
		channels(o, 16, 255, 255, 0, 0);
		channels(o, 0, 0, 0, 0, 0);
		// eye has alpha 128 and blue 255, which the test reads back as 0x800000ff.
		channels(o, 4, 128, 0, 0, 255);
		channels(o, 1, 255, 0, 255, 0);
		channels(o, 0, 0, 0, 0, 0);
		// Pads the layer info to an even length.
		if (buf.size() % 2 == 1) o.writeByte(0);
		byte[] layerInfo = buf.toByteArray();

		DataOutputStream f = new DataOutputStream(new FileOutputStream(file));
		f.writeBytes("8BPS");
		f.writeShort(1);
		f.write(new byte[6]);
		f.writeShort(3); // channels
		f.writeInt(4); // height
		f.writeInt(4); // width
		f.writeShort(8); // depth
		f.writeShort(3); // RGB
		f.writeInt(0); // colour mode data
		f.writeInt(0); // image resources
		// Section length: 4 bytes for the layer info length field, the info itself, and 4 bytes
		// for the global mask length.
		f.writeInt(4 + layerInfo.length + 4);
		f.writeInt(layerInfo.length);
		f.write(layerInfo);
		f.writeInt(0); // global layer mask
		f.writeShort(0); // merged image, raw
		// Merged image: 16 raw bytes per channel, red 255, green and blue 0.
		for (int c = 0; c < 3; c++) for (int i = 0; i < 16; i++) f.writeByte(c == 0 ? 255 : 0);
		f.close();
		return file;
	}

	/** section: -1 none, 1 open group, 3 end-of-group divider. */
	private static void layerRecord(DataOutputStream o, int top, int left, int bottom, int right,
			String name, int flags, int section) throws IOException {
		int pixels = (bottom - top) * (right - left);
		o.writeInt(top);
		o.writeInt(left);
		o.writeInt(bottom);
		o.writeInt(right);
		o.writeShort(4);
		// Channel ids -1 through 2 match the a, r, g, b order that channels writes.
		for (int id = -1; id < 3; id++) {
			o.writeShort(id);
			// Each channel holds one byte per pixel plus a 2-byte compression code, so its length
			// is 2 + pixels.
			o.writeInt(2 + pixels);
		}
		o.writeBytes("8BIMnorm");
		o.writeByte(255); // opacity
		o.writeByte(0); // clipping
		// mark passes flags 3, which the loader must report as locked and not visible.
		o.writeByte(flags);
		o.writeByte(0);
		// The name with its length byte is padded to a multiple of 4: "bg" gives (1+2+3)/4*4 = 4,
		// "mark" gives 8, "</Layer group>" gives 16.
		int nameLength = (1 + name.length() + 3) / 4 * 4;
		// Extra data length: the two 4-byte length fields, the padded name, and 16 for an lsct
		// block (8-byte signature and key, 4-byte length, 4-byte section).
		o.writeInt(4 + 4 + nameLength + (section >= 0 ? 16 : 0));
		o.writeInt(0); // mask data
		o.writeInt(0); // blending ranges
		o.writeByte(name.length());
		o.writeBytes(name);
		for (int i = 1 + name.length(); i < nameLength; i++) o.writeByte(0);
		if (section >= 0) {
			o.writeBytes("8BIMlsct");
			o.writeInt(4);
			o.writeInt(section);
		}
	}

	private static void channels(DataOutputStream o, int pixels, int a, int r, int g, int b)
			throws IOException {
		int[] values = { a, r, g, b };
		for (int c = 0; c < 4; c++) {
			// Each channel starts with a zero compression code, then its raw bytes.
			o.writeShort(0); // raw
			for (int i = 0; i < pixels; i++) o.writeByte(values[c]);
		}
	}
}
