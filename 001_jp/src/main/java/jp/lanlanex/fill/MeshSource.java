/*
 * Supplies mesh vertices and the index array connecting them.
 */
package jp.lanlanex.fill;

import java.awt.geom.Point2D;

/**
 * 三角形・線のメッシュの元: 頂点と、頂点を結ぶインデックス。
 */
public interface MeshSource {
	public Point2D[] getPoints();

	public int[] getIndices();
}
