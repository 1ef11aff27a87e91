package jp.lanlanex.graphics.imageViewer;

import java.awt.Graphics2D;
import java.util.Map;

/**
 * Callback that draws extra graphics for an ImagePanel with its Graphics2D.
 */
public interface OverlayPainter {
	public void paint(final ImagePanel aPanel,final Graphics2D aGraphics,final Map aPixelValues);
}
