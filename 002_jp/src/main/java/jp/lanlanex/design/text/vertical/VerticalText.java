/*
 * Lays text out vertically and returns one glyph outline per drawn unit. layoutShapes wraps a
 * Graphics2D in a StringRender that records transformed outlines instead of painting. renderText
 * walks the text and places units top to bottom in columns, starting at the right edge of bounds
 * and moving left. For each character it picks a placement, tested in order: sideways, flipped,
 * upright, shifted, stacked ! and ?, short digit runs, a rotated narrow character, or plain
 * centered.
 */
package jp.lanlanex.design.text.vertical;

import i18n.DesignText;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.util.DebugUtil;

public class VerticalText {
    
    private static boolean debugEnabled = false;
    
    static {
        if (debugEnabled && DebugUtil.getDeveloperMode()) {
            System.out.println(" < DEBUG : jp.lanlanex.sample.text.vertical.VerticalText > ");
        }
    }

	/**
	 * Used only while lineGap is negative: the column spacing is height times 1.5, so a height of
	 * 20 gives 30.
	 */
	static double lineSpacingRatio = 1.5d;
	/**
	 * The character classes are read once at class load from text lookups, and membership is
	 * tested against each char.
	 */
	static char[] flippedChars = DesignText.getText("DESI-0165").toCharArray();
	static char[] sidewaysChars	= DesignText
			.getText("DESI-0166").toCharArray();
	static char[] uprightChars = DesignText.getText("DESI-0167").toCharArray();
	static char[] shiftChars = DesignText.getText("DESI-0168").toCharArray();

	double lineGap = -1d;
	
	double charGap = 0;
	
	/**
	 * When true, a new column starts before any glyph that would pass the bottom of bounds.
	 */
	boolean wrapEnabled;

	boolean rotateAlpha = true;

	/**
	 * When true, runs of one to three digits are drawn upright as one unit.
	 */
	boolean combineDigits = true;

	/**
	 * 文字の描画可能な領域
	 */
	Rectangle2D.Double bounds = new Rectangle2D.Double();

	public Shape[] layoutShapes(Font gtFont, String text) throws Exception {

		var s = new StringRender() {

			Graphics2D graphics;

			FontMetrics metrics;

			ArrayList shapes = new ArrayList();

			{
				// The 1x1 image only supplies a Graphics2D with a font render context; no pixels
				// are used.
				BufferedImage img = new BufferedImage(1, 1,
						BufferedImage.TYPE_INT_RGB);
				graphics = img.createGraphics();
				GraphicsUtil.setupGraphics(graphics);
			}

			@Override
			public void drawString(String s, double x, double y) throws Exception {
				// The x and y arguments are ignored. Placement comes entirely from the transform
				// set beforehand, which is why renderText always passes 0, 0.
				Shape shape = createShape(graphics.getFont(), s);
				shapes.add(shape);
			}
			
			public Shape createShape(Font url, String s) throws Exception {

				// Tries up to ten times, printing each failure. An eleventh call then lets its
				// exception propagate.
				for (int i = 0; i < 10; i++) {
					try {
						return createTextShape(url, s);
					} catch (Exception e) {
						System.err
								.println("error at UtFont#createTextShape()");
					}
				}

				return createTextShape(url, s);
			}

			public Shape createTextShape(Font url, String s) throws Exception {
				GraphicsEnvironment.getLocalGraphicsEnvironment();
				Font font = url;
				// The outline is laid out in font coordinates and then mapped through the
				// transform that renderText set for this glyph.
				GlyphVector gv = font.layoutGlyphVector(graphics
						.getFontRenderContext(), s.toCharArray(), 0, s
						.length(), Font.LAYOUT_LEFT_TO_RIGHT);
				Shape outline = gv.getOutline();

				return graphics.getTransform().createTransformedShape(outline);
			}

			@Override
			public Rectangle2D.Double measureString(String s) {
				// Metrics are cached per font; setFont clears the cache so measurements never use
				// the previous font.
				if (metrics == null) {
					metrics = graphics.getFontMetrics();
				}
				return toRectangleDouble(metrics.getStringBounds(s, graphics));
			}

			@Override
			public AffineTransform getTransform() {
				return graphics.getTransform();
			}

			@Override
			public void setFont(Font font) {
				graphics.setFont(font);
				metrics = null;
			}

			@Override
			public void setTransform(AffineTransform transform) {
				graphics.setTransform(transform);
			}

			public Shape[] toShapeArray() {
				return (Shape[]) shapes.toArray(new Shape[0]);
			}
		};

		renderText(s, gtFont, text);
		return s.toShapeArray();
	}

	/*
	 * 文字列 text をフォント gtFont で縦書きに配置し、s に描画する。
	 * 列は bounds の右端から左へ並べる。
	 */
	private void renderText(StringRender s, Font gtFont, String text) throws Exception {
		s.setFont(gtFont);
		// Restored after every glyph, because each glyph sets its own absolute transform.
		AffineTransform original = s.getTransform();

		// The height of "A" serves as both the column width and the normal vertical advance. With
		// a height of 20, glyphs fall 20 apart and columns 30 apart.
		Rectangle2D strBounds = s.measureString("A");
		double lineWidth = strBounds.getHeight();
		double height = strBounds.getHeight();

		// 文字の列間
		double lineSpacing = this.lineGap < 0 ? height * lineSpacingRatio
				: this.lineGap;

		// 列の開始位置を定める。（描画開始位置）
		double lineX = bounds.getMaxX() - (lineWidth / 2d);
		// lineX is the center of the first column. With a maxX of 200 and a width of 20, it is
		// 190.
		double lineY = bounds.getMinY();

		char[] chars = text.toCharArray();

		double charX = lineX;
		double charY = lineY;
		// True when the previous glyph was a rotated narrow character. A following ! or ? then
		// rotates along with it instead of being stacked.
		boolean after0x20 = false;
		for (int i = 0; i < chars.length; i++) {
			boolean current0x20 = false;

			// 強制改行
			if (chars[i] == '\n') {
				// A newline is not drawn; it moves one column left and back to the top.
				lineX = lineX - lineSpacing;
				charX = lineX;
				charY = lineY;
				after0x20 = false;
				continue;
			}

			// 次の改行(文字)を描画する場合に、高さが超える可能性がある場合。
			if (wrapEnabled) {
				// With minY 0, maxY 100, height 20 and no gap, glyphs land at 0 through 80. At
				// charY 100, 100 + 20 exceeds 100, so the text wraps.
				if (charY + height > bounds.getMaxY()) {
					lineX = lineX - lineSpacing;
					charX = lineX;
					charY = lineY;
				}
			}

			// Counts the extra chars a unit consumes. It is reduced by one after drawing, because
			// the loop's i++ supplies the last one.
			int advanceChar = 0;
			char curr = chars[i];

			// getStringBounds gives a negative y near the ascent. Translating by -y brings the
			// glyph top to charY.
			Rectangle2D rect = s.measureString(curr + "");

			AffineTransform transform = new AffineTransform();
			transform.translate(charX, charY);

			double advanceY = height;
			// The first matching class wins, so a char listed in several sets takes the earliest
			// placement.
			if (isSideways(curr)) {
				transform.translate(-rect.getWidth() / 2.0d, -rect.getY());
				transform.rotate(Math.PI / 2d, rect.getCenterX(), rect
						.getCenterY());
				s.setTransform(transform);

				s.drawString(curr + "", 0, 0);
			} else if (isFlipped(curr)) {
				transform.translate(-rect.getWidth() / 2.0d, -rect.getY());
				transform.translate(rect.getCenterX(), rect.getCenterY());
				transform.rotate(Math.PI / 2d);
				transform.scale(1, -1);
				transform.translate(-rect.getCenterX(), -rect.getCenterY());
				s.setTransform(transform);
				s.drawString(curr + "", 0, 0);
			} else if (isUpright(curr)) {
				// Upright glyphs are not centered but moved 0.1h right and 0.6h up; with h 20,
				// that is 2 right and 12 up.
				transform.translate(0, -rect.getY());
				transform.translate(0.1d * height, -0.6d * height);
				s.setTransform(transform);
				s.drawString(curr + "", 0, 0);
			} else if (isShifted(curr)) {
				transform.translate(-rect.getWidth() / 2.0d, -rect.getY());
				transform.translate(0.1d * height, -0.1d * height);
				s.setTransform(transform);
				s.drawString(curr + "", 0, 0);
			} else if (isExclaim(chars, i) && !after0x20) {
				advanceChar += 1;
				if (isExclaim(chars, i + 1)) {
					advanceChar += 1;
				}
				// 縦に2つ並べる。
				String str = new String(chars, i, advanceChar);
				Rectangle2D rect2 = s.measureString(str);

				transform.translate(-rect2.getWidth() / 2.0d, -rect2.getY());
				s.setTransform(transform);
				s.drawString(str, 0, 0);
				advanceChar -= 1;
			} else // 数字は三桁までをまとめて描画する
			if (combineDigits && (advanceChar = digitSpanLength(chars, i)) > 0) {
				// 連続した数字をまとめて描画する。
				String str = new String(chars, i, advanceChar);
				Rectangle2D rect2 = s.measureString(str);

				transform.translate(-rect2.getWidth() / 2.0d, -rect2.getY());
				s.setTransform(transform);
				s.drawString(str, 0, 0);

				advanceChar -= 1;
			} else // 英字は向きを変えてそろえる
			if (rotateAlpha && (isWideChar(chars, i) || isExclaim(chars, i))) {
				
				transform.translate(-rect.getWidth() / 2.0d, -rect.getY());
				// Moving by (w - h) / 2 aligns the rotated glyph. It then advances by its width:
				// with w 10 and h 20, it moves up 5 and advances 10.
				transform.translate(0, (-rect.getHeight() + rect.getWidth()) / 2.0d);
				transform.rotate(Math.PI / 2d, rect.getCenterX(), rect
						.getCenterY());
				s.setTransform(transform);
				
				s.drawString(curr + "", 0, 0);
				
				advanceY = rect.getWidth();
				current0x20 = true;
			} else {
				transform.translate(-rect.getWidth() / 2.0d, -rect.getY());
				s.setTransform(transform);
				s.drawString(curr + "", 0, 0);
			}
			s.setTransform(original);

			// charGap is added after every unit, including combined ones.
			charY = charY + advanceY + charGap;

			i = i + advanceChar;
			advanceChar = 0;
			after0x20 = current0x20;
		}
	}

	/*
	 *  Rotated 90 degrees.
	 */
	private boolean isSideways(char c) {
		boolean sideways = false;
		for (int i = 0; i < sidewaysChars.length; i++) {
			if (sidewaysChars[i] == c) {
				sideways = true;
			}
		}
		return sideways;
	}

	/*
	 *  Rotated 90 degrees and mirrored.
	 */
	private boolean isFlipped(char c) {
		boolean offset = false;

		for (int i = 0; i < flippedChars.length; i++) {
			if (flippedChars[i] == c) {
				offset = true;
			}
		}
		return offset;
	}

	/*
	 *  Do not rotate. Shifted up and right.
	 */
	private boolean isUpright(char c) {
		boolean offset = false;

		for (int i = 0; i < uprightChars.length; i++) {
			if (uprightChars[i] == c) {
				offset = true;
			}
		}
		return offset;
	}

	/*
	 *  Do not rotate. Adjust position then
	 */
	private boolean isShifted(char c) {
		boolean offset = false;

		for (int i = 0; i < shiftChars.length; i++) {
			if (shiftChars[i] == c) {
				offset = true;
			}
		}
		return offset;
	}

	/**
	 * The bounds check lets callers probe i + 1 at the end of the text.
	 */
	private boolean isExclaim(char[] chars, int beginIndex) {
		if (beginIndex < chars.length
				&& (chars[beginIndex] == '!' || chars[beginIndex] == '?')) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isWideChar(char[] text, int index) {
		// 範囲外の位置は対象外
		if (index >= text.length) {
			return false;
		}
		if (index < 0) {
			return false;
		}
		// タブは対象外
		char c = text[index];
		if (c == '\t') {
			return false;
		}
		// Covers ASCII, including space and control characters, plus 0x80.
		if (c <= 0x80) {
			return true;
		}
		return false;
	}

	// 連続した数字ならindexから連続した数字の長さを返す。
	// そうでないなら0を返す。
	// 最大数字長は3桁。つまり4桁以上は対象でない。
	int digitSpanLength(char[] fileChar, int index) {

		// "a12b" at index 1 gives 2. "1234" gives 0 at every index, since a fourth digit or a
		// digit neighbor blocks the run. "1.5" at index 0 gives 0, because '.' counts as
		// number-like but is not a digit.
		if (isNotNumber(fileChar, index - 1) && isDigitAt(fileChar, index)
				&& isNotNumber(fileChar, index + 1)) {
			return 1;
		} else if (isNotNumber(fileChar, index - 1)
				&& isDigitAt(fileChar, index) && isDigitAt(fileChar, index + 1)) {
			if (isNotNumber(fileChar, index + 2)) {
				return 2;
			} else if (isDigitAt(fileChar, index + 2)) {
				if (isNotNumber(fileChar, index + 3)) {
					return 3;
				}
			}
		}
		return 0;
	}

	/**
	 * Out-of-range positions count as non-numbers. Digits and - + . , count as number-like.
	 */
	private boolean isNotNumber(char[] fileChar, int index) {
		if (index < 0) {
			return true;
		} else if (index >= fileChar.length) {
			return true;
		}
		if ('0' <= fileChar[index] && fileChar[index] <= '9') {
			// ok
		}
		else if (fileChar[index] == '-' || fileChar[index] == '+'
				|| fileChar[index] == '.' || fileChar[index] == ',') {
			// ok
		} else {
			return true;
		}
		return false;
	}

	private boolean isDigitAt(char[] fileChar, int index) {
		if (index < 0) {
			return false;
		} else if (index >= fileChar.length) {
			return false;
		}
		if ('0' > fileChar[index] || fileChar[index] > '9') {
			return false;
		}
		return true;
	}

	/**
	 * A negative value restores the spacing derived from the font height.
	 */
	public void setLineGap(double lineGap) {
		this.lineGap = lineGap;
	}
	
	public void setWrapEnabled(boolean wrap) {
		this.wrapEnabled = wrap;
	}
}
