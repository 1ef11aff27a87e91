package jp.lanlanex.graphics;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Graphics2D のラッパー。描画はすべて包んだ Graphics2D に渡し、XOR モードで最後に描いた時刻を記録する
 * (wasUpdatedWithin)。GraphicsState はクリップを装置座標でも保存・復帰する (clipCopy/restoreClip)。
 * 変換は transform/setTransform の時点でそのまま包んだ Graphics2D にかかる。
 */
public class GraphicsContext extends Graphics2D {
	final Graphics2D g;

	static volatile long lastDrawTime = 0;

	boolean xorMode = false;

	public GraphicsContext(Graphics graphics) {
		this.g = (Graphics2D) graphics;
	}

	/**
	 * graphics が GraphicsContext ならそのまま、そうでなければ包んで返す。
	 */
	public static GraphicsContext wrap(Graphics graphics) {
		return graphics instanceof GraphicsContext ? (GraphicsContext) graphics : new GraphicsContext(graphics);
	}

	/**
	 * 包まれた元の Graphics2D (GraphicsContext でなければ graphics そのもの)。
	 */
	public static Graphics2D toGraphics2D(Graphics graphics) {
		return graphics instanceof GraphicsContext ? ((GraphicsContext) graphics).g : (Graphics2D) graphics;
	}

	/**
	 * いずれかの GraphicsContext が ms ミリ秒以内に XOR モードで描画したか。
	 */
	public static boolean wasUpdatedWithin(int ms) {
		return System.currentTimeMillis() - lastDrawTime <= ms;
	}

	void touch() {
		if (xorMode)
			lastDrawTime = System.currentTimeMillis();
	}

	public Graphics2D getGraphics() {
		return g;
	}

	/**
	 * transform/setTransform はその場で包んだ Graphics2D にかかるので、ここでは何もしない。
	 */
	public void applyTransform() {
	}

	/**
	 * 現在のクリップを装置座標に写したもの (クリップなしは null)。
	 */
	public Shape clipCopy() {
		Shape clip = g.getClip();
		return clip == null ? null : g.getTransform().createTransformedShape(clip);
	}

	/**
	 * clipCopy で取ったクリップを戻す。clipCopy が null なら clip をそのまま設定する。
	 */
	public void restoreClip(Shape clip, Shape clipCopy) {
		if (clipCopy == null) {
			g.setClip(clip);
			return;
		}
		AffineTransform t = g.getTransform();
		g.setTransform(new AffineTransform());
		g.setClip(clipCopy);
		g.setTransform(t);
	}

	@Override
	public void scale(double a0, double a1) {
		g.scale(a0, a1);
	}

	@Override
	public void fill(java.awt.Shape a0) {
		touch();
		g.fill(a0);
	}

	@Override
	public void transform(java.awt.geom.AffineTransform a0) {
		g.transform(a0);
	}

	@Override
	public void rotate(double a0, double a1, double a2) {
		g.rotate(a0, a1, a2);
	}

	@Override
	public void rotate(double a0) {
		g.rotate(a0);
	}

	@Override
	public boolean hit(java.awt.Rectangle a0, java.awt.Shape a1, boolean a2) {
		return g.hit(a0, a1, a2);
	}

	@Override
	public void draw(java.awt.Shape a0) {
		touch();
		g.draw(a0);
	}

	@Override
	public java.awt.Paint getPaint() {
		return g.getPaint();
	}

	@Override
	public void setPaint(java.awt.Paint a0) {
		g.setPaint(a0);
	}

	@Override
	public boolean drawImage(java.awt.Image a0, java.awt.geom.AffineTransform a1, java.awt.image.ImageObserver a2) {
		touch();
		return g.drawImage(a0, a1, a2);
	}

	@Override
	public void drawImage(java.awt.image.BufferedImage a0, java.awt.image.BufferedImageOp a1, int a2, int a3) {
		touch();
		g.drawImage(a0, a1, a2, a3);
	}

	@Override
	public void drawRenderedImage(java.awt.image.RenderedImage a0, java.awt.geom.AffineTransform a1) {
		touch();
		g.drawRenderedImage(a0, a1);
	}

	@Override
	public void drawRenderableImage(java.awt.image.renderable.RenderableImage a0, java.awt.geom.AffineTransform a1) {
		touch();
		g.drawRenderableImage(a0, a1);
	}

	@Override
	public void drawString(String a0, float a1, float a2) {
		touch();
		g.drawString(a0, a1, a2);
	}

	@Override
	public void drawString(String a0, int a1, int a2) {
		touch();
		g.drawString(a0, a1, a2);
	}

	@Override
	public void drawString(java.text.AttributedCharacterIterator a0, float a1, float a2) {
		touch();
		g.drawString(a0, a1, a2);
	}

	@Override
	public void drawString(java.text.AttributedCharacterIterator a0, int a1, int a2) {
		touch();
		g.drawString(a0, a1, a2);
	}

	@Override
	public void drawGlyphVector(java.awt.font.GlyphVector a0, float a1, float a2) {
		touch();
		g.drawGlyphVector(a0, a1, a2);
	}

	@Override
	public java.awt.GraphicsConfiguration getDeviceConfiguration() {
		return g.getDeviceConfiguration();
	}

	@Override
	public void setComposite(java.awt.Composite a0) {
		g.setComposite(a0);
	}

	@Override
	public void setStroke(java.awt.Stroke a0) {
		g.setStroke(a0);
	}

	@Override
	public void setRenderingHint(java.awt.RenderingHints.Key a0, Object a1) {
		g.setRenderingHint(a0, a1);
	}

	@Override
	public Object getRenderingHint(java.awt.RenderingHints.Key a0) {
		return g.getRenderingHint(a0);
	}

	@Override
	public void setRenderingHints(java.util.Map a0) {
		g.setRenderingHints(a0);
	}

	@Override
	public void addRenderingHints(java.util.Map a0) {
		g.addRenderingHints(a0);
	}

	@Override
	public java.awt.RenderingHints getRenderingHints() {
		return g.getRenderingHints();
	}

	@Override
	public void translate(double a0, double a1) {
		g.translate(a0, a1);
	}

	@Override
	public void translate(int a0, int a1) {
		g.translate(a0, a1);
	}

	@Override
	public void shear(double a0, double a1) {
		g.shear(a0, a1);
	}

	@Override
	public void setTransform(java.awt.geom.AffineTransform a0) {
		g.setTransform(a0);
	}

	@Override
	public java.awt.geom.AffineTransform getTransform() {
		return g.getTransform();
	}

	@Override
	public java.awt.Composite getComposite() {
		return g.getComposite();
	}

	@Override
	public void setBackground(java.awt.Color a0) {
		g.setBackground(a0);
	}

	@Override
	public java.awt.Color getBackground() {
		return g.getBackground();
	}

	@Override
	public java.awt.Stroke getStroke() {
		return g.getStroke();
	}

	@Override
	public void clip(java.awt.Shape a0) {
		g.clip(a0);
	}

	@Override
	public java.awt.font.FontRenderContext getFontRenderContext() {
		return g.getFontRenderContext();
	}

	@Override
	public java.awt.Graphics create() {
		GraphicsContext copy = new GraphicsContext(g.create());
		copy.xorMode = xorMode;
		return copy;
	}

	@Override
	public void setColor(java.awt.Color a0) {
		g.setColor(a0);
	}

	@Override
	public void dispose() {
		g.dispose();
	}

	@Override
	public void copyArea(int a0, int a1, int a2, int a3, int a4, int a5) {
		touch();
		g.copyArea(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public java.awt.Color getColor() {
		return g.getColor();
	}

	@Override
	public void fillRect(int a0, int a1, int a2, int a3) {
		touch();
		g.fillRect(a0, a1, a2, a3);
	}

	@Override
	public boolean drawImage(java.awt.Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, java.awt.image.ImageObserver a9) {
		touch();
		return g.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);
	}

	@Override
	public boolean drawImage(java.awt.Image a0, int a1, int a2, int a3, int a4, java.awt.Color a5, java.awt.image.ImageObserver a6) {
		touch();
		return g.drawImage(a0, a1, a2, a3, a4, a5, a6);
	}

	@Override
	public boolean drawImage(java.awt.Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, java.awt.Color a9, java.awt.image.ImageObserver a10) {
		touch();
		return g.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
	}

	@Override
	public boolean drawImage(java.awt.Image a0, int a1, int a2, java.awt.Color a3, java.awt.image.ImageObserver a4) {
		touch();
		return g.drawImage(a0, a1, a2, a3, a4);
	}

	@Override
	public boolean drawImage(java.awt.Image a0, int a1, int a2, int a3, int a4, java.awt.image.ImageObserver a5) {
		touch();
		return g.drawImage(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public boolean drawImage(java.awt.Image a0, int a1, int a2, java.awt.image.ImageObserver a3) {
		touch();
		return g.drawImage(a0, a1, a2, a3);
	}

	@Override
	public void clipRect(int a0, int a1, int a2, int a3) {
		g.clipRect(a0, a1, a2, a3);
	}

	@Override
	public java.awt.Font getFont() {
		return g.getFont();
	}

	@Override
	public java.awt.FontMetrics getFontMetrics(java.awt.Font a0) {
		return g.getFontMetrics(a0);
	}

	@Override
	public void drawLine(int a0, int a1, int a2, int a3) {
		touch();
		g.drawLine(a0, a1, a2, a3);
	}

	@Override
	public void drawPolygon(int[] a0, int[] a1, int a2) {
		touch();
		g.drawPolygon(a0, a1, a2);
	}

	@Override
	public void fillPolygon(int[] a0, int[] a1, int a2) {
		touch();
		g.fillPolygon(a0, a1, a2);
	}

	@Override
	public java.awt.Rectangle getClipBounds() {
		return g.getClipBounds();
	}

	@Override
	public void setPaintMode() {
		xorMode = false;
		g.setPaintMode();
	}

	@Override
	public void setXORMode(java.awt.Color a0) {
		xorMode = true;
		g.setXORMode(a0);
	}

	@Override
	public void setFont(java.awt.Font a0) {
		g.setFont(a0);
	}

	@Override
	public void setClip(java.awt.Shape a0) {
		g.setClip(a0);
	}

	@Override
	public void setClip(int a0, int a1, int a2, int a3) {
		g.setClip(a0, a1, a2, a3);
	}

	@Override
	public java.awt.Shape getClip() {
		return g.getClip();
	}

	@Override
	public void clearRect(int a0, int a1, int a2, int a3) {
		touch();
		g.clearRect(a0, a1, a2, a3);
	}

	@Override
	public void drawRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) {
		touch();
		g.drawRoundRect(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void fillRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) {
		touch();
		g.fillRoundRect(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void drawOval(int a0, int a1, int a2, int a3) {
		touch();
		g.drawOval(a0, a1, a2, a3);
	}

	@Override
	public void fillOval(int a0, int a1, int a2, int a3) {
		touch();
		g.fillOval(a0, a1, a2, a3);
	}

	@Override
	public void drawArc(int a0, int a1, int a2, int a3, int a4, int a5) {
		touch();
		g.drawArc(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void fillArc(int a0, int a1, int a2, int a3, int a4, int a5) {
		touch();
		g.fillArc(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void drawPolyline(int[] a0, int[] a1, int a2) {
		touch();
		g.drawPolyline(a0, a1, a2);
	}
}
