package jp.lanlanex.design.morph.simple;

import java.awt.geom.Point2D;

/**
 * 円を表します。
 *  
 */
class Circumcircle {
	/**
	 * 円の中心。
	 */
	Point2D center;

	/**
	 * 円の半径。
	 */
	double radius;

	final Triangulation owner;
	/**
	 * {@link jp.lanlanex.design.morph.simple.Circumcircle}を構成します。
	 * 
	 * @param center2D 円の中心。
	 * @param radius 円の半径。
	 */
	public Circumcircle(Triangulation owner, Point2D center2D, double radius) {
		// Stores the given point object itself, so later changes to it move the circle.
		this.owner = owner;
		center = center2D;
		this.radius = radius;
	}
}
