/*
 * Draws a loaded Wavefront OBJ mesh as lit polygons, with face culling on, from flat vertex and
 * normal arrays and 1-based face index triples. Bounds are computed from the vertices on the first
 * getBounds call and then cached in the bounds field.
 */
package jp.lanlanex.design.jogl.scene;

import javax.media.opengl.GL2;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.jogl.GlContext;
import jp.lanlanex.design.jogl.JoglUtil;

/**
 *  ObjFileNode -wavefrontobjファイルのnodeを表す。
 */

public class ObjFileNode extends AbstractNode {

	boolean visible = true;

	String name = "";

	/**
	 * Filled on first use by computeBounds, and getBounds returns this object itself rather than a
	 * copy.
	 */
	Box3D bounds;

	/**
	 * 全頂点の配列
	 * 	[vertexIndex * 3 + 0] = X,
	 *  [vertexIndex * 3 + 1] = Y,
	 *  [vertexIndex * 3 + 2] = Z,
	 */
	float[] vertices;

	/**
	 *法線ベクトルの配列
	 * 	[normalIndex * 3 + 0] = X,
	 *  [normalIndex * 3 + 1] = Y,
	 *  [normalIndex * 3 + 2] = Z,
	 */
	float[] normals;

	/**
	 * faces
	 * 面の各頂点について3要素ずつ並ぶ。
	 * [n * 3 + 0] = 頂点番号
	 * [n * 3 + 2] = 法線番号 (Integer.MIN_VALUEなら法線なし)
	 * 
	 * 番号は0ではなく1から始まる。
	 * 
	 */
	int[][] faces;

	/**
	 * invertNormals negates every normal component, and flipY then toggles the sign of Y, so with
	 * both set Y keeps its stored sign.
	 */
	boolean invertNormals = false;

	boolean flipY = false;

	static boolean verbose = false;


	@Override
	public Box3D getBounds() {
		if (bounds == null && vertices != null) {
			computeBounds();
		}
		return bounds;
	}

	void computeBounds() {
		if (vertices == null) {
			bounds = null;
			return;
		}
		// Needs at least one full vertex; the first vertex seeds all limits, and the loop starts
		// from the second vertex, at index 3.
		float minX = vertices[0];
		float maxX = minX;
		float minY = vertices[1];
		float maxY = minY;
		float minZ = vertices[2];
		float maxZ = minZ;
		float x, y, z;
		final int len = vertices.length / 3;
		for (int i = 1, ii = 3; i < len; i++, ii += 3) {
			x = vertices[ii];
			if (x < minX) {
				minX = x;
			}
			if (x > maxX) {
				maxX = x;
			}
			y = vertices[ii + 1];
			if (y < minY) {
				minY = y;
			}
			if (y > maxY) {
				maxY = y;
			}
			z = vertices[ii + 2];
			if (z < minZ) {
				minZ = z;
			}
			if (z > maxZ) {
				maxZ = z;
			}
		}
		bounds = new Box3D(minX, maxX, minY, maxY, minZ, maxZ);
	}

	@Override
	public void render(GlContext context) {
		GL2 gl = context.getGl();
		if(vertices == null || faces == null)
		    return;
		
		// Re-enabled on every call because Box3D.render turns lighting off and leaves it off.
		gl.glEnable(GL2.GL_LIGHTING);
		JoglUtil.setColor(gl, LDColor.n);
		
		gl.glEnable(GL2.GL_CULL_FACE);
		for (int j = 0; j < faces.length; j++) {
			int[] face = faces[j];
			if (face.length >= 3) {
				gl.glBegin(GL2.GL_POLYGON);
				// Each face vertex takes three ints, and the middle slot of each triple is not
				// read here.
				int fvN = face.length / 3;
				for (int i = 0; i < fvN; i++) {
				    int fvi = i * 3;
					// 法線ベクトル
					int normalId = face[fvi + 2];
					// When a vertex has no normal, GL keeps the current normal from the previous
					// vertex.
					if (normalId != Integer.MIN_VALUE) {
						// Indices are 1-based, so normal index 2 becomes offset 3 and reads
						// normals[3] to normals[5].
						normalId = (normalId - 1) * 3;
						if(invertNormals){
							gl.glNormal3f(
									-normals[normalId],
									flipY?normals[normalId+1]:-normals[normalId+1],
									-normals[normalId+2]);
						}else{
							gl.glNormal3f(
									normals[normalId],
									flipY?-normals[normalId+1]:normals[normalId+1],
									normals[normalId+2]);
						}
					}

					// 頂点
					final int p = (face[fvi] - 1) * 3;
					// Vertex index 4, for example, gives p = 9, so vertices[9] to vertices[11] are
					// drawn.
					gl.glVertex3f(vertices[p], vertices[p + 1], vertices[p + 2]);
				}
				gl.glEnd();
			}
		}
	}

	@Override
	public String toString() {
		// The name, empty by default, is what this node prints as.
		return name;
	}

	@Override
	public void copyFrom(Object src_) {
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public Object duplicate() {
		throw new RuntimeException("Not Implemented");
	}
}// class
