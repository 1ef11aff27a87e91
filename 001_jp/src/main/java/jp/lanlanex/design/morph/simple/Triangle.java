/*
 * Holds the three vertex points of one mesh triangle for Triangulation and answers edge and vertex
 * questions about it. Every check compares points with equals, so vertex order and edge direction
 * do not matter. Triangulation uses thirdVertex and hasEdge to find the two triangles on an edge
 * and flip them, and sharesVertex to drop triangles that touch the super triangle.
 */
package jp.lanlanex.design.morph.simple;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * 丶三角形を表します。
 */
class Triangle {
	/** 丶三角形の頂点。*/
	public Point2D vertex1;

	/** 丶三角形の頂点。*/
	public Point2D vertex2;

	/** 丶三角形の頂点。*/
	public Point2D vertex3;
	
	final Triangulation owner;
	/**
	 * {@link jp.lanlanex.design.morph.simple.Triangle}を構成します。
	 * 
	 * @param p1 丶三角形の頂点。
	 * @param p2 丶三角形の頂点。
	 * @param p3 丶三角形の頂点。
	 */
	public Triangle(Triangulation owner, Point2D p1, Point2D p2, Point2D p3) {
		this.owner = owner;
		vertex1 = p1;
		vertex2 = p2;
		vertex3 = p3;
	}

	/**
	 * Tries edges 1-2, 2-3 and 3-1, each in both directions, and returns the vertex off the
	 * matching edge; for triangle (A,B,C) and line C→B it returns A, and it returns null when the
	 * line is not an edge.
	 */
	public Point2D thirdVertex(Line2D l) {	//	引数のラインに接しない丶三角形の頂点	
		if ((vertex1.equals(l.getP1()) && vertex2.equals(l.getP2())) 
			|| (vertex1.equals(l.getP2()) && vertex2.equals(l.getP1()))) {
			return vertex3;
		}else
		if ((vertex2.equals(l.getP1()) && vertex3.equals(l.getP2()))
			|| (vertex2.equals(l.getP2()) && vertex3.equals(l.getP1()))) {
			return vertex1;
		}else
		if ((vertex3.equals(l.getP1()) && vertex1.equals(l.getP2()))
			|| (vertex3.equals(l.getP2()) && vertex1.equals(l.getP1()))) {
			return vertex2;
		}
		return null;
	}

	@Override
	public boolean equals(Object o) {
 		// Any exception yields false, so a non-Triangle argument (failed cast) or null (failed
 		// field access) gives false instead of throwing.
 		try {
 			Triangle t = (Triangle) o;
 			// The six alternatives cover every permutation of the other triangle's vertices, so
 			// (A,B,C) equals (C,B,A).
 			if (((vertex1.equals(t.vertex1)) && (vertex2.equals(t.vertex2))  && (vertex3.equals(t.vertex3)))
 			|| ((vertex1.equals(t.vertex2)) && (vertex2.equals(t.vertex3))  && (vertex3.equals(t.vertex1)))
 			|| ((vertex1.equals(t.vertex3)) && (vertex2.equals(t.vertex1))  && (vertex3.equals(t.vertex2)))
			|| ((vertex1.equals(t.vertex3)) && (vertex2.equals(t.vertex2))  && (vertex3.equals(t.vertex1)))
			|| ((vertex1.equals(t.vertex2)) && (vertex2.equals(t.vertex1))  && (vertex3.equals(t.vertex3)))
			|| ((vertex1.equals(t.vertex1)) && (vertex2.equals(t.vertex3))  && (vertex3.equals(t.vertex2)))) {
 				return true;
 			}else{
				return false;
			}
 		} catch(Exception e) {
 			return false;
 	 	}
	}

	@Override
	public int hashCode() {
 		// A constant keeps hashCode consistent with the order-blind equals, at the cost of every
 		// Triangle sharing one hash bucket, so set lookups scan linearly.
 		return 0;
	}

	@Override
	public String toString() {
		return String.format("p1:%s p2:%s p3:%s",vertex1.toString(),vertex2.toString(),vertex3.toString());
	}


	/**
	 * 引数の線分が丶三角形の一辺を構成するかどうかを返す。
	 * @param edge 線分。
	 * @return 線分が丶三角形の一辺を構成するなら<code>true</code>、そうでないなら<code>false</code>。
	 */
	public boolean hasEdge(Line2D edge) {
		if ((vertex1.equals(edge.getP1()) && vertex2.equals(edge.getP2())) ||
			(vertex1.equals(edge.getP2()) && vertex2.equals(edge.getP1())) ||
			(vertex2.equals(edge.getP1()) && vertex3.equals(edge.getP2())) ||
			(vertex2.equals(edge.getP2()) && vertex3.equals(edge.getP1())) ||
			(vertex3.equals(edge.getP1()) && vertex1.equals(edge.getP2())) ||
			(vertex3.equals(edge.getP2()) && vertex1.equals(edge.getP1()))) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true at the first equal pair and false only when all nine vertex comparisons differ.
	 */
	public boolean sharesVertex(Triangle otherTriangle) {
		if (!vertex1.equals(otherTriangle.vertex1)
		&& !vertex1.equals(otherTriangle.vertex2)
		&& !vertex1.equals(otherTriangle.vertex3)) {
			if (!vertex2.equals(otherTriangle.vertex1)
			&& !vertex2.equals(otherTriangle.vertex2)
			&& !vertex2.equals(otherTriangle.vertex3)) {
				if (!vertex3.equals(otherTriangle.vertex1)
				&& !vertex3.equals(otherTriangle.vertex2)
				&& !vertex3.equals(otherTriangle.vertex3)) {
					return false;
				}
			}
		}
		return true;
	}
}
