/*
 * Holds one GIF frame: its image, offset on the logical screen, delay in milliseconds and disposal
 * method. One constructor takes these values directly for encoding; the other reads them from
 * ImageIO's GIF image metadata tree after decoding.
 */
package jp.lanlanex.graphics.gif;

import java.awt.image.BufferedImage;

import javax.imageio.metadata.IIOMetadata;

import jp.telvifen.anime.ctrl.GifDisposalMethod;
import jp.lanlanex.xml.XmlFiles;

import org.w3c.dom.Node;

public class GifFrame {

	BufferedImage image;

	int left = 0;
	int top = 0;

	GifDisposalMethod disposal = GifDisposalMethod.DO_NOT_DISPOSE;
	int delay = 0;

	public GifFrame(BufferedImage image,
			int x, int y,
			int delay,
			GifDisposalMethod disposal) {
		this.image = image;
		this.left = x;
		this.top = y;
		this.delay = delay;
		this.disposal = disposal;
	}

	public GifFrame(BufferedImage image, IIOMetadata metadata) {
		this.image = image;

		Node root = metadata.getAsTree("javax_imageio_gif_image_1.0");
		// delayTime is in hundredths of a second, so 7 becomes 70 ms; GraphicControlBlock divides
		// by 10 again on output.
		delay = readInt(root, "GraphicControlExtension", "delayTime") * 10;
		left = readInt(root, "ImageDescriptor", "imageLeftPosition");
		top = readInt(root, "ImageDescriptor", "imageTopPosition");

		String disposalMethod = readString(root, "GraphicControlExtension",
		"disposalMethod");
		disposal = GifDisposalMethod.fromLabel(disposalMethod);
	}

	/**
	 * An attribute for which readString gives null reads as 0; non-numeric text makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	int readInt(Node root, String node, String attr) {
		String ret = readString(root, node, attr);
		if (ret != null) {
			return Integer.parseInt(ret);
		}
		return 0;
	}

	private String readString(Node root, String node, String attr) {
		return XmlFiles.getAttribute(XmlFiles.findChild(root, node), attr);
	}

	public BufferedImage getImage() {
		return image;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public GifDisposalMethod getDisposal() {
		return disposal;
	}

	public int getDelay() {
		return delay;
	}

}
