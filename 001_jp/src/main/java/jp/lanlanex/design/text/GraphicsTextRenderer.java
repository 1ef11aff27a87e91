/*
 * Collects text as outline shapes instead of pixels. A Graphics2D from a 1x1 image is used only
 * for its font, transform and metrics. Each drawString call builds the glyph outline with the
 * current font, applies the current transform, and appends the result to the list that getShapes
 * returns. Callers set the transform before each draw. setFont clears the cached metrics so that
 * measure recomputes them for the new font.
 */
package jp.lanlanex.design.text;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import jp.lanlanex.graphics.GraphicsUtil;

/**
 * 内部に Graphics2D のインスタンスを用いた、文字列のレンダラーです。
 *
 */
class GraphicsTextRenderer extends TextRenderer
{

	Graphics2D graphics;
	FontMetrics metrics;
	ArrayList shapes = new ArrayList();

	/**
	 * レンダリングを行うためのインスタンスを構築します。
	 */
	public GraphicsTextRenderer()
	{
		// The 1x1 image exists only to obtain a Graphics2D; nothing is painted into it.
		this.graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		GraphicsUtil.setup(graphics);
	}

	/**
	 * 文字列をシェイプとして追加します。座標は使用されません。
	 * @param str 文字列
	 * @param x X座標
	 * @param y Y座標
	 */
	@Override
	public void drawString(String str, double x, double y)
	{
		// x and y are ignored; placement comes entirely from the transform set beforehand.
		Shape shape = createTextShape2(graphics.getFont(), str);
		shapes.add(shape);
	}

	/**
	 * テキストからシェイプを構築します。
	 * 失敗した場合は最大10回まで再試行します。
	 */
	public Shape createTextShape2(Font font, String text)
	{
		// Exceptions from the first ten attempts are swallowed; the final call outside the loop
		// lets its exception propagate.
		for (int i = 0; i < 10; i++)
		{
			try
			{
				return createOutline(font, text);
			}
			catch (Exception e)
			{
				System.err.println("error at UtFont#createTextShape()");
			}
		}
		return createOutline(font, text);
	}


	/**
	 * テキストからシェイプを構築します。
	 */
	public Shape createOutline(Font font, String text)
	{
		GraphicsEnvironment graphicsEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Shape shape = font
				.layoutGlyphVector(graphics.getFontRenderContext(), text.toCharArray(), 0, text.length(), 0).getOutline();
		// The glyph outline is in font coordinates, so the current transform is baked into the
		// returned shape here.
		shape = graphics.getTransform().createTransformedShape(shape);
		return shape;
	}

	/**
	 * 文字列のサイズを計測します。
	 * @param str 文字列 
	 * @return 文字列の外接矩形
	 */
	@Override
	public Rectangle2D.Double measure(String str)
	{
		// Metrics are cached lazily until the next setFont.
		if (metrics == null)
			metrics = graphics.getFontMetrics();
		return toDoubleRect(metrics.getStringBounds(str, graphics));
	}

	@Override
	public AffineTransform getTransform()
	{
		return graphics.getTransform();
	}

	@Override
	public void setFont(Font font)
	{
		graphics.setFont(font);
		this.metrics = null;
	}

	@Override
	public void setTransform(AffineTransform af)
	{
		graphics.setTransform(af);
	}

	/**
	 * 内包する文字のシェイプを配列で返します。
	 * @return 文字のシェイプの配列
	 */
	public Shape[] getShapes()
	{
		return (Shape[]) shapes.toArray(new Shape[] {});
	}
}
