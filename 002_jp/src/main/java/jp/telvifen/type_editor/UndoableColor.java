package jp.telvifen.type_editor;

import java.awt.Color;

import jp.lanlanex.util.StringUtil;

/**
 * UndoableColor is provided as easy access of Color constants.
 * 
 */
@SuppressWarnings("serial")
public class UndoableColor extends Color {
	/**
	 * Serial version number for java.io.Serializable
	 * 
	 * @see java.io.Serializable
	 */
	private static final long serialVersionUID = 118526816881161077L;

	/**
	 * 
	 * @param rgba
	 * @param hasAlpha
	 */
	public UndoableColor(int rgba, boolean hasAlpha) {
		// With hasAlpha false the top byte of rgba is ignored and the color is opaque.
		super(rgba, hasAlpha);
	}

	/**
	 * 24 bit color value
	 * 
	 * @param rgb
	 */
	public UndoableColor(int rgb) {
		// The top 8 bits are ignored, so 0x80FF0000 gives opaque red.
		super(rgb);
	}

	/**
	 * 
	 * @param r
	 *            0-255
	 * @param g
	 *            0-255
	 * @param b
	 *            0-255
	 */
	public UndoableColor(int r, int g, int b) {
		// Opaque. A component outside 0-255 throws IllegalArgumentException.
		super(r, g, b);
	}

	/**
	 * 
	 * @param r
	 *            0-255
	 * @param g
	 *            0-255
	 * @param b
	 *            0-255
	 * @param a
	 *            0-255
	 */
	public UndoableColor(int r, int g, int b, int a) {
		// a=0 is fully transparent and 255 opaque. Any value outside 0-255 throws
		// IllegalArgumentException.
		super(r, g, b, a);
	}

	public UndoableColor(Color c) {
		// Copies through the packed ARGB value with hasAlpha true, so the alpha of c is kept.
		// Components come out in the default sRGB space.
		super(c.getRGB(), true);
	}

	/**
	 * return String 'LDColor [ ... ]'
	 */
	public String toString() {
		// getRGB includes alpha in the top 8 bits, so the printed value differs for colors that
		// are equal except for alpha.
		return "LDColor [ " + StringUtil.formatInt(getRGB()) + " ]";
	}

	// some constants

	/**
	 * LD_WHITE
	 */
	public static final UndoableColor LD_WHITE = new UndoableColor(255, 255,
			255);
	/**
	 * LD_WHITE_ALIAS
	 */
	public static final UndoableColor LD_WHITE_ALIAS = LD_WHITE;
	/**
	 * LD_LIGHT_GRAY
	 */
	public static final UndoableColor LD_LIGHT_GRAY = new UndoableColor(192, 192,
			192);
	/**
	 * LD_LIGHT_GRAY_ALIAS
	 */
	public static final UndoableColor LD_LIGHT_GRAY_ALIAS = LD_LIGHT_GRAY;
	/**
	 * LD_GRAY
	 */
	public static final UndoableColor LD_GRAY = new UndoableColor(128, 128, 128);
	/**
	 * LD_GRAY_ALIAS
	 */
	public static final UndoableColor LD_GRAY_ALIAS = LD_GRAY;
	/**
	 * LD_DARK_GRAY
	 */
	public static final UndoableColor LD_DARK_GRAY = new UndoableColor(64, 64,
			64);
	/**
	 * LD_DARK_GRAY_ALIAS
	 */
	public static final UndoableColor LD_DARK_GRAY_ALIAS = LD_DARK_GRAY;
	/**
	 * LD_BLACK
	 */
	public static final UndoableColor LD_BLACK = new UndoableColor(0, 0, 0);
	/**
	 * LD_BLACK_ALIAS
	 */
	public static final UndoableColor LD_BLACK_ALIAS = LD_BLACK;
	/**
	 * LD_RED
	 */
	public static final UndoableColor LD_RED = new UndoableColor(255, 0, 0);
	/**
	 * LD_RED_ALIAS
	 */
	public static final UndoableColor LD_RED_ALIAS = LD_RED;
	/**
	 * LD_PINK
	 */
	public static final UndoableColor LD_PINK = new UndoableColor(255, 175, 175);
	/**
	 * LD_PINK_ALIAS
	 */
	public static final UndoableColor LD_PINK_ALIAS = LD_PINK;
	/**
	 * LD_ORANGE
	 */
	public static final UndoableColor LD_ORANGE = new UndoableColor(255, 200, 0);
	/**
	 * LD_ORANGE_ALIAS
	 */
	public static final UndoableColor LD_ORANGE_ALIAS = LD_ORANGE;
	/**
	 * LD_YELLOW
	 */
	public static final UndoableColor LD_YELLOW = new UndoableColor(255, 255, 0);
	/**
	 * LD_YELLOW_ALIAS
	 */
	public static final UndoableColor LD_YELLOW_ALIAS = LD_YELLOW;
	/**
	 * LD_GREEN
	 */
	public static final UndoableColor LD_GREEN = new UndoableColor(0, 255, 0);
	/**
	 * LD_GREEN_ALIAS
	 */
	public static final UndoableColor LD_GREEN_ALIAS = LD_GREEN;
	/**
	 * LD_MAGENTA
	 */
	public static final UndoableColor LD_MAGENTA = new UndoableColor(255, 0, 255);
	/**
	 * LD_MAGENTA_ALIAS
	 */
	public static final UndoableColor LD_MAGENTA_ALIAS = LD_MAGENTA;
	/**
	 * LD_CYAN
	 */
	public static final UndoableColor LD_CYAN = new UndoableColor(0, 255, 255);
	/**
	 * LD_CYAN_ALIAS
	 */
	public static final UndoableColor LD_CYAN_ALIAS = LD_CYAN;
	/**
	 * LD_BLUE
	 */
	public static final UndoableColor LD_BLUE = new UndoableColor(0, 0, 255);
	/**
	 * LD_BLUE_ALIAS
	 */
	public static final UndoableColor LD_BLUE_ALIAS = LD_BLUE;
}
