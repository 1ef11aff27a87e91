/*
 * Stand-in for QuickTime for Java: quicktime.app.view.GraphicsImporterDrawer, which draws what a
 * GraphicsImporter decodes into a graphics world. A still picture, so single-frame.
 */
package quicktime.app.view;

import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.std.image.GraphicsImporter;

public class GraphicsImporterDrawer implements Presentable {
	private final GraphicsImporter importer;

	public GraphicsImporterDrawer(GraphicsImporter importer) {
		this.importer = importer;
	}

	public boolean isSingleFrame() {
		return true;
	}

	public void setDisplayBounds(QDRect bounds) {
		importer.setBoundsRect(bounds);
	}

	public void setGWorld(QDGraphics g) {
		importer.setGWorld(g);
	}

	/** Draws the whole picture again; invalidRgn (a region, null for all) is not narrowed. */
	public void redraw(Object invalidRgn) {
		importer.draw();
	}
}
