/*
 * Color subclass that adds 0..1 float component getters and a set of shared colour constants. Only
 * the LD_ constants are built with new, from RGB with alpha 255; every other constant names one of
 * them, so all names of one colour are the same object and compare equal with ==. Callers reach
 * colours by role names such as SELECTION or GRID, and a role's colour is set by which line its
 * name sits on.
 */
package jp.telvifen.type_editor;

import java.awt.Color;

import jp.lanlanex.util.PathTemplate;

/**
 * LDColor is provided as easy access of Color constants.
 * 
 */
@SuppressWarnings("serial")
public class LDColor extends Color {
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
	public LDColor(int rgba, boolean hasAlpha) {
		// With hasAlpha false, Color ignores the top byte of rgba and uses alpha 255; with true
		// that byte becomes the alpha.
		super(rgba, hasAlpha);
	}

	/**
	 * 24 bit color value
	 * 
	 * @param rgb
	 */
	public LDColor(int rgb) {
		// Red is bits 16-23, green 8-15 and blue 0-7; alpha is 255 whatever the top byte holds.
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
	public LDColor(int r, int g, int b) {
		// Alpha is 255; a component outside 0-255 makes Color throw IllegalArgumentException.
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
	public LDColor(int r, int g, int b, int a) {
		// All four components, alpha included, must lie in 0-255.
		super(r, g, b, a);
	}

	public LDColor(Color c) {
		// Keeps c's alpha, because getRGB packs it into the top byte and hasAlpha is true: a Color
		// with alpha 128 gives an LDColor with alpha 128. A null c throws NullPointerException.
		super(c.getRGB(), true);
	}

	/**
	 * return String 'LDColor [ ... ]'
	 */
	public String toString() {
		// The packed value handed to toHex holds alpha in its top byte as well as red, green and
		// blue.
		return "LDColor [ " + PathTemplate.toHex(getRGB()) + " ]";
	}

	// some constants

	/**
	 * LD_WHITE
	 */
	public static final LDColor LD_WHITE = new LDColor(255, 255,
			255);
	/**
	 * LD_WHITE_ALIAS
	 */
	public static final LDColor LD_WHITE_ALIAS = LD_WHITE;
	/**
	 * LD_LIGHT_GRAY
	 */
	public static final LDColor LD_LIGHT_GRAY = new LDColor(192, 192,
			192);
	/**
	 * LD_LIGHT_GRAY_ALIAS
	 */
	public static final LDColor LD_LIGHT_GRAY_ALIAS = LD_LIGHT_GRAY;
	/**
	 * LD_GRAY
	 */
	public static final LDColor LD_GRAY = new LDColor(128, 128, 128);
	/**
	 * LD_GRAY_ALIAS
	 */
	public static final LDColor LD_GRAY_ALIAS = LD_GRAY;
	/**
	 * LD_DARK_GRAY
	 */
	public static final LDColor LD_DARK_GRAY = new LDColor(64, 64,
			64);
	/**
	 * LD_DARK_GRAY_ALIAS
	 */
	public static final LDColor LD_DARK_GRAY_ALIAS = LD_DARK_GRAY;
	/**
	 * LD_BLACK
	 */
	public static final LDColor LD_BLACK = new LDColor(0, 0, 0);
	/**
	 * LD_BLACK_ALIAS
	 */
	public static final LDColor LD_BLACK_ALIAS = LD_BLACK;
	/**
	 * LD_RED
	 */
	public static final LDColor LD_RED = new LDColor(255, 0, 0);
	/**
	 * LD_RED_ALIAS
	 */
	public static final LDColor LD_RED_ALIAS = LD_RED;
	/**
	 * LD_PINK
	 */
	public static final LDColor LD_PINK = new LDColor(255, 175, 175);
	/**
	 * LD_PINK_ALIAS
	 */
	public static final LDColor LD_PINK_ALIAS = LD_PINK;
	/**
	 * LD_ORANGE
	 */
	public static final LDColor LD_ORANGE = new LDColor(255, 200, 0);
	/**
	 * LD_ORANGE_ALIAS
	 */
	public static final LDColor LD_ORANGE_ALIAS = LD_ORANGE;
	/**
	 * LD_YELLOW
	 */
	public static final LDColor LD_YELLOW = new LDColor(255, 255, 0);
	/**
	 * LD_YELLOW_ALIAS
	 */
	public static final LDColor LD_YELLOW_ALIAS = LD_YELLOW;
	/**
	 * LD_GREEN
	 */
	public static final LDColor LD_GREEN = new LDColor(0, 255, 0);
	/**
	 * LD_GREEN_ALIAS
	 */
	public static final LDColor LD_GREEN_ALIAS = LD_GREEN;
	/**
	 * LD_MAGENTA
	 */
	public static final LDColor LD_MAGENTA = new LDColor(255, 0, 255);
	/**
	 * LD_MAGENTA_ALIAS
	 */
	public static final LDColor LD_MAGENTA_ALIAS = LD_MAGENTA;
	/**
	 * LD_CYAN
	 */
	public static final LDColor LD_CYAN = new LDColor(0, 255, 255);
	/**
	 * LD_CYAN_ALIAS
	 */
	public static final LDColor LD_CYAN_ALIAS = LD_CYAN;
	/**
	 * LD_BLUE
	 */
	public static final LDColor LD_BLUE = new LDColor(0, 0, 255);
	/**
	 * LD_BLUE_ALIAS
	 */
	public static final LDColor LD_BLUE_ALIAS = LD_BLUE;

	// Names the callers use for the constants above. The upper-case ones hide
	// java.awt.Color's fields so that they are LDColor.
	public static final LDColor WHITE = LD_WHITE_ALIAS, BACKGROUND = LD_WHITE_ALIAS, BACKGROUND_COLOR = LD_WHITE_ALIAS, ITEM_BACKGROUND = LD_WHITE_ALIAS, DEFAULT_BACKGROUND = LD_WHITE_ALIAS, DEFAULT_TRANSPARENT_FILL = LD_WHITE_ALIAS, MIDPOINT_COLOR = LD_WHITE_ALIAS, MIDPOINT_EDGE_COLOR = LD_WHITE_ALIAS, SAMPLE_COLOR = LD_WHITE_ALIAS, BUTTON_COLOR = LD_WHITE_ALIAS, normalBackground = LD_WHITE_ALIAS, background = LD_WHITE_ALIAS, panelBackground = LD_WHITE_ALIAS, buttonColor = LD_WHITE_ALIAS;
	/**
	 * Editing a base constant recolours every name on its line; to change one role, move that name
	 * to another line. Each alias must stay below the constant it names, since a forward reference
	 * by simple name does not compile.
	 */
	public static final LDColor LIGHT_GRAY = LD_LIGHT_GRAY_ALIAS, SELECTED_BACKGROUND = LD_LIGHT_GRAY_ALIAS, NORMAL = LD_LIGHT_GRAY_ALIAS, DIM_FOREGROUND = LD_LIGHT_GRAY_ALIAS, PALE = LD_LIGHT_GRAY_ALIAS, LIGHT = LD_LIGHT_GRAY_ALIAS, LINE2 = LD_LIGHT_GRAY_ALIAS, POINT_LINE = LD_LIGHT_GRAY_ALIAS, OUTLINE_SUB = LD_LIGHT_GRAY_ALIAS, OUTLINE_EDGE = LD_LIGHT_GRAY_ALIAS, BORDER_COLOR = LD_LIGHT_GRAY_ALIAS, INACTIVE_BORDER = LD_LIGHT_GRAY_ALIAS, SAMPLE_COLOR_ALT = LD_LIGHT_GRAY_ALIAS, selectedBackground = LD_LIGHT_GRAY_ALIAS, selectionBackground = LD_LIGHT_GRAY_ALIAS;
	public static final LDColor GRAY = LD_GRAY_ALIAS, FOREGROUND = LD_GRAY_ALIAS, GUIDE = LD_GRAY_ALIAS, GRID = LD_GRAY_ALIAS, GRID_COLOR = LD_GRAY_ALIAS, CANVAS_GRID = LD_GRAY_ALIAS, AXIS = LD_GRAY_ALIAS, AXIS_COLOR = LD_GRAY_ALIAS, FRAME = LD_GRAY_ALIAS, BORDER = LD_GRAY_ALIAS, CANVAS_BORDER = LD_GRAY_ALIAS, guideFrame = LD_GRAY_ALIAS, guideCenter = LD_GRAY_ALIAS;
	public static final LDColor DARK_GRAY = LD_DARK_GRAY_ALIAS, DARK = LD_DARK_GRAY_ALIAS;
	public static final LDColor BLACK = LD_BLACK_ALIAS, DEFAULT_STROKE = LD_BLACK_ALIAS, DEFAULT_STROKE_COLOR = LD_BLACK_ALIAS, UNSELECTED = LD_BLACK_ALIAS, HANDLE_NORMAL = LD_BLACK_ALIAS, INACTIVE = LD_BLACK_ALIAS, FRAME_POINT = LD_BLACK_ALIAS, PATH = LD_BLACK_ALIAS, LINE = LD_BLACK_ALIAS, TEXT = LD_BLACK_ALIAS, TEXT_COLOR = LD_BLACK_ALIAS, TITLE_TEXT = LD_BLACK_ALIAS, OUTLINE = LD_BLACK_ALIAS, OUTLINE_MAIN = LD_BLACK_ALIAS, lineColor = LD_BLACK_ALIAS;
	/**
	 * Selection, hover, highlight, default and error roles all share this one red object, so
	 * recolouring LD_RED changes all of them at once.
	 */
	public static final LDColor RED = LD_RED_ALIAS, DEFAULT = LD_RED_ALIAS, DEFAULT_COLOR = LD_RED_ALIAS, DEFAULT_FILL = LD_RED_ALIAS, DEFAULT_FORE_COLOR = LD_RED_ALIAS, DEFAULT_BASE_COLOR = LD_RED_ALIAS, TEXT_FILL = LD_RED_ALIAS, HIGHLIGHT = LD_RED_ALIAS, SELECTED = LD_RED_ALIAS, SELECTION = LD_RED_ALIAS, SELECTION_BOX = LD_RED_ALIAS, SELECTION_COLOR = LD_RED_ALIAS, HOVER = LD_RED_ALIAS, ICON = LD_RED_ALIAS, ACTIVE = LD_RED_ALIAS, ACTIVE_BORDER = LD_RED_ALIAS, MARKER = LD_RED_ALIAS, MARKER_COLOR = LD_RED_ALIAS, HANDLE_SELECTED = LD_RED_ALIAS, ACCENT = LD_RED_ALIAS, CURRENT_FRAME = LD_RED_ALIAS, EDITING = LD_RED_ALIAS, LAYER_OUTLINE = LD_RED_ALIAS, X_AXIS_COLOR = LD_RED_ALIAS, errorColor = LD_RED_ALIAS;
	public static final LDColor HIDDEN_BACKGROUND = LD_PINK_ALIAS, CURRENT_PARTS_COLOR = LD_PINK_ALIAS, editingBackground = LD_PINK_ALIAS, errorBackground = LD_PINK_ALIAS;
	public static final LDColor GREEN = LD_GREEN_ALIAS;
	public static final LDColor CYAN = LD_CYAN_ALIAS, CLIP_OUTLINE_COLOR = LD_CYAN_ALIAS;
	/**
	 * No BLUE, ORANGE, YELLOW, MAGENTA or PINK is declared here, so LDColor.BLUE and those names
	 * resolve to java.awt.Color's inherited fields, of type Color and not these instances; blue is
	 * reached here only through BASE, z or the LD_ names.
	 */
	public static final LDColor BASE = LD_BLUE_ALIAS;
	// One letter a constant, in the order of the constants above (f = GRAY, l = RED ...).
	public static final LDColor f = LD_GRAY_ALIAS, j = LD_BLACK_ALIAS, l = LD_RED_ALIAS, n = LD_PINK_ALIAS, p = LD_ORANGE_ALIAS, r = LD_YELLOW_ALIAS, t = LD_GREEN_ALIAS, v = LD_MAGENTA_ALIAS, z = LD_BLUE_ALIAS;

	/** red component 0..1 */
	public float getRed01() {
		// Divides by 255f, so 0 gives 0.0, 255 gives 1.0 and 128 about 0.502.
		return getRed() / 255f;
	}

	/** green component 0..1 */
	public float getGreen01() {
		// Same scaling as getRed01.
		return getGreen() / 255f;
	}

	/** blue component 0..1 */
	public float getBlue01() {
		// Same scaling as getRed01.
		return getBlue() / 255f;
	}
}
