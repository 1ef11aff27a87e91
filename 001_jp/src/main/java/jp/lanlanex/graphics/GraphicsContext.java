/*
 * Wraps a Graphics2D so that existing Java2D drawing code can run through it unchanged while it
 * records when XOR drawing happens. Every call is forwarded to the wrapped g. Each call that can
 * change pixels first runs touch, which stamps the static lastDrawTime, shared by all instances,
 * but only while this wrapper's xorMode flag is set. setXORMode and setPaintMode are the only
 * methods that flip that flag, and create copies it into the child context. wasUpdatedWithin reads
 * the stamp from any thread, and clipCopy with restoreClip carry a clip across transform changes
 * by holding it in device space.
 */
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
	/**
	 * The wrapped graphics holds all real state, such as transform, clip, paint and font; this
	 * wrapper keeps nothing of its own except xorMode.
	 */
	final Graphics2D g;

	/**
	 * One timestamp shared by every instance, in epoch milliseconds, and volatile so that a reader
	 * on another thread sees the latest value. It starts at 0, so wasUpdatedWithin gives false for
	 * any realistic ms until the first XOR draw.
	 */
	static volatile long lastDrawTime = 0;

	/**
	 * Mirrors XOR mode only as set through this wrapper's setXORMode and setPaintMode. A mode
	 * change made directly on g is not seen here.
	 */
	boolean xorMode = false;

	public GraphicsContext(Graphics graphics) {
		// The cast throws ClassCastException for a Graphics that is not a Graphics2D. Calling this
		// on an existing GraphicsContext nests the wrappers, which wrap avoids.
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
		// Unwraps only one level, and a non-Graphics2D argument fails the cast.
		return graphics instanceof GraphicsContext ? ((GraphicsContext) graphics).g : (Graphics2D) graphics;
	}

	/**
	 * いずれかの GraphicsContext が ms ミリ秒以内に XOR モードで描画したか。
	 */
	public static boolean wasUpdatedWithin(int ms) {
		// The comparison is inclusive. For example, a stamp made 300 ms ago gives true for ms =
		// 500, true for ms = 300 and false for ms = 200.
		return System.currentTimeMillis() - lastDrawTime <= ms;
	}

	/**
	 * Runs before every forwarded call that can change pixels. Transform, clip, hint and setter
	 * calls skip it because they draw nothing.
	 */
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
		// getClip reports the clip in the current user space, so it is mapped through the current
		// transform to fix it in device pixels. A null clip means no clip and is passed through
		// unchanged.
		Shape clip = g.getClip();
		return clip == null ? null : g.getTransform().createTransformedShape(clip);
	}

	/**
	 * clipCopy で取ったクリップを戻す。clipCopy が null なら clip をそのまま設定する。
	 */
	public void restoreClip(Shape clip, Shape clipCopy) {
		// Without a device-space copy, clip is applied in whatever user space is current at
		// restore time.
		if (clipCopy == null) {
			g.setClip(clip);
			return;
		}
		AffineTransform t = g.getTransform();
		// The identity transform makes setClip read clipCopy as device coordinates, and the saved
		// transform is put back afterwards so that later drawing still uses it. For example, a
		// clip of 0,0,10,10 saved under scale 2 becomes 0,0,20,20 in device space, and it reads as
		// 0,0,10,10 again once the scale is back.
		g.setTransform(new AffineTransform());
		g.setClip(clipCopy);
		g.setTransform(t);
	}

	@Override
	public void scale(double sx, double sy) {
		g.scale(sx, sy);
	}

	@Override
	public void fill(java.awt.Shape s) {
		touch();
		g.fill(s);
	}

	@Override
	public void transform(java.awt.geom.AffineTransform tx) {
		// The transform is applied to g at once, which is why applyTransform has nothing left to
		// do.
		g.transform(tx);
	}

	@Override
	public void rotate(double theta, double x, double y) {
		g.rotate(theta, x, y);
	}

	@Override
	public void rotate(double theta) {
		g.rotate(theta);
	}

	@Override
	public boolean hit(java.awt.Rectangle rect, java.awt.Shape s, boolean onStroke) {
		// Hit-testing paints nothing, so it leaves the timestamp alone.
		return g.hit(rect, s, onStroke);
	}

	@Override
	public void draw(java.awt.Shape s) {
		touch();
		g.draw(s);
	}

	@Override
	public java.awt.Paint getPaint() {
		return g.getPaint();
	}

	@Override
	public void setPaint(java.awt.Paint paint) {
		g.setPaint(paint);
	}

	@Override
	public boolean drawImage(java.awt.Image img, java.awt.geom.AffineTransform xform, java.awt.image.ImageObserver observer) {
		touch();
		// The stamp is taken before drawing, even when the call returns false because the image is
		// not fully loaded yet.
		return g.drawImage(img, xform, observer);
	}

	@Override
	public void drawImage(java.awt.image.BufferedImage img, java.awt.image.BufferedImageOp op, int x, int y) {
		touch();
		g.drawImage(img, op, x, y);
	}

	@Override
	public void drawRenderedImage(java.awt.image.RenderedImage img, java.awt.geom.AffineTransform xform) {
		touch();
		g.drawRenderedImage(img, xform);
	}

	@Override
	public void drawRenderableImage(java.awt.image.renderable.RenderableImage img, java.awt.geom.AffineTransform xform) {
		touch();
		g.drawRenderableImage(img, xform);
	}

	@Override
	public void drawString(String str, float x, float y) {
		touch();
		g.drawString(str, x, y);
	}

	@Override
	public void drawString(String str, int x, int y) {
		touch();
		g.drawString(str, x, y);
	}

	@Override
	public void drawString(java.text.AttributedCharacterIterator iterator, float x, float y) {
		touch();
		g.drawString(iterator, x, y);
	}

	@Override
	public void drawString(java.text.AttributedCharacterIterator iterator, int x, int y) {
		touch();
		g.drawString(iterator, x, y);
	}

	@Override
	public void drawGlyphVector(java.awt.font.GlyphVector glyphs, float x, float y) {
		touch();
		g.drawGlyphVector(glyphs, x, y);
	}

	@Override
	public java.awt.GraphicsConfiguration getDeviceConfiguration() {
		return g.getDeviceConfiguration();
	}

	@Override
	public void setComposite(java.awt.Composite comp) {
		g.setComposite(comp);
	}

	@Override
	public void setStroke(java.awt.Stroke s) {
		g.setStroke(s);
	}

	@Override
	public void setRenderingHint(java.awt.RenderingHints.Key hintKey, Object hintValue) {
		g.setRenderingHint(hintKey, hintValue);
	}

	@Override
	public Object getRenderingHint(java.awt.RenderingHints.Key hintKey) {
		return g.getRenderingHint(hintKey);
	}

	@Override
	public void setRenderingHints(java.util.Map hints) {
		g.setRenderingHints(hints);
	}

	@Override
	public void addRenderingHints(java.util.Map hints) {
		g.addRenderingHints(hints);
	}

	@Override
	public java.awt.RenderingHints getRenderingHints() {
		return g.getRenderingHints();
	}

	@Override
	public void translate(double tx, double ty) {
		g.translate(tx, ty);
	}

	@Override
	public void translate(int tx, int ty) {
		g.translate(tx, ty);
	}

	@Override
	public void shear(double shx, double shy) {
		g.shear(shx, shy);
	}

	@Override
	public void setTransform(java.awt.geom.AffineTransform tx) {
		g.setTransform(tx);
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
	public void setBackground(java.awt.Color color) {
		g.setBackground(color);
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
	public void clip(java.awt.Shape s) {
		// Intersects with the current clip, in the user space of the current transform. There is
		// no stamp because nothing is painted.
		g.clip(s);
	}

	@Override
	public java.awt.font.FontRenderContext getFontRenderContext() {
		return g.getFontRenderContext();
	}

	@Override
	public java.awt.Graphics create() {
		// The child wraps g.create(), so its own transform and clip changes do not reach this
		// context. It inherits xorMode, so XOR drawing through the child is still stamped.
		GraphicsContext copy = new GraphicsContext(g.create());
		copy.xorMode = xorMode;
		return copy;
	}

	@Override
	public void setColor(java.awt.Color c) {
		g.setColor(c);
	}

	@Override
	public void dispose() {
		// Releases only the wrapped graphics. The wrapper has no other resources, but it should
		// not be drawn with afterwards.
		g.dispose();
	}

	@Override
	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
		// Counted as drawing because it rewrites pixels inside the target.
		touch();
		g.copyArea(x, y, width, height, dx, dy);
	}

	@Override
	public java.awt.Color getColor() {
		return g.getColor();
	}

	@Override
	public void fillRect(int x, int y, int width, int height) {
		touch();
		g.fillRect(x, y, width, height);
	}

	@Override
	public boolean drawImage(java.awt.Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, java.awt.image.ImageObserver observer) {
		touch();
		return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
	}

	@Override
	public boolean drawImage(java.awt.Image img, int x, int y, int width, int height, java.awt.Color bgcolor, java.awt.image.ImageObserver observer) {
		touch();
		return g.drawImage(img, x, y, width, height, bgcolor, observer);
	}

	@Override
	public boolean drawImage(java.awt.Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, java.awt.Color bgcolor, java.awt.image.ImageObserver observer) {
		touch();
		return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
	}

	@Override
	public boolean drawImage(java.awt.Image img, int x, int y, java.awt.Color bgcolor, java.awt.image.ImageObserver observer) {
		touch();
		return g.drawImage(img, x, y, bgcolor, observer);
	}

	@Override
	public boolean drawImage(java.awt.Image img, int x, int y, int width, int height, java.awt.image.ImageObserver observer) {
		touch();
		return g.drawImage(img, x, y, width, height, observer);
	}

	@Override
	public boolean drawImage(java.awt.Image img, int x, int y, java.awt.image.ImageObserver observer) {
		touch();
		return g.drawImage(img, x, y, observer);
	}

	@Override
	public void clipRect(int x, int y, int width, int height) {
		g.clipRect(x, y, width, height);
	}

	@Override
	public java.awt.Font getFont() {
		return g.getFont();
	}

	@Override
	public java.awt.FontMetrics getFontMetrics(java.awt.Font f) {
		return g.getFontMetrics(f);
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2) {
		touch();
		g.drawLine(x1, y1, x2, y2);
	}

	@Override
	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		touch();
		g.drawPolygon(xPoints, yPoints, nPoints);
	}

	@Override
	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		touch();
		g.fillPolygon(xPoints, yPoints, nPoints);
	}

	@Override
	public java.awt.Rectangle getClipBounds() {
		return g.getClipBounds();
	}

	@Override
	public void setPaintMode() {
		// The flag is cleared before delegating, so the draws that follow stop updating
		// lastDrawTime.
		xorMode = false;
		g.setPaintMode();
	}

	@Override
	public void setXORMode(java.awt.Color c1) {
		// From here on, every pixel-changing call through this wrapper refreshes the shared
		// timestamp.
		xorMode = true;
		g.setXORMode(c1);
	}

	@Override
	public void setFont(java.awt.Font font) {
		g.setFont(font);
	}

	@Override
	public void setClip(java.awt.Shape clip) {
		g.setClip(clip);
	}

	@Override
	public void setClip(int x, int y, int width, int height) {
		g.setClip(x, y, width, height);
	}

	@Override
	public java.awt.Shape getClip() {
		return g.getClip();
	}

	@Override
	public void clearRect(int x, int y, int width, int height) {
		// Clearing fills with the background colour, so it changes pixels and stamps like a draw.
		touch();
		g.clearRect(x, y, width, height);
	}

	@Override
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		touch();
		g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	@Override
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		touch();
		g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	@Override
	public void drawOval(int x, int y, int width, int height) {
		touch();
		g.drawOval(x, y, width, height);
	}

	@Override
	public void fillOval(int x, int y, int width, int height) {
		touch();
		g.fillOval(x, y, width, height);
	}

	@Override
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		touch();
		g.drawArc(x, y, width, height, startAngle, arcAngle);
	}

	@Override
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		touch();
		g.fillArc(x, y, width, height, startAngle, arcAngle);
	}

	@Override
	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		touch();
		// Like every other primitive here, it stamps first and then forwards unchanged to g.
		g.drawPolyline(xPoints, yPoints, nPoints);
	}
}
