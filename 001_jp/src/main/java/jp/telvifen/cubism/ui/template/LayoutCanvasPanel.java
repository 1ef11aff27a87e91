/*
 * Paints the template editor canvas in layers: the frame, then the document model under the view
 * transform, then an offscreen image of the copied model under the template transform, blended at
 * a pulsing or slider-chosen opacity, then the layer set outline and handles. The current handler
 * paints last, so its overlay sits on top. Mouse input reaches the shared ToolController through
 * LayoutCanvasMouseListener.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.movie.ui.curve.Quad;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.util.AppPaths;

class LayoutCanvasPanel extends LogicalUnitPanel {
	private static final long serialVersionUID = 1L;
	final ToolController context;

	/**
	 * コンストラクタ
	 */
	public LayoutCanvasPanel(ToolController context) {
		this.context = context;
		setupFocus();
	}

	private void setupFocus() {
		setRequestFocusEnabled(true);
		setFocusable(true);
		requestFocus();
		new MouseDispatcher(this, new LayoutCanvasMouseListener(this));
	}

	/**
	 * 絵をカンバス（BufferedImage）に描く
	 */
	@Override
	protected void paintComponent(Graphics gr) {
		// 基底クラスの描画処理
		Graphics2D g = (Graphics2D) gr;
		paintFrame(g);
		// Saved before the view transform is applied, so the second block starts again from the
		// untransformed graphics.
		AffineTransform saved = g.getTransform();
		{
			Model m = context.document.getModel();
			if (m != null) {
				ModelDrawContext drawContext = m.getRuntimeModel();
				drawContext.updateAll();
				DrawParam drawParam = new DrawParam(g, this);
				g.transform(getTransform());
				drawContext.draw(drawParam);
			}
		}
		// Captured before the offscreen blend changes the composite, and restored before the
		// outlines are drawn, so they are not drawn at the preview opacity.
		Composite composite = g.getComposite();

		g.setTransform(saved);
		{
			Model dm = context.document.getCopiedModel();
			if (dm != null) {

				AffineMatrix m = context.document.getTemplateTransform();

				// Preview Panelに対するmodel描画
				ModelDrawContext dc2 = dm.getRuntimeModel();
				dc2.updateAll();
				// The offscreen buffer covers only the visible rectangle; it is reallocated only
				// when it is missing or smaller than that rectangle, and otherwise it is reused
				// and cleared on each paint.
				Rectangle visible = getVisibleRect();
				// Offscreen イメージ設定
				if (context.cursorImage == null || context.cursorImage.getWidth() < visible.width
						|| context.cursorImage.getHeight() < visible.height) {
					if (context.cursorImage != null)
						context.cursorImage.flush();
					context.cursorImage = new BufferedImage(visible.width, visible.height,
							BufferedImage.TYPE_INT_ARGB);
				}
				ImageUtil.fill(context.cursorImage, 0xffffff);
				Graphics2D offG = context.cursorImage.createGraphics();
				final DrawParam dp2 = new DrawParam(offG, context.cursorImage);
				// Shifting by the visible origin lines the image up with the visible rectangle,
				// and the image is drawn back at visible.x, visible.y.
				offG.translate(-visible.x, -visible.y);
				offG.transform(getTransform());
				// Kept without the template transform, so the layer set fill below is drawn under
				// the view transform only.
				AffineTransform saved0 = offG.getTransform();
				offG.transform(m);

				dc2.draw(dp2);

				if (context.layerSet != null) {
					// LayerSet をcursorに描く
					offG.setTransform(saved0);
					offG.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .2F));
					offG.setColor(Color.RED);
					offG.fill(context.layerSet.getShape());
				}
				offG.dispose();
				// オフスクリーン画像を実際のカンバスに描く
				final float cycle = 3F;
				float opacity = 1.0F;
				if (context.owner.isPulseSelected()) {
					// Pulse is 0.5 + 0.4·sin(2π·t/3) with t in seconds, which gives a 3 second
					// cycle between 0.1 and 0.9; three quarters of a second into a cycle the sine
					// is 1, so the opacity is 0.9.
					opacity = (float) (0.5 + 0.4F * Math.sin(2 * Math.PI / cycle * System.currentTimeMillis() * .001));
				} else {
					opacity = context.owner.getOpacity();
				}
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
				g.drawImage(context.cursorImage, visible.x, visible.y, null);
			}
		}
		// LayerSet
		g.setComposite(composite);
		// Quad.EMPTY is skipped as well as null, so an empty layer set draws no outline or
		// handles.
		if (context.layerSet != null && context.layerSet != Quad.EMPTY) {
			AffineMatrix m = getTransform();
			GraphicsUtil.begin(g);
			context.layerSet.drawOutline(g, LDColor.LAYER_OUTLINE, m);
			GraphicsUtil.end(g);
			context.layerSet.drawHandles(g, 5, LDColor.LAYER_OUTLINE, m);
		}
		if (context.currentHandler != null) {
			context.currentHandler.paint(g);
		}
	}
}
