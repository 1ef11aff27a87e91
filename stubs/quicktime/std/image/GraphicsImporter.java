/*
 * Stand-in for QuickTime for Java: quicktime.std.image.GraphicsImporter, which decodes a picture
 * and draws it into a QDGraphics. It reads the stand-in's picture data (see quicktime.qd.Pict)
 * after the 512-byte PICT file header.
 */
package quicktime.std.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.std.movies.media.DataRef;

public class GraphicsImporter extends QTObject {
	private DataRef dataRef;
	private QDGraphics gWorld;
	private QDRect bounds;

	/** fileType is 'PICT' in every caller. */
	public GraphicsImporter(int fileType) {
	}

	public void setDataReference(DataRef ref) {
		dataRef = ref;
	}

	public void setGWorld(QDGraphics g) {
		gWorld = g;
	}

	public void setBoundsRect(QDRect r) {
		bounds = r;
	}

	/** Decodes the picture and draws it, scaled to the bounds, into the graphics world's pixels. */
	public void draw() {
		if (dataRef == null || dataRef.getHandle() == null || gWorld == null) {
			throw new QTException(-50, "no picture or no graphics world", null);
		}
		byte[] data = dataRef.getHandle().getBytes();
		if (data.length < 512 + 8) {
			throw new QTException(-8960, "no picture data", null);
		}
		ByteBuffer buf = ByteBuffer.wrap(data, 512, data.length - 512);
		int w = buf.getInt();
		int h = buf.getInt();
		int[] argb = new int[w * h];
		buf.asIntBuffer().get(argb);
		BufferedImage src = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_ARGB);
		src.setRGB(0, 0, w, h, argb, 0, w);

		QDRect g = gWorld.getBounds();
		QDRect r = bounds != null ? bounds : g;
		BufferedImage dst = new BufferedImage(g.getWidth(), g.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = dst.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.drawImage(src, (int) r.getXF(), (int) r.getYF(), r.getWidth(), r.getHeight(), null);
		g2.dispose();
		gWorld.getPixMap().getPixelData().setInts(0, dst.getRGB(0, 0, g.getWidth(), g.getHeight(), null, 0, g.getWidth()));
	}
}
