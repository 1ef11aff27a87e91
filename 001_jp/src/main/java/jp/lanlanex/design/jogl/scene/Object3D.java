/*
 * Holds an indexed mesh as flat arrays of positions, optional per-vertex normals and RGBA colors,
 * and draws it through an OpenGL display list. setData replaces the arrays and calls invalidate,
 * which marks the list dirty and drops the cached bounding box. getBounds rebuilds the box lazily
 * from the positions, and drawMesh recompiles the list only while it is dirty and then replays it.
 * The list id, the dirty flag and the fog-coordinate switch persist between render calls.
 */
package jp.lanlanex.design.jogl.scene;

import a.DesignStrings;

import javax.media.opengl.GL2;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.jogl.GlContext;
import jp.lanlanex.design.jogl.JoglUtil;
import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.geom.Vector3f;
import jp.lanlanex.util.DebugUtil;

/**
 * JOGL用の3Dメッシュクラス
 * 
 */
public class Object3D extends AbstractNode

{
	/**
	 * True when the display list no longer matches the arrays and must be recompiled on the next
	 * drawMesh.
	 */
	boolean dirty = true;
	boolean quads = false; // trueなら四角形、falseなら三角形で描画する

	String name = "";
	Box3D bounds = null;

	/**
	 * Flat x,y,z positions, three floats per vertex; colors uses four floats per vertex and
	 * normals three, all addressed by the same vertex number.
	 */
	float[] vertices;
	float[] colors;
	LDColor color;
	float[] normals;
	Vector3f normal;
	int[] indices;

	public final static ID.Param FOG_COORD_ORIGIN = new ID.Param("FOG_COORD_ORIGIN");
	int fogMode = 1; // 1のとき頂点ごとにフォグ座標を設定する
	/**
	 * Display list id; -1 means none is allocated yet.
	 */
	int displayList = -1;
	/**
	 * Cleared after the first failed glFogCoordd so later vertices skip the call.
	 */
	boolean fogCoordEnabled = true;

	public Object3D() {
	}

	/**
	 * @param name
	 * @param quads
	 *            trueなら四角形として描画する。
	 */
	public Object3D(final String name, final boolean quads) {
		this.name = name;
		this.quads = quads;
	}

	/**
	 * 頂点データを設定する
	 * 
	 * @param vertices
	 *            節点連続を配列で渡す
	 * @param colors
	 *            配色連続を配列で渡す
	 * @param normals
	 *            法線連続を配列で渡す
	 * @param indices
	 *            indicesの配列は、verticesの番号を指定しなければならない
	 */
	public void setData(final float[] vertices, final float[] colors, final float[] normals, final int[] indices) {
		this.vertices = vertices;
		this.colors = colors;
		this.normals = normals;
		normal = null;
		this.indices = indices;
		invalidate();
	}

	/** @return 外接ボックスを返す。頂点が設定されていなければnull */
	@Override
	public Box3D getBounds() {
		if (bounds == null && vertices != null)
			computeBounds();
		return bounds;
	}

	/** 自分の外接ボックスを求める */
	void computeBounds() {
		if (vertices == null || vertices.length < 3) {
			bounds = null;
			return;
		}
		float xmin = vertices[0], xmax = vertices[0], ymin = vertices[1], ymax = vertices[1], zmin = vertices[2], zmax = vertices[2];
		// Vertex 0 seeds the extremes, so the scan starts at 1, and a trailing partial triple is
		// ignored. Example: {0,0,0, 2,-1,3} gives x 0..2, y -1..0, z 0..3.
		for (int i = 1, n = vertices.length / 3; i < n; i++) {
			final int q = i * 3;
			float f;
			if ((f = vertices[q]) < xmin)
				xmin = f;
			if (f > xmax)
				xmax = f;
			if ((f = vertices[q + 1]) < ymin)
				ymin = f;
			if (f > ymax)
				ymax = f;
			if ((f = vertices[q + 2]) < zmin)
				zmin = f;
			if (f > zmax)
				zmax = f;
		}
		bounds = new Box3D(xmin, xmax, ymin, ymax, zmin, zmax);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * メッシュを画面に書く
	 */
	@Override
	public void render(final GlContext context) {
		// Whenever the context reports ready, the list is marked dirty so drawMesh recompiles it.
		if (context.isReady()) {
			//コンテキストが変更されている場合は、ディスプレイリストを更新する必要があるので、
			//無効化しておく
			dirty = true;
		}
		drawMesh(context);
	}

	/**
		 * メッシュをディスプレイリストで描画する。
		 * 
		 * @param context
		 */
	public void drawMesh(final GlContext context) {
		if (vertices == null || indices == null)
			return;
		try {
			double fogOrigin = 0;
			{
				final Double d = (Double) context.getParam(FOG_COORD_ORIGIN);
				if (d != null)
					fogOrigin = d;
			}

			final GL2 gl = context.getGl();
			gl.glEnable(GL2.GL_LIGHTING);
			// ディスプレイリストが未確保なら生成する
			if (displayList < 0) {
				displayList = gl.glGenLists(1);
				// glGenLists returns 0 on failure; resetting to -1 makes the next call try again.
				if (displayList <= 0) {
					displayList = -1;
					System.err.println("Cannot create display list @jp.lanlanex.design.jogl.scene.Object3D#draw( )");
					return;
				}
			}

			if (dirty) {
				gl.glNewList(displayList, GL2.GL_COMPILE);

				// Each index emits one vertex, so the index count should be a multiple of 4 for
				// quads or 3 for triangles.
				gl.glBegin(quads ? GL2.GL_QUADS : GL2.GL_TRIANGLES);
				if (normal != null)
					gl.glNormal3f(normal.x, normal.y, normal.z); // まず、向きをセットする
				if (normals != null && colors != null)
					for (int i = 0, n = indices.length; i < n; i++) {
						final int index = indices[i];
						if (fogMode == 1) {
							setFogCoord(fogOrigin, gl, index);
						}
						// Normals are read at 3*index and diffuse colors at 4*index, so each index
						// must be below the vertex count of every array in use.
						gl.glNormal3fv(normals, 3 * index);
						gl.glMaterialfv(GL2.GL_FRONT, GL2.GL_DIFFUSE, colors, 4 * index);
						gl.glVertex3fv(vertices, 3 * index);
					}
				else if (normals != null)
					for (int i = 0, n = indices.length; i < n; i++) {
						final int index = indices[i];
						if (fogMode == 1) {
							setFogCoord(fogOrigin, gl, index);
						}
						gl.glNormal3fv(normals, 3 * index);
						gl.glVertex3fv(vertices, 3 * index);
					}
				else if (colors != null)
					for (int i = 0, n = indices.length; i < n; i++) {
						final int index = indices[i];
						if (fogMode == 1) {
							setFogCoord(fogOrigin, gl, index);
						}
						gl.glMaterialfv(GL2.GL_FRONT, GL2.GL_DIFFUSE, colors, 4 * index);
						gl.glVertex3fv(vertices, 3 * index);
					}
				else
					for (int i = 0, n = indices.length; i < n; i++) {
						final int index = indices[i];
						if (fogMode == 1) {
							setFogCoord(fogOrigin, gl, index);
						}
						gl.glVertex3fv(vertices, 3 * index);
					}
				gl.glEnd();
				gl.glEndList();
				dirty = false;
			}
			// Set outside the list, so a new color takes effect without recompiling.
			if (color != null)
				JoglUtil.setMaterialColor(gl, color);
			gl.glCallList(displayList);
		} catch (final Throwable t) {
			t.printStackTrace();
		}
	}

	private void setFogCoord(final double fogOrigin, final GL2 gl, final int index) {
		try {
			if (fogCoordEnabled)
				gl.glFogCoordd(vertices[index * 3 + 1] - fogOrigin);
		} catch (final Throwable t) {
			fogCoordEnabled = false;
			if (DebugUtil.printErrOnce("Cannot use fogCoordd")) {
				System.err.println(".");
			}
		}
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Dump a summary of the data to standard output
	 */
	public void printInfo() {
		System.out.println(name + DesignStrings.lookup("DESI-0057") + vertices.length);
	}

	@Override
	public void copyFrom(final Object newState) {
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public Object duplicate() {
		throw new RuntimeException("Not Implemented");
	}

	public void invalidate() {
		dirty = true;
		bounds = null;
	}
}
