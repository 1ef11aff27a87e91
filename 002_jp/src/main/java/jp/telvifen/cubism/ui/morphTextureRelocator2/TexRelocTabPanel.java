/*
 * One tab of the relocation editor: a TexRelocCanvas inside an ImageViewerPanel, showing the tab
 * item's ContainerLayer over its texture, with a LayerEditComponent installed on this panel. The
 * item serves as this window's AppContext.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator2;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.lanlanex.app.AppComponent;
import jp.lanlanex.app.AppContext;
import jp.lanlanex.app.AppWindow;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.gui.LayerEditComponent;
import jp.lanlanex.graphics.imageViewer.ImageViewerPanel;

public class TexRelocTabPanel extends JPanel implements AppWindow {

	TexRelocManager manager;
	TexRelocItem item;
	/**
	 * Created during field initialization, before item is set; the canvas reads the item back
	 * through getItem when painting.
	 */
	TexRelocCanvas canvas = new TexRelocCanvas(this);
	ImageViewerPanel viewer = new ImageViewerPanel(canvas);
	AppComponent component;

	public TexRelocItem getItem() {
		return item;
	}

	public TexRelocTabPanel(TexRelocManager manager, TexRelocItem item) {
		this.manager = manager;
		this.item = item;
		init();
	}

	private void init() {
		viewer.setDragMode(3);
		viewer.setButtonVisible(true);
		
		TextureImage image = item.getTexture();
		canvas.setLayers(new ContainerLayer[] { item.getLayer() });
		// Logical size equals the texture's pixel size, shown at half scale with quality 0 and no
		// smoothing.
		canvas.setLogicalSize(image.getWidth(), image.getHeight());
		canvas.setScale(0.5);
		canvas.setQuality(0);

		canvas.setSmoothing( false);

		new LayerEditComponent().install(this);

		this.setLayout(new BorderLayout());
		this.add(viewer, BorderLayout.CENTER);
	}

	@Override
	public AppContext getContext() {
		return item;
	}
	

	@Override
	public JPanel getPanel() {
		// getPanel returns the canvas, not this panel.
		return canvas;
	}

	@Override
	public void setComponent(AppComponent comp) {
		this.component = comp;
	}

}
