/*
 * Shared visual constants for the timeline: gradients, colors, borders and text colors. Classes
 * such as TimelineController, LeftHeader and TimeHeader implement this interface so they can use
 * these names unqualified. All values are created once, when the interface is initialized, and the
 * same instances are shared by every implementing class.
 */
package jp.lanlanex.movie.ui.timeline;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Insets;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.graphics.color.ColorFactory;
import jp.lanlanex.graphics.color.ExtendedHslColors;
import jp.lanlanex.movie.ui.ColorBorder;
import jp.lanlanex.util.GraphicsUtils;

/**
 * MvTimeLine で使う各種設定
 */
public interface TimelineStyle {
	/**
	 * Holds 2 to the power 0 through 2 to the power 30, with index i holding 2 to the power i;
	 * 0x40000000 is the largest power of two a positive int can hold.
	 */
	public static final int[] POWERS_OF_TWO = new int[] {
		0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200,
		0x400, 0x800, 0x1000, 0x2000, 0x4000, 0x8000, 0x10000, 0x20000, 0x40000, 0x80000,
		0x100000, 0x200000, 0x400000, 0x800000, 0x1000000, 0x2000000, 0x4000000, 0x8000000, 0x10000000, 0x20000000,
		0x40000000
	};
	
	/**
	 * Each header gradient is vertical, running from y 0 to y 20 between two hslToColor results
	 * that differ only in their third argument.
	 */
	public static final GradientPaint HEADER_GRADIENT_LIGHT
		= new GradientPaint(0, 0, ExtendedHslColors.hslToColor(212, 0.2, 0.8),
							0, 20, ExtendedHslColors.hslToColor(212, 0.2, 0.7));
	public static final GradientPaint HEADER_GRADIENT_GREEN
		= new GradientPaint(0, 0, ExtendedHslColors.hslToColor(55, 0.2, 0.8),
							0, 20, ExtendedHslColors.hslToColor(55, 0.2, 0.7));
	public static final GradientPaint HEADER_GRADIENT_SHADOW
		= new GradientPaint(0, 0, ExtendedHslColors.hslToColor(55, 0.2, 0.9),
							0, 20, ExtendedHslColors.hslToColor(55, 0.2, 0.7999999999999999));
	public static final GradientPaint HEADER_GRADIENT_DARK
		= new GradientPaint(0, 0, ExtendedHslColors.hslToColor(108, 0.3, 0.6),
							0, 20, ExtendedHslColors.hslToColor(108, 0.3, 0.5));

	/**
	 * These colors pass true for the alpha flag, so the top byte of each int is used as alpha
	 * instead of being ignored.
	 */
	public static final Color SHADOW_COLOR = new Color(0x70FF00FF, true);
	public static final Color OVERLAY_COLOR      = new Color(0x500000FF, true);
	public static final Color SELECTION_OVERLAY_COLOR = new Color(0x500000FF, true);

	public static final GradientPaint BACKGROUND_PAINT = GraphicsUtils.createGradient(20, 200, 190);
	public static final GradientPaint BACKGROUND_PAINT_ALT = GraphicsUtils.createGradient(20, 210, 200);
	public static final UndoableColor BORDER_STYLE_GRAY =new UndoableColor(0xFF6DD765);
	public static final UndoableColor BORDER_STYLE_DARK =new UndoableColor(0xFF195D3C);
	
	/**
	 * Partly transparent overlay styles; the true flag makes UndoableColor keep the alpha byte.
	 */
	public static final UndoableColor FOCUS_STYLE = new UndoableColor(0x800000FF, true);
	public static final UndoableColor HOVER_STYLE = new UndoableColor(0x40FF00FF, true);
	
	public static final UndoableColor SELECTED_STYLE_RED =new UndoableColor( 205, 125, 125);
	public static final UndoableColor SELECTED_STYLE_PINK =new UndoableColor( 255, 175, 175);
	public static final UndoableColor SELECTED_STYLE_CREAM =new UndoableColor( 0xFFFFB65A);
	/**
	 * Derived from the cream style by passing -0.2 as the third adjustHsl delta and zero for the
	 * other two.
	 */
	public static final UndoableColor SELECTED_STYLE_SHADE = ColorFactory.adjustHsl(SELECTED_STYLE_CREAM, 0.0, 0.0, -0.2);
	
	public static final Color CURSOR_COLOR      = new Color( 0x0000FF );
	public static final Color CURSOR_COLOR_ALT  = new Color( 0x0000FF );
	
	/**
	 * These header borders draw a single line only on the bottom edge, because every inset except
	 * the bottom one is zero.
	 */
	public static final ColorBorder WHITE_HEADER_BORDER = new ColorBorder(
			Color.WHITE, new Insets(0, 0, 1, 0) );
	public static final ColorBorder GRAY_HEADER_BORDER = new ColorBorder(
			ColorFactory.gray(240), new Insets(0, 0, 1, 0) );
	public static final ColorBorder GRAY_HEADER_BORDER_ALT = new ColorBorder(
			ColorFactory.gray(240), new Insets(0, 0, 1, 0) );
	
	public static final Color DEFAULT_TEXT_COLOR = Color.DARK_GRAY;
	public static final Color LIGHT_TEXT_COLOR = Color.WHITE;
}
