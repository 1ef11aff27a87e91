/*
 * Holds style values read from a style attribute; strokeWidth stays 0 when unset, the miter limit
 * starts at 4, and caps and joins start round.
 */
package jp.lanlanex.design.svg;

import java.awt.BasicStroke;

import jp.lanlanex.design.svg.tag.ColorSource;

public class SvgStyle {
	public ColorSource	fill;
	public ColorSource	stroke;
	public float		strokeWidth;
	public float		miterLimit = 4;
	public int			lineCap = BasicStroke.CAP_ROUND;
	public int			lineJoin = BasicStroke.JOIN_ROUND;
	
	public ColorSource	stopColor;
}
