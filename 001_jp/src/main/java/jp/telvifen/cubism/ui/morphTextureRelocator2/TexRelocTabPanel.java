/*
 * One tab's editor for a single texture entry. A TexRelocCanvas shows the entry's container layer
 * with the texture's width and height as its logical size. The canvas is wrapped in an ImageViewer
 * with its toolbar shown, and a LayerTool is attached to this window. As an AppWindow, the tab
 * exposes the canvas as its panel and the entry as its context, so code working through that
 * interface reaches the entry's state and history.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator2;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.lanlanex.app.AppView;
import jp.lanlanex.app.AppContext;
import jp.lanlanex.app.AppWindow;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.edit.LayerTool;
import jp.lanlanex.graphics.imageViewer.ImageViewer;

public class TexRelocTabPanel extends JPanel implements AppWindow
{
	private static final long serialVersionUID = 1L;

	public TexRelocTabPanel(TexRelocContext context, TexRelocTexture entry)
	{
		owner = context;
		this.entry = entry;
		setupView();
	}

	public TexRelocTexture getEntry()
	{
		return entry;
	}

	private void setupView()
	{
		view.setDragMode(2);
		view.setToolbarVisible(true);

		TextureImage etex = entry.getTexture();
		// The canvas draws only this entry's container, which holds the morph layers that use this
		// texture.
		canvas.setLayers(new ContainerLayer[]{entry.getLayer()});
		canvas.setLogicalSize(etex.getWidth(), etex.getHeight());
		// Sets the canvas scale to 0.5 after its logical size is set from the texture.
		canvas.setScale(0.5);
		canvas.setRenderMode(0);
		canvas.setAntialias(false);

		// Attached after the canvas is configured, with this tab as the window.
		new LayerTool().attach(this);

		setLayout(new BorderLayout());
		add(this.view, BorderLayout.CENTER);
	}

	@Override
	public JPanel getPanel()
	{
		return canvas;
	}

	@Override
	public AppContext getContext()
	{
		return entry;
	}
	@Override
	public void setView(AppView viewListener)
	{
		this.listener = viewListener;
	}

	TexRelocContext owner;
	TexRelocTexture entry;
	/**
	 * Field initializers run before the constructor body, so canvas and view already exist when
	 * setupView uses them.
	 */
	TexRelocCanvas canvas = new TexRelocCanvas(this);
	ImageViewer view = new ImageViewer(canvas);
	AppView listener;
}
