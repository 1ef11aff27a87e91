/*
 * Panel that paints a list of ContainerLayer in logical units. It draws in order: frame and
 * background, the optional AppView, each layer through one shared DrawParam, then the border, a
 * translucent veil over the margins and the view's overlay. The logical-unit transform, clip and
 * layer antialiasing are applied inside a saved graphics state and undone before the border is
 * drawn.
 */
package jp.lanlanex.design.layer.edit;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import jp.lanlanex.app.AppView;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;

public class LayerCanvas extends LogicalUnitPanel {
	/**
	 * When true, setLayers rejects arrays with null entries; the flag is shared by every canvas.
	 */
	private static boolean validateLayers = true;

	private ContainerLayer[] layers;

	private boolean antialias = true;

	private AppView painter;

	DragController handler = new DragController(this);

	protected boolean clipToBounds = false;

	/**
	 * Passed to DrawParam.setMode on each paint, so setRenderMode takes effect from the next
	 * repaint.
	 */
	protected int renderMode = 2;

	public void setAntialias(boolean b) {
		antialias = b;
	}

	public LayerCanvas() {
		this.getPanel();
	}

	private void getPanel() {
	}

	public void setView(AppView painter) {
		this.painter = painter;
	}

	public void setLayer(ContainerLayer layer) {
		setLayers(new ContainerLayer[] { layer });
	}

	public void setLayers(ContainerLayer[] layers) {
		this.layers = layers;
		// A null array is accepted and makes paint skip layer drawing.
		if (validateLayers == false) {
			return;
		}
		if (layers == null) {
			return;
		}

		for (int i = 0; i < layers.length; i++) {
			if (layers[i] == null) {
				throw new RuntimeException("Illegal State " + i);
			}
		}
	}

	public ContainerLayer[] getContext() {
		return layers;
	}

	@Override
	public void paint(Graphics gra) {
		Graphics2D g2d = (Graphics2D) gra;

		super.paintAbove(g2d);

		GraphicsUtil.antialiasOff(g2d);

		paintFrame(g2d);

		paintBelow(g2d);

		GraphicsState gs = GraphicsUtil.saveState(g2d);
		{
			if (painter != null) {
				painter.paint(g2d);
			}

			if (layers != null) {
				DrawParam param = new DrawParam(g2d, this);
				g2d.transform(super.getTransform());

				// The transform is already applied, so the clip rectangle uses logical width and
				// height and covers exactly the canvas area.
				if (clipToBounds) {
					g2d.clipRect(0, 0, (int) this.getLogicalWidth(), (int) this.getLogicalHeight());
				}

				if (antialias) {
					GraphicsUtil.antialiasOn(g2d);
				} else {
					GraphicsUtil.antialiasOff(g2d);
				}

				if (clipToBounds) {
					param.setEnabled(false);
				}

				param.setMode(this.renderMode);

				for (int i = 0; i < layers.length; i++) {
					// Each layer is drawn in its own try, so an exception in one layer is printed
					// and the remaining layers still paint.
					try {
						layers[i].draw(param);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Restores the state saved above, removing the layer transform, clip and antialias setting
		// before the border is drawn.
		GraphicsUtil.restoreState(g2d, gs);

		GraphicsUtil.antialiasOff(g2d);
		g2d.setStroke(new BasicStroke(1.0f));
		g2d.setColor(borderColor);
		paintBorder(g2d);

		// view画面のマージンの部分に半透明の層をかける
		if (clipToBounds == false) {
			Composite svComp = g2d.getComposite();
			g2d.setColor(canvasColor);
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
			paintMargins(g2d);
			g2d.setComposite(svComp);
		}

		if (painter != null) {
			painter.paintOverlay(g2d);
		}
	}

	/***
	 * レイヤーの描画モードを指定します。
	 * 
	 * @param mode
	 */
	public void setRenderMode(int mode) {
		this.renderMode = mode;
	}

}
