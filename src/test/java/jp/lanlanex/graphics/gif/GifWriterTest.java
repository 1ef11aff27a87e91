/*
 * Writes an animated GIF and checks it from outside the writer. Two solid 6x4 frames, one red and
 * one blue, are mapped onto one palette built from both, written to a temporary file by GifWriter,
 * and read back with the ImageIO GIF reader: the frame count, one pixel of each frame and the
 * looping block are checked. The second test reads a still GIF with GifReader and then looks
 * through the process's open descriptors for the file.
 */
package jp.lanlanex.graphics.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.junit.Test;

import jp.lanlanex.graphics.color.index.PaletteIndexer;

/**
 * Animated GIF export (modeler GIF animation, thumbnails, animator): the file the GIF writer makes
 * is read by a standard GIF reader, frame by frame, with its loop; and the GIF reader (thumbnail
 * dialog) closes the file it read.
 */
public class GifWriterTest {

	@Test
	public void framesAndLoopReadBackByAStandardReader() throws Exception {
		BufferedImage red = new BufferedImage(6, 4, BufferedImage.TYPE_INT_ARGB);
		BufferedImage blue = new BufferedImage(6, 4, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 4; y++) {
			for (int x = 0; x < 6; x++) {
				red.setRGB(x, y, 0xffff0000);
				blue.setRGB(x, y, 0xff0000ff);
			}
		}
		// Both frames go into one palette, so each quantized frame indexes the same colour table
		// that the writer is given.
		PaletteIndexer palette = PaletteIndexer.create(new BufferedImage[] { red, blue }, 256, false);
		File file = File.createTempFile("anim", ".gif");
		file.deleteOnExit();
		GifWriter writer = new GifWriter(file, palette, 0);
		writer.addFrame(palette.quantize(red), 0, 0, 100);
		writer.addFrame(palette.quantize(blue), 0, 0, 100);
		writer.write();

		ImageInputStream in = ImageIO.createImageInputStream(file);
		Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
		ImageReader reader = readers.next();
		reader.setInput(in);
		// Passing true lets the reader scan the whole stream to count the frames instead of giving
		// up with -1.
		assertEquals(2, reader.getNumImages(true));
		// The frames are solid, so any pixel would do; (3,2) lies inside the 6x4 frame.
		assertEquals(0xffff0000, reader.read(0).getRGB(3, 2));
		assertEquals(0xff0000ff, reader.read(1).getRGB(3, 2));
		// The NETSCAPE application extension is the GIF block that carries the loop, and it shows
		// up in the first frame's metadata tree in the standard GIF image format.
		IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0");
		IIOMetadataNode app = (IIOMetadataNode) root.getElementsByTagName("ApplicationExtension").item(0);
		assertEquals("NETSCAPE", app.getAttribute("applicationID"));
		in.close();
	}

	@Test
	public void readingAGifLeavesNoHandleOnTheFile() throws Exception {
		File file = File.createTempFile("still", ".gif");
		file.deleteOnExit();
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "gif", file);
		assertEquals(1, GifReader.read(file).length);
		// Each entry of /proc/self/fd is a link to an open file, which getCanonicalPath resolves,
		// so this check needs a system with a /proc filesystem.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertNotEquals(file.getCanonicalPath(), fd.getCanonicalPath());
		}
	}
}
