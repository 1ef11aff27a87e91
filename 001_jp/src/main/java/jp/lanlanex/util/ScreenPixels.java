/*
 * Reads a screen pixel's colour through one lazily created shared Robot, and returns null where no
 * Robot could be made.
 */
package jp.lanlanex.util;

import java.awt.Color;
import java.awt.Robot;

/**
 * 画面上のピクセルの色を読む。
 */
class ScreenPixels {

	private static Robot robot = null;
	private static boolean unavailable = false;

	/**
	 * 画面座標 (x, y) のピクセルの色。画面を読めない環境では null。
	 */
	static Color getPixelColor(int x, int y) {
		try {
			if (robot == null && !unavailable) {
				robot = new Robot();
			}
			return (robot == null) ? null : robot.getPixelColor(x, y);
		} catch (Exception e) {
			// After a failure, later calls no longer try to create a Robot.
			unavailable = true;
			return null;
		}
	}
}
