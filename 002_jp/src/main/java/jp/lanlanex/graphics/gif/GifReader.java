/*
 * Decodes every frame of a GIF file into GifFrame objects, using the first GIF ImageReader that
 * ImageIO offers.
 */
package jp.lanlanex.graphics.gif;

import i18n.CoreText;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import jp.lanlanex.util.FileUtil;

public class GifReader {

	public static GifFrame[] readFrames(File file) throws FileNotFoundException,
			IOException {

		// Only the file name's extension is checked; other names fail with a localized
		// RuntimeException before the file is opened.
		if(!FileUtil.hasExtension(file, "gif")){
			throw new RuntimeException(CoreText.getText("CORE-0144") + file.getName());
		}

		// try-with-resources closes the stream whether decoding succeeds or throws.
		try (ImageInputStream stream = new FileImageInputStream(file)) {
			return readFrames(stream);
		}
	}

	private static GifFrame[] readFrames(ImageInputStream stream)
			throws IOException {
		ImageReader reader = (ImageReader) ImageIO.getImageReadersByFormatName(
				"gif").next();
		reader.setInput(stream);

		ArrayList list = new ArrayList();

		int count = 0;
		try {
			// Frames are read by index until ImageReader.read throws IndexOutOfBoundsException
			// past the last image; that exception ends the loop and is not an error.
			while (true) {
				BufferedImage image = reader.read(count);
				IIOMetadata metadata = reader.getImageMetadata(count);
				GifFrame frame = new GifFrame(image, metadata);
				list.add(frame);
				count++;
			}
		} catch (IndexOutOfBoundsException e) {
			// no more frames
		}

		return (GifFrame[]) list.toArray(new GifFrame[] {});
	}
}
