/*
 * Builds triangle vertex and texture-coordinate arrays for a morph patch, and sets a symmetric
 * perspective projection. buildPatchMesh maps each sub-patch of destPatch into the parallelogram
 * spanned by srcPatch's first three points. It writes matching entries into two parallel float
 * arrays.
 */
package jp.lanlanex.design.jogl;

import javax.media.opengl.GL2;
import javax.media.opengl.fixedfunc.GLMatrixFunc;

import jp.telvifen.type_editor.UndoableRectangle;
import jp.lanlanex.design.morph.simple.Patch;
import jp.lanlanex.graphics.geom.Vector2d;

public class PatchGeometry {

	// 書き込んだ要素数を返す
	public static int buildPatchMesh(Patch srcPatch, Patch destPatch,
			float[] verts, float[] textCoords, int i) {

		int start = i;
		Patch._SubPatch[] childPatches = destPatch.getSubPatches();

		float[] coords = srcPatch.getCoords();
		float x0 = coords[ 0 ];
		float y0 = coords[ 1 ];
		// These edge vectors run from point 0 to points 1 and 2, so local weights (u,v) map to p0
		// + u*vx1 + v*vx2, e.g. (1,0) gives point 1.
		Vector2d vx1 = new Vector2d( coords[2] - x0 , coords[3] - y0 );
		Vector2d vx2 = new Vector2d( coords[4] - x0 , coords[5] - y0 );

		float[] wqr = new float[2];
		float[] tt1 = new float[2];
		float[] tt2 = new float[2];

		for (int j = 0; j < childPatches.length; ++j) {
			Patch._SubPatch palm = childPatches[j];

			float dsty0 = palm.getY0();
			float dsty1 = palm.getY1();
			float dsty2 = palm.getY2();

			// Sub-patches whose three Y values are all equal are skipped and write nothing.
			if (dsty0 != dsty1 || dsty1 != dsty2) {

				float texx0 = palm.getX0();
				float texx1 = palm.getX1();
				float texx2 = palm.getX2();

				// The local corners (0,0), (1,0) and (0,1) go through mapToPatch, and the results
				// serve as the (u,v) weights below.
				palm.mapToPatch(0.00f, 0.0f, wqr);
				palm.mapToPatch(1.00f, 0.0f, tt1);
				palm.mapToPatch(0.00f, 1.0f, tt2);

				double c0x = x0 + vx1.x * wqr[0] + vx2.x * wqr[1];
				double c0y = y0 + vx1.y * wqr[0] + vx2.y * wqr[1];
				double c1x = x0 + vx1.x * tt1[0] + vx2.x * tt1[1];
				double c1y = y0 + vx1.y * tt1[0] + vx2.y * tt1[1];
				double c2x = x0 + vx1.x * tt2[0] + vx2.x * tt2[1];
				double c2y = y0 + vx1.y * tt2[0] + vx2.y * tt2[1];
				// verts and textCoords share index i; each kept sub-patch adds 6 floats to both,
				// so both arrays need room for 6 per sub-patch past the start index.
				verts[i] = (float) c0x;
				verts[i + 1] = (float) c0y;
				textCoords[i] = texx0;
				textCoords[i + 1] = dsty0;
				i += 2;
				verts[i] = (float) c1x;
				verts[i + 1] = (float) c1y;
				textCoords[i] = texx1;
				textCoords[i + 1] = dsty1;
				i += 2;
				verts[i] = (float) c2x;
				verts[i + 1] = (float) c2y;
				textCoords[i] = texx2;
				textCoords[i + 1] = dsty2;
				i += 2;
			}

		}

		// This is the number of floats written, a multiple of 6; halve it for the vertex count.
		return i - start;

	}
	
	public static void setFrustum(GL2 gl, UndoableRectangle ur) {
		double sx = ur.width / 2.0;
		double sy = ur.height / 2.0;
		double zNear = 1;
		double zFar = 100;

		gl.glMatrixMode(GLMatrixFunc.GL_PROJECTION);
		gl.glLoadIdentity();
		// The near plane at z=1 spans the rectangle's full width and height; the projection matrix
		// is replaced and GL_PROJECTION stays the current mode.
		gl.glFrustum(-sx, sx, -sy, sy, zNear, zFar);
	}

}
