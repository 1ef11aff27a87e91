package jp.lanlanex.graphics.imageViewer;

import java.awt.Graphics2D;
import java.util.Map;

/**
 * Callback that draws extra graphics for an ImageCanvas2 with its Graphics2D.
 */
public interface Layer {
	public void paint(final ImageCanvas2 aPanel,final Graphics2D aGraphics,final Map aPixelValues);
}
