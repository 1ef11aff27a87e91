/*
 * Lays out a string in vertical columns and returns one outline shape per drawn glyph or glyph
 * group. layoutGlyphs feeds a GraphicsTextRenderer through renderText. renderText walks the
 * characters from the top of bounds, starting at the rightmost column, and moves one line spacing
 * left on every newline or wrap. Each character is matched in turn against four character tables
 * loaded at class initialization, then tested for grouped '!'/'?', short digit runs and ASCII.
 * Each of these classes gets its own transform. The renderer's starting transform is restored
 * after every glyph, so each placement starts from that transform.
 */
package jp.lanlanex.design.text;

import a.DesignStrings;

import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import jp.lanlanex.util.DebugUtil;

public class VerticalText
{

	static
	{
		boolean debug = false;
		if (debug)
		{
			if (DebugUtil.isDeveloperMode())
			{
                System.out.println(" < DEBUG : jp.lanlanex.sample.text.vertical.VerticalText > ");
			}
		}
	}


    /**
     * A negative value means the spacing is derived as the measured character height times
     * lineSpacingRatio.
     */
    double lineSpacing = -1.0;
    double charSpacing = 0.0;
    boolean wrapEnabled;
    boolean rotateAlphanumeric = true;
    boolean combineDigits = true;
    /**
     * Layout box: columns start at its right edge and top, and wrapping uses its bottom. It starts
     * empty at the origin.
     */
    Rectangle2D.Double bounds = new Rectangle2D.Double();


	static double lineSpacingRatio = 1.5;
	/**
	 * Tables are filled from string resources; the is* methods below test whether a character is
	 * in them.
	 */
	static char[] sideRotatedChars, centeredChars, offsetChars, shiftedChars;
	static
	{
        sideRotatedChars = DesignStrings.lookup("DESI-0165").toCharArray();
        centeredChars = DesignStrings.lookup("DESI-0166").toCharArray();
        offsetChars = DesignStrings.lookup("DESI-0167").toCharArray();
        shiftedChars = DesignStrings.lookup("DESI-0168").toCharArray();
	}

    public Shape[] layoutGlyphs(Font font, String text)
    {
        GraphicsTextRenderer glyphRenderer = new GraphicsTextRenderer();
		this.renderText(glyphRenderer, font, text);
		return glyphRenderer.getShapes();
    }



	/**
	 * 指定された文字列を描画します。
	 * @param glyphRenderer
	 * @param font
	 * @param text
	 */
	private void renderText(
        TextRenderer glyphRenderer, Font font, String text)
    {
		glyphRenderer.setFont(font);
		AffineTransform v2hTransform = glyphRenderer.getTransform();
		Rectangle2D rect;

		// サイズを計算 / "A"の高さを文字の高さとする
		rect = glyphRenderer.measure("A");
		// The height of "A" is used as the nominal advance and cell size for every character.
		double charHeight = rect.getHeight();

		// 行間・文字間隔を計算 / マイナス値ならデフォルト
		double lineSpace = (this.lineSpacing < 0) ? (charHeight * lineSpacingRatio)
				: this.lineSpacing;
		double charSpace = this.charSpacing;

		// グリフ描画を開始
        double xPos = this.bounds.getMaxX() - (charHeight / 2);
		double yPos = this.bounds.getMinY();
		char[] buf = text.toCharArray();

		// アルファベットの直後かどうかを判定するフラグ
		boolean prevWasAlphabet = false;

		for (int i = 0; i < buf.length; i++)
		{

			// 改行文字
            if (buf[i] == '\n')
			{
				xPos -= lineSpace;
				yPos = this.bounds.getMinY();
				prevWasAlphabet = false;
				continue;
			}
			// 文字が多すぎて次の行にいく
            if (this.wrapEnabled)
			{
                // The check happens before drawing. With bounds from 0 to 100, charHeight 20 and
                // no char spacing, characters land at 0, 20, 40, 60 and 80, and the sixth moves to
                // a new column.
                if (yPos + charHeight > this.bounds.getMaxY())
                {
					xPos -= lineSpace;
					yPos = this.bounds.getMinY();
				}
			}

			// 文字幅(高さ)を設定既定値(charHeight)とする
			double charWidth = charHeight;

			// グリフの描画
			AffineTransform transform;

			// アルファベットの直後かどうかを判定するフラグ(次の文字に渡す)
			boolean isAlphanumericPlace = false;
			int skipCount = 0; // 文字列描画時にスキップする文字数


			// レイアウト用に文字サイズを計測
			rect = glyphRenderer.measure(String.valueOf(buf[i]));

			transform = new AffineTransform();
			// 座標指定
			transform.translate(xPos, yPos);
			// Branches are tested in this order, so a character listed in several tables takes the
			// first match.
			if (isCentered(buf[i]))
			{
				transform.translate(-rect.getWidth() / 2, -rect.getY());
				// A quarter turn about the glyph's measured center.
				transform.rotate(Math.PI / 2, rect.getCenterX(), rect.getCenterY());
				glyphRenderer.setTransform(transform);
				glyphRenderer.drawString(String.valueOf(buf[i]), 0, 0);
			}
			else if (isSideRotated(buf[i]))
			{
				transform.translate(-rect.getWidth() / 2, -rect.getY());
				transform.translate(rect.getCenterX(), rect.getCenterY());
				transform.rotate(Math.PI / 2);
				// The quarter turn together with this flip reflects the glyph across a diagonal
				// through its center, instead of only turning it.
				transform.scale(1.0, -1.0); /* Y反転 */
				transform.translate(-rect.getCenterX(), -rect.getCenterY());
				glyphRenderer.setTransform(transform);
				glyphRenderer.drawString(String.valueOf(buf[i]), 0, 0);
			}
			else if (isOffset(buf[i]))
			{
				transform.translate(0, -rect.getY());
				// Moves the glyph right by a tenth and up by six tenths of charHeight, toward the
				// upper right of its cell.
				transform.translate(0.1 * charHeight, -0.6 * charHeight);
				glyphRenderer.setTransform(transform);
				glyphRenderer.drawString(String.valueOf(buf[i]), 0, 0);
			}
			else if (isShifted(buf[i]))
			{
				transform.translate(-rect.getWidth() / 2, -rect.getY());
				transform.translate(0.1 * charHeight, -0.1 * charHeight);
				glyphRenderer.setTransform(transform);
				glyphRenderer.drawString(String.valueOf(buf[i]), 0, 0);
			}
			else
			{
                // Right after a rotated alphanumeric, '!' and '?' fall through to the later
                // branches, so with rotateAlphanumeric they are rotated like the letters before
                // them.
                if (!prevWasAlphabet && isPunctuation(buf, i))
				{
					// "!" "?" が続く場合はまとめて描画
					int s = 1;
                    // At most two marks are grouped. "!?" becomes one upright unit and skipCount 1
                    // skips the second mark; a third mark starts a new group.
                    if (isPunctuation(buf, i + 1))
					{
						s++;
					}
                    String subStr = new String(buf, i, s);

					Rectangle2D rect2 = glyphRenderer.measure(subStr);

					transform.translate(-rect2.getWidth() / 2, -rect2.getY());
					glyphRenderer.setTransform(transform);
					glyphRenderer.drawString(subStr, 0, 0);
					skipCount = s - 1;
				}
                else if (this.combineDigits && (skipCount = digitRunLength(buf, i)) > 0)
				{
					String subStr = new String(buf, i, skipCount);

					Rectangle2D rect2 = glyphRenderer.measure(subStr);

					transform.translate(-rect2.getWidth() / 2, -rect2.getY());
					glyphRenderer.setTransform(transform);
					glyphRenderer.drawString(subStr, 0, 0);
                    skipCount--;
				}
                else if (this.rotateAlphanumeric && (isAsciiChar(buf, i) || isPunctuation(buf, i)))
				{
					transform.translate(-rect.getWidth() / 2, -rect.getY());
					transform.translate(0, (-rect.getHeight() + rect.getWidth()) / 2); // 上下方向にも移動
					transform.rotate(Math.PI / 2, rect.getCenterX(), rect.getCenterY());
					glyphRenderer.setTransform(transform);
					glyphRenderer.drawString(String.valueOf(buf[i]), 0, 0);
					// A rotated character advances by its own width instead of charHeight, so runs
					// of Latin text pack tighter.
					charWidth = rect.getWidth();

					// Passed on as prevWasAlphabet, so a '!' or '?' that follows is rotated rather
					// than grouped.
					isAlphanumericPlace = true;
				}
				else
				{
					transform.translate(-rect.getWidth() / 2, -rect.getY());
					glyphRenderer.setTransform(transform);
					glyphRenderer.drawString(String.valueOf(buf[i]), 0, 0);
				}
			}

			// シェイプ追加後、Graphicsの状態を次のレンダリングの為、元に戻す
			glyphRenderer.setTransform(v2hTransform);

			// A grouped unit advances only one cell; the skip below then passes over the
			// characters it consumed.
			yPos += charWidth + charSpace;
			prevWasAlphabet = isAlphanumericPlace;
			i+= skipCount; // 複文字の場合スキップ文字数だけループをスキップ
		}
	}

	//
	// 振り分け用メソッド
	//

	private boolean isCentered(char ch)
	{
		boolean result = false;
        for (int j = 0; j < centeredChars.length; j++)
        {
            if (centeredChars[j] == ch)
			{
				result = true;
			}
		}
		return result;
	}

	private boolean isSideRotated(char ch)
	{
		boolean result = false;
        for (int j = 0; j < sideRotatedChars.length; j++)
        {
            if (sideRotatedChars[j] == ch)
			{
				result = true;
			}
		}
		return result;
	}

	private boolean isOffset(char ch)
	{
		boolean result = false;
        for (int j = 0; j < offsetChars.length; j++)
        {
            if (offsetChars[j] == ch)
			{
				result = true;
			}
		}
		return result;
	}

	private boolean isShifted(char ch)
	{
		boolean result = false;
        for (int j = 0; j < shiftedChars.length; j++)
        {
            if (shiftedChars[j] == ch)
			{
				result = true;
			}
		}
		return result;
	}

	private boolean isPunctuation(char[] buf, int i)
	{
		if (i < buf.length)
		{
		    if (buf[i] == '!' || buf[i] == '?')
			{
				return true;
			}
		}
		return false;
	}

	private boolean isAsciiChar(char[] buf, int i)
	{
		if (i >= buf.length)
		{
			return false;
		}
		else if (i < 0)
		{
			return false;
		}
		else
		{
			char ch = buf[i];
			if (ch == '\t')
			{
				return false;
			}
		    else if (ch <= 0x80)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	/**
	 * 指定文字インデックスから始まる、3桁以下の独立した数字列の長さを取得します。
	 * @param buf 文字配列
	 * @param index 開始インデックス
     * @return 数字列の長さ。該当しない場合は0
	 */
	int digitRunLength(char[] buf, int index)
	{
		// A run of one to three digits counts only when both neighbors are non-number characters
		// or string ends. Signs, '.' and ',' count as part of a number, so "1.5", "-3" and any run
		// of four or more digits all give 0.
		if (isNonNumber(buf, index - 1) &&
            isDigit(buf, index) &&
            isNonNumber(buf, index + 1))
		{
			return 1;
		}
		if (isNonNumber(buf, index - 1) &&
            isDigit(buf, index) &&
            isDigit(buf, index + 1))
		{
			if (isNonNumber(buf, index + 2))
			{
				return 2;
			}
			else if (isDigit(buf, index + 2)
					&& isNonNumber(buf, index + 3))
			{
				return 3;
			}
		}
		return 0;
	}

	private boolean isNonNumber(char[] buf, int index)
	{
		// Indices outside the array count as non-number, so runs at the start or end of the string
		// still qualify.
		if (index < 0)
			return true;
		if (index >= buf.length)
			return true;
		else if (!((buf[index] >= '0' && '9' >= buf[index])
				|| buf[index] == '-'
				|| buf[index] == '+'
				|| buf[index] == '.'
				|| buf[index] == ','))
		{
			return true;
        }
        else
        {
			return false;
		}
	}

	/**
	 * 指定された文字が、0～9の半角数字か否かを判定します。
     * @param buf 文字配列
     * @param index インデックス
	 * @return [ 0～9までの半角数字・・・true それ以外・・・false] を返します。
	 */
	private boolean isDigit(char[] buf, int index)
	{
		if (index < 0)
			return false;
		if (index >= buf.length)
			return false;
		if ('0' <= buf[index] && buf[index] <= '9')
			return true;
		return false;
	}

	/**
	 * A negative value restores the default spacing derived from the character height.
	 */
	public void setLineSpacing(double lineSpacing)
    {
		this.lineSpacing = lineSpacing;
	}

	public void setWrapEnabled(boolean wrap)
    {
		this.wrapEnabled = wrap;
	}

}
