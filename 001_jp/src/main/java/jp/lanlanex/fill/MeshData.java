/*
 * Holds a fixed point array and index array for MeshSource, plus a free-form attribute map.
 */
package jp.lanlanex.fill;

import java.awt.geom.Point2D;
import java.util.HashMap;

public class MeshData implements MeshSource {
	HashMap attributes = new HashMap();
	
	Point2D[] points;
	int[] indices;
	
	public MeshData(Point2D[] points, int[] indices) {
		super();
		this.points = points;
		this.indices= indices;
	}

	@Override
	public Point2D[] getPoints() {
		return points;
	}

	@Override
	public int[] getIndices() {
		return indices;
	}

	public void putAttribute(Object id, Object val ){
		attributes.put(id, val);
	}
	
	/**
	 * Returns def both when id is absent and when id maps to null.
	 */
	public Object getAttributeOrDefault(Object id, Object def) {
		Object o = attributes.get(id);
		return o == null ? def : o;
	}

}
