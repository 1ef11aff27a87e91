/*
 * Maps every pixel of a region of an int RGB or ARGB image to the index of its nearest palette
 * colour, using PaletteIndexer.findNearestColor. It writes the indices straight into the byte
 * raster of an indexed image.
 */
package jp.lanlanex.graphics.color.index;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;

import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.graphics.color.ArgbColor;

/**
 * ディザなしで、各画素をパレットの最も近い色に置き換えた画像を作成
 */
public class NearestColorMapper {

	/**
	 * 画像引数は int の argb / rgb でなければならない。dst が null なら sr の大きさで作る。
	 */
	public static BufferedImage mapImage(PaletteIndexer palette,
			BufferedImage src, LDRect sr, BufferedImage dst) {
		if (src.getType() != BufferedImage.TYPE_INT_RGB
				&& src.getType() != BufferedImage.TYPE_INT_ARGB) {
			throw new RuntimeException(" Not Implemented  " + src.getType());
		}
		if (sr == null) {
			sr = new LDRect(0, 0, src.getWidth(), src.getHeight());
		}
		if (dst == null) {
			dst = new BufferedImage(sr.width, sr.height,
					BufferedImage.TYPE_BYTE_INDEXED, palette.getColorModel());
		}
		ArgbColor pix = new ArgbColor(), nearest = new ArgbColor();
		int imgWidth = src.getWidth();
		// The backing arrays are read directly, which is why the source type is checked above. The
		// destination must be byte-backed.
		int pixel[] = ((DataBufferInt) (src.getRaster().getDataBuffer())).getData();
		byte data[] = ((DataBufferByte) (dst.getRaster().getDataBuffer())).getData();
		boolean opaque = src.getType() == BufferedImage.TYPE_INT_RGB;
		for (int y = sr.y; y < sr.y + sr.height; y++) {
			// Source rows are addressed with the full image width, while destination rows use the
			// region width, so the region lands at (0, 0) in dst.
			int lineHead = y * imgWidth;
			int dlineHead = (y - sr.y) * sr.width;
			for (int x = sr.x; x < sr.x + sr.width; x++) {
				ArgbColor.unpackArgb(pixel[x + lineHead], pix);
				if (opaque) {
					// For RGB input the unused top byte is ignored and every pixel is treated as
					// opaque.
					pix.alpha = 255;
				}
				// The index is stored as a byte, so indices from 128 to 255 read as negative but
				// keep their bits.
				data[dlineHead + x - sr.x] = (byte) palette.findNearestColor(pix, nearest);
			}
		}
		return dst;
	}
}
