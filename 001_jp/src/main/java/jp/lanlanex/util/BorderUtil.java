/*
 * Wraps Swing border constructors, turning symmetric padding values into the top-left-bottom-right
 * order EmptyBorder expects and nesting several borders into CompoundBorders.
 */
package jp.lanlanex.util;

import java.awt.Color;

import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Utilities for BorderUtil
 */
public class BorderUtil {
	/**
	 * create a CompoundBorder by stacking given BorderUtil.
	 */
	static public Border chainBorders(Border... borders) {
		return buildCompoundBorder(borders, 0);
	}
	private static Border buildCompoundBorder(Border[] borders, int i) {
		// Each level wraps one border around the rest: b0, b1, b2 give CompoundBorder(b0,
		// CompoundBorder(b1, b2)), so b0 is outermost. A single border is returned as is, and an
		// empty array fails on borders[0].
		if (i>= borders.length-1) {
			return borders[i];
		}
		return new CompoundBorder(borders[i], buildCompoundBorder(borders, i+1));
	}
	static public Border createPaddedLineBorder(Color color, int thickness, int leftright, int vertical) {
		// The line is drawn outside and the padding sits inside it.
		return new CompoundBorder(
					new LineBorder(color, thickness), new EmptyBorder(vertical, leftright,vertical, leftright));
	}
	static public Border createLineBorder(Color color, int thickness) {
		return new LineBorder(color, thickness);
	}
	static public Border createEmptyBorder(int leftright, int topBottom) {
		return new EmptyBorder(topBottom, leftright, topBottom, leftright);
	}
	static public Border createInsetBorder(int top, int left, int bottom, int right) {
		return new EmptyBorder(top, left, bottom, right);
	}

	static public Border createBevelBorder(boolean rise) {
		return new BevelBorder((rise)? BevelBorder.RAISED : BevelBorder.LOWERED);
	}
}
