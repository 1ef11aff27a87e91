/*
 * Draws the texture-relocation canvas: background and frame, the attached view, the held container
 * layers under the canvas transform, then the border, translucent margins and the view's overlay.
 * A paint requested from outside draws the layers in preview mode and schedules a RepaintTask half
 * a second later; that task clears repaintPending, so the follow-up paint draws in normal mode and
 * schedules nothing. While the host's data model has a pending update, the document texture is
 * drawn faintly beneath the layers. A mouse press on the panel requests keyboard focus.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import jp.telvifen.cubism.ui.morphTextureRelocator3.TextureRelocator;
import jp.telvifen.cubism.ui.morphTextureRelocator3.ViewMode;
import jp.lanlanex.app.AppView;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.design.layer.edit.LayerCanvas;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.graphics.GraphicsContext;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.thread.UtThread;

public class LayerPanel extends LayerCanvas{

	private static final long serialVersionUID = 1L;

	TextureRelocatorPanel2 host;

	/**
	 * Delay in milliseconds between a preview paint and the follow-up normal-mode repaint.
	 */
	private static int repaintDelayMs = 500;

	public LayerPanel(TextureRelocatorPanel2 host) {
		this.host = host;
		setMargin(400);
		// Registers the mouse listener that requests focus on press.
		getPanel();
	}

	private void getPanel() {
		this.addMouseListener(new FocusOnClickListener(this));
	}

	private AppView listener;

	@Override
	public void setView(AppView view) {
		this.listener = view;
	}


	/**
	 * When true, setLayers throws on an array holding a null entry; a null array itself is
	 * accepted and makes paintContent skip layer drawing.
	 */
	private static boolean validateLayers2 = true;

	private ContainerLayer[] layers3;

	@Override
	public void setLayer(ContainerLayer layer) {
		setLayers(new ContainerLayer[] { layer });
	}

	@Override
	public void setLayers(ContainerLayer[] layers) {
		layers3 = layers;
		if (validateLayers2 && (layers != null)) {
			for (int i = 0; i < layers.length; i++) {
				if (layers[i] == null) {
					throw new RuntimeException("Illegal state " + i);
				}
			}
		}
	}

	@Override
	public ContainerLayer[] getContext() {
		return layers3;
	}

	DragController handler2 = new DragController(this);
	protected boolean clipped = false;

	protected int mode = 2;

	/**
	 * True for paints requested from outside; RepaintTask clears it just before its own repaint so
	 * that paint draws in normal mode.
	 */
	boolean repaintPending = true;

	@Override
	public void paint(Graphics g) {
		paintContent(g, repaintPending);
		// after a preview paint, schedule one more repaint in normal view mode
		if (repaintPending)
			UtThread.invokeLaterOnce(repaintDelayMs,
					"TexReloc3_UI_LayerUnitPanel_invokelater", new RepaintTask(
							this));
		// Re-arm so the next externally requested paint is again a preview.
		repaintPending = true;
	}

	public void paintContent(Graphics g, boolean repaint) {

		Graphics2D g2 = GraphicsContext.toGraphics2D(g);
		super.paintAbove(g2);
		GraphicsUtil.resetGraphics(g2);
		paintFrame(g2);
		paintBelow(g2);


		// The saved state is restored after the layers are drawn, so the canvas transform and
		// composites set below do not carry over into the border and margin painting.
		GraphicsState gstate = GraphicsUtil.saveGraphics(g2);
		if (listener != null) {
			listener.paint(g2);
		}

		if (layers3 != null) {
			DrawParam param = new DrawParam(g2, this);
			g2.transform(super.getTransform());

			// While the data model has a pending update, the document texture is shown at 20%
			// opacity beneath the layers; a failure here is only printed, so the layers still
			// draw.
			if (this.host.context.pendingUpdate) {



				try {
					g2.setComposite(AlphaComposite.getInstance(
							AlphaComposite.SRC_OVER, 0.2f));
					g2.drawImage(this.host.getDocument().getTexture()
							.getImage().getImage(), 0, 0, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (clipped)
				g2.clipRect(0, 0, (int) this.getLogicalWidth(),
						(int) this.getLogicalHeight());

			GraphicsUtil.resetGraphics(g2);
			if (clipped)
				param.setEnabled(false);
			param.setMode(this.mode);

			// The repaint flag picks the view mode passed to layers through the LOCK option:
			// preview on the first paint, normal on the delayed follow-up.
			ViewMode mode = repaint ? ViewMode.VIEW_PREVIEW
					: ViewMode.VIEW_NORMAL;

					param.setOption(TextureRelocator.LOCK, mode);

					// Each layer draws on its own; an exception from one is printed and the rest
					// still draw.
					for (int i = 0; i < layers3.length; i++) {
						try {
							layers3[i].draw(param);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		}
		GraphicsUtil.restoreGraphics(g2, gstate);

		// 矩形フレームの表示.
		// -------------------
		GraphicsUtil.resetGraphics(g2);
		g2.setStroke(new BasicStroke(1f));
		g2.setColor(this.borderColor);
		paintBorder(g2);

		// Margins outside the logical area are tinted with the canvas color at 30% opacity only
		// when not clipped; the previous composite is put back afterward.
		if (!clipped) {
			Composite c = g2.getComposite();
			g2.setColor(canvasColor);
			g2.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, 0.3f));
			paintMargins(g2);//margin
			g2.setComposite(c);
		}

		if (listener != null) {
			listener.paintOverlay(g2);
		}
	}

	@Override
	public void setRenderMode(int mode) {
		this.mode = mode;
	}


	final void focusCanvas() {
		this.requestFocus();
		this.requestFocusInWindow();
	}
}
