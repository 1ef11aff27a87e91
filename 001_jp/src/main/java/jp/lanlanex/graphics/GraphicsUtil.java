/*
 * Provides static helpers that save and restore drawing state, toggle antialiasing, choose
 * quality-first or speed-first rendering hints and scale the current opacity, all on a Graphics
 * that must actually be a Graphics2D. Most public methods are one-line aliases that forward to a
 * single worker, so changing a worker such as setHighQuality or applyAlpha changes every alias at
 * once. The begin/end style pairs only switch antialiasing on and off. applyAlpha hands back the
 * previous Composite, so the caller can restore it after drawing.
 */
package jp.lanlanex.graphics;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

/**
 * Graphics2D の描画状態の保存・復帰 (GraphicsState) と、レンダリングヒントの設定。
 * 呼び出し側ごとに別名で呼ばれるものは、同じ設定を行う。
 */
public class GraphicsUtil {

	//---- 状態の保存・復帰 ----

	public static GraphicsState saveState(Graphics g) {
		// Capture is done by GraphicsState itself; save and saveGraphics forward here.
		return new GraphicsState(g);
	}

	public static GraphicsState save(Graphics g) {
		return saveState(g);
	}

	public static GraphicsState saveGraphics(Graphics g) {
		return saveState(g);
	}

	public static void restoreState(Graphics g, GraphicsState state) {
		// Restoring is delegated to the captured state, so what comes back is exactly what
		// GraphicsState recorded.
		state.restore(g);
	}

	public static void restore(Graphics g, GraphicsState state) {
		restoreState(g, state);
	}

	public static void restoreGraphics(Graphics g, GraphicsState state) {
		restoreState(g, state);
	}

	/**
	 * 線幅・ヒント以外の描画設定 (描画モード、合成、変換はそのまま) を初期化する。
	 */
	public static void resetState(Graphics g) {
		// Every helper casts like this, so a plain Graphics that is not a Graphics2D throws
		// ClassCastException.
		Graphics2D g2 = (Graphics2D) g;
		// Leaves XOR mode first, then sets source-over at full opacity. Stroke, hints and
		// transform stay as they were.
		g2.setPaintMode();
		g2.setComposite(AlphaComposite.SrcOver);
	}

	public static void reset(Graphics g) {
		resetState(g);
	}

	/**
	 * Puts back the default stroke and rendering hints. Leaves the composite as it is (so no
	 * setPaintMode): ModelCanvas sets the onion skin's 30% opacity just before.
	 */
	public static void resetGraphics(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setStroke(new BasicStroke());
		// Passing an empty map to setRenderingHints drops every hint set before, not just the ones
		// this class added.
		g2.setRenderingHints(new HashMap<RenderingHints.Key, Object>());
	}

	public static void restoreDefaults(Graphics g) {
		resetState(g);
	}

	public static void prepareState(Graphics g) {
		resetState(g);
	}

	/**
	 * After the identity transform, coordinates are device pixels, and any scale or offset set up
	 * earlier is discarded.
	 */
	public static void resetTransform(Graphics g) {
		((Graphics2D) g).setTransform(new AffineTransform());
	}

	//---- アンチエイリアス ----

	public static void setAntialiasing(Graphics g, boolean on) {
		Graphics2D g2 = (Graphics2D) g;
		// Shape and text antialiasing are always set together, so turning one off turns off the
		// other too.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, on ? RenderingHints.VALUE_ANTIALIAS_ON
				: RenderingHints.VALUE_ANTIALIAS_OFF);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, on ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON
				: RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}

	public static void enableAntialias(Graphics g) {
		setAntialiasing(g, true);
	}

	public static void enableAntialiasing(Graphics g) {
		setAntialiasing(g, true);
	}

	public static void antialiasOn(Graphics g) {
		setAntialiasing(g, true);
	}

	public static void enableSmoothing(Graphics g) {
		setAntialiasing(g, true);
	}

	public static void disableAntialias(Graphics g) {
		setAntialiasing(g, false);
	}

	public static void disableAntialiasing(Graphics g) {
		setAntialiasing(g, false);
	}

	public static void antialiasOff(Graphics g) {
		setAntialiasing(g, false);
	}

	public static void disableSmoothing(Graphics g) {
		setAntialiasing(g, false);
	}

	//---- 線・オーバーレイの描画区間 (アンチエイリアスをかけて描き、終わったら外す) ----

	public static void begin(Graphics g) {
		// The begin/end pairs only toggle antialiasing. end forces it off even if it was already
		// on before begin.
		setAntialiasing(g, true);
	}

	public static void end(Graphics g) {
		setAntialiasing(g, false);
	}

	public static void beginLines(Graphics g) {
		setAntialiasing(g, true);
	}

	public static void endLines(Graphics g) {
		setAntialiasing(g, false);
	}

	public static void beginOverlay(Graphics g) {
		setAntialiasing(g, true);
	}

	public static void endOverlay(Graphics g) {
		setAntialiasing(g, false);
	}

	public static void prepare(Graphics g) {
		setAntialiasing(g, true);
	}

	public static void finish(Graphics g) {
		setAntialiasing(g, false);
	}

	public static void setupDrawing(Graphics g) {
		setAntialiasing(g, true);
	}

	public static void finishDrawing(Graphics g) {
		setAntialiasing(g, false);
	}

	//---- 品質優先のヒント ----

	public static void setHighQuality(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// Favours output over speed: antialiasing on, quality rendering, colour rendering and
		// alpha interpolation, and bilinear image scaling.
		setAntialiasing(g2, true);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
				RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	}

	public static void applyQualityHints(Graphics g) {
		setHighQuality(g);
	}

	public static void setQualityHints(Graphics g) {
		setHighQuality(g);
	}

	public static void setQualityRendering(Graphics g) {
		setHighQuality(g);
	}

	public static void setSmoothRendering(Graphics g) {
		setHighQuality(g);
	}

	public static void applyRenderingHints(Graphics g) {
		setHighQuality(g);
	}

	public static void applyRenderHints(Graphics g) {
		setHighQuality(g);
	}

	public static void applyHints(Graphics g) {
		setHighQuality(g);
	}

	public static void setRenderingHints(Graphics g) {
		setHighQuality(g);
	}

	public static void applyImageHints(Graphics g) {
		setHighQuality(g);
	}

	public static void applyShapeHints(Graphics g) {
		setHighQuality(g);
	}

	public static void setupRendering(Graphics g) {
		setHighQuality(g);
	}

	public static void setupGraphics(Graphics g) {
		setHighQuality(g);
	}

	public static void prepareRendering(Graphics g) {
		setHighQuality(g);
	}

	public static void setup(Graphics g) {
		setHighQuality(g);
	}

	public static void initGraphics(Graphics g) {
		setHighQuality(g);
	}

	//---- 速度優先のヒント ----

	public static void setLowQuality(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// The mirror of setHighQuality: antialiasing off and nearest-neighbour scaling, so scaled
		// images keep hard pixel edges.
		setAntialiasing(g2, false);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
				RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
	}

	public static void setSpeedRendering(Graphics g) {
		setLowQuality(g);
	}

	public static void setSpeedHints(Graphics g) {
		setLowQuality(g);
	}

	public static void setPlainRendering(Graphics g) {
		setLowQuality(g);
	}

	public static void setupEditing(Graphics g) {
		setLowQuality(g);
	}

	//---- 標準のヒント ----

	public static void setDefaultHints(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// Antialiasing and bilinear scaling match setHighQuality, but rendering is set back to
		// default. The colour and alpha-interpolation hints are left as found.
		setAntialiasing(g2, true);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_DEFAULT);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	}

	public static void applyDefaultHints(Graphics g) {
		setDefaultHints(g);
	}

	public static void applyDefaults(Graphics g) {
		setDefaultHints(g);
	}

	public static void setDefaultQuality(Graphics g) {
		setDefaultHints(g);
	}

	//---- 不透明度 ----

	/**
	 * 現在の AlphaComposite の不透明度。AlphaComposite でなければ 1。
	 */
	public static float getAlpha(Graphics g) {
		Composite c = ((Graphics2D) g).getComposite();
		// Any other Composite counts as fully opaque, so applyAlpha then starts from 1.
		if (c instanceof AlphaComposite) {
			return ((AlphaComposite) c).getAlpha();
		}
		return 1.0f;
	}

	public static float getCurrentAlpha(Graphics g) {
		return getAlpha(g);
	}

	public static float getOpacity(Graphics g) {
		return getAlpha(g);
	}

	public static float getScale(Graphics g) {
		return getAlpha(g);
	}

	public static float getPixelScale(Graphics g) {
		return getAlpha(g);
	}

	/**
	 * 現在の不透明度に alpha を掛けた SRC_OVER を設定し、元の Composite を返す (戻すのは呼び出し側)。
	 */
	public static Composite applyAlpha(Graphics g, double alpha) {
		Graphics2D g2 = (Graphics2D) g;
		Composite prev = g2.getComposite();
		// The new alpha multiplies the current one and is clamped to 0..1. For example, current
		// 0.5 with alpha 0.6 gives 0.3, and alpha 3 with current 0.5 gives 1.5, which is clamped
		// to 1.
		float a = (float) (alpha * getAlpha(g2));
		// The rule is always SRC_OVER, even when the previous composite used another rule.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0.0f, Math.min(1.0f, a))));
		// The caller restores prev with setComposite after drawing. Nested calls multiply, so two
		// calls with 0.5 leave 0.25.
		return prev;
	}

	public static Composite setAlpha(Graphics g, double alpha) {
		return applyAlpha(g, alpha);
	}

	public static Composite applyOpacity(Graphics g, double alpha) {
		return applyAlpha(g, alpha);
	}

	public static Composite createAlphaComposite(Graphics g, double alpha) {
		return applyAlpha(g, alpha);
	}

	//---- Paint ----

	public static GradientPaint copy(GradientPaint p) {
		if (p == null) {
			return null;
		}
		// Builds a new GradientPaint with the same points, colours and cyclic flag. A null input
		// gives null.
		return new GradientPaint(p.getPoint1(), p.getColor1(), p.getPoint2(), p.getColor2(), p.isCyclic());
	}
}
