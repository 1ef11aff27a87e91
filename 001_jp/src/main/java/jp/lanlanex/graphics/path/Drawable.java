/*
 * Declares path-building steps (move, line, quadratic and cubic, each taking an extra float),
 * close, and a getter for the built LDPath.
 */
package jp.lanlanex.graphics.path;

import jp.telvifen.type_editor.LDPath;

public interface Drawable{

	void moveTo(double x, double y, float d);
	void lineTo(double x, double y, float d);
	void quadTo(double ax, double ay, double x, double y, float d);
	void cubicTo(double ax, double ay, double bx, double by, double x, double y, float d);
	void close();

	LDPath getPath();

}
