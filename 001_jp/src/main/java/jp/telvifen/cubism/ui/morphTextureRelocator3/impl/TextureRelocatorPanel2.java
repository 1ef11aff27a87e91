/*
 * Swing window that hosts a LayerPanel inside an image viewer for one texture document and its
 * container layer. Construction sizes the canvas to the texture, sets half scale, render mode 0
 * and no antialiasing, and attaches a LayerTool whose layer events reach the controller's
 * updateFromLayers through ReloadListener. It also renders a 32-pixel thumbnail of the layer on
 * demand, reusing one image and icon across calls.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.lanlanex.app.AppContext;
import jp.lanlanex.app.AppView;
import jp.lanlanex.app.AppWindow;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.design.layer.edit.LayerTool;
import jp.lanlanex.design.layer.edit.event.LayerEvent;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.imageViewer.ImageViewer;

public class TextureRelocatorPanel2 extends JPanel implements AppWindow{

	private static final long serialVersionUID = 1L;

	RelocatorDataModel context;
	TextureLayerHolder document;

	/**
	 * Field initializers run before the constructor body, so the canvas exists before context and
	 * document are set; LayerPanel reads host.context and the document only when painting.
	 */
	LayerPanel canvas = new LayerPanel(this);
	ImageViewer viewer = new ImageViewer(this.canvas);

	public TextureLayerHolder getDocument() {
		return document;
	}

	public TextureRelocatorPanel2(
			TextureRelocatorPanel value,
			RelocatorDataModel context, TextureLayerHolder document) {
		super();
		this.controller = value;
		this.context = context;
		this.document = document;
		initLayout();
	}

	TextureRelocatorPanel controller;
	private void initLayout() {
		viewer.setDragMode(2);
		viewer.setToolbarVisible(true);
		// The document must already be set here; its texture gives the canvas its logical size.
		TextureImage tex = this.document.getTexture();
		this.canvas.setLayers(new ContainerLayer[]{this.document.getLayer()});
		this.canvas.setLogicalSize(tex.getWidth(), tex.getHeight());
		this.canvas.setScale(0.5);
		this.canvas.setRenderMode(0);
		this.canvas.setAntialias(false);

		LayerTool tool = new LayerTool();
		tool.addLayerListener(new ReloadListener(this));
		tool.attach(this);
		this.setLayout(new BorderLayout());
		this.add(viewer,BorderLayout.CENTER);
	}

	public void onLayerEvent(LayerEvent e) {
		try {
			this.controller.updateFromLayers();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}


	@Override
	public AppContext getContext() {
		return this.document;
	}

	@Override
	public JPanel getPanel() {
		return this.canvas;
	}

	AppView listener;

	@Override
	public void setView(AppView view) {
		this.listener = view;
	}

	public LayerPanel getCanvas() {
		return canvas;
	}

	/**
	 * One image and icon are reused: each renderThumbnail call redraws into the same buffer and
	 * returns the same ImageIcon instance.
	 */
	BufferedImage thumbnailImage = new BufferedImage(32, 32,
			BufferedImage.TYPE_INT_ARGB);
	ImageIcon thumbnail = new ImageIcon(this.thumbnailImage);

	/**
	 * Option key set to true on the thumbnail's DrawParam, letting layers tell a thumbnail draw
	 * apart.
	 */
	public static final Object previewKey = new Object();


	public ImageIcon renderThumbnail() {
		TextureImage src = this.document.getTexture();
		// Uniform scale that fits the texture width into 32 pixels, e.g. a 1024-wide texture gives
		// 0.03125; height uses the same factor, so a texture taller than it is wide extends past
		// the bottom.
		double scale = 32d / src.getWidth();
		// Clear to opaque white before drawing the gray frame and the layer.
		ImageUtil.fill(this.thumbnailImage, 0xFFFFFFFF);

		ContainerLayer layer = this.document.getLayer();

		Graphics2D  g2 = (Graphics2D) this.thumbnailImage.createGraphics();

		g2.setColor(Color.GRAY);
		g2.drawRect(0, 0, 31, 31);
		DrawParam dp = new DrawParam(g2,this.thumbnailImage);
		dp.setOption(previewKey, true);

		GraphicsUtil.setupGraphics(g2);

		g2.scale(scale, scale);
		layer.draw(dp);
		g2.dispose();

		return this.thumbnail;
	}

}
