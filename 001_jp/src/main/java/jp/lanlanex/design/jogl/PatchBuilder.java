/*
 * Builds flat vertex and texture-coordinate arrays for drawing a patch as triangles, placing each
 * sub-patch of one patch inside the frame of another, and sets a perspective frustum sized from
 * bounds.
 */
package jp.lanlanex.design.jogl;

import javax.media.opengl.GL2;

import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.design.morph.simple.Patch;
import jp.lanlanex.design.morph.simple.Patch$SubPatch;
import jp.lanlanex.graphics.geom.Vector2d;

/**
 * パッチ情報を元に、ＧＬで描画可能な座標値データ、テクスチャ座標値の構築処理を請け負う
 *
 */
public class PatchBuilder {
	
	/**
	 * The source frame is corner p[0..1] with edge vectors to p[2..3] and p[4..5]. A weight pair
	 * (s, t) maps to a + s*ap + t*aq. For example, a = (0,0), p[2..3] = (10,0) and p[4..5] = (0,5)
	 * send (0.5, 0.5) to (5, 2.5). Output starts at index count in both arrays, and each kept
	 * sub-patch adds 6 floats to each, so both must have room for count + 6 per sub-patch.
	 */
	public static int buildPatchTriangles( Patch srcPatch, Patch dstPatch, float[] verts, float[] uv, int count ){

		int len = count;
		
		Patch$SubPatch[] dstSubPa = dstPatch.getSubPatches();
		
		float[] p = srcPatch.getCoords();
	
		float a_x = p[0];
		float a_y = p[1];
		Vector2d ap = new Vector2d( p[2] - a_x, p[3] - a_y );
		Vector2d aq = new Vector2d( p[4] - a_x, p[5] - a_y );

		Patch$SubPatch bsub;

		float [] bbts = new float[2];
		float [] bbrs = new float[2];
		float [] bbls = new float[2];
		
		// srcPatchを基準に、dstのサブパッチ個数分、三角形の頂点を埋める。
		for (int i = 0; i < dstSubPa.length; i++) {

			
			bsub = dstSubPa[ i ];
			
			float v0 = bsub.getY0();
			float v1 = bsub.getY1();
			float v2 = bsub.getY2();

			// v0, v1, v2 がすべて等しい場合は三角形を出力しない
			if( v0 != v1 || v1 != v2 ){

			float u0 = bsub.getX0();
			float u1 = bsub.getX1();
			float u2 = bsub.getX2();
			
			// サブパッチの３頂点を求め、srcPatchの座標系に変換する
			
			bsub.mapPoint( 0.0f, 0.0f, bbts );
			// mapPoint maps the unit corners (0,0), (1,0) and (0,1); the two values it writes are
			// then used as the weights on ap and aq.
			bsub.mapPoint( 1.0f, 0.0f, bbrs );
			bsub.mapPoint( 0.0f, 1.0f, bbls );
						
			float tx = (float) ( a_x + ap.x * bbts[ 0 ] + aq.x * bbts[ 1 ] ); 
			float ty = (float) ( a_y + ap.y * bbts[ 0 ] + aq.y * bbts[ 1 ] ); 
			float rx = (float) ( a_x + ap.x * bbrs[ 0 ] + aq.x * bbrs[ 1 ] ); 
			float ry = (float) ( a_y + ap.y * bbrs[ 0 ] + aq.y * bbrs[ 1 ] );
			float lx = (float) ( a_x + ap.x * bbls[ 0 ] + aq.x * bbls[ 1 ] );
			float ly = (float) ( a_y + ap.y * bbls[ 0 ] + aq.y * bbls[ 1 ] );

			verts[ len ] = tx;
			verts[ len + 1 ] = ty;
			uv[len] = u0;
			uv[len + 1] = v0;
			len += 2;
			
			verts[ len ] = rx;
			verts[ len + 1 ] = ry;
			uv[len] = u1;
			uv[len + 1] = v1;
			len += 2;
			
			verts[ len ] = lx;
			verts[ len + 1] = ly;
			uv[len] = u2;
			uv[len + 1] = v2;
			len += 2;
			
			}			
			
		}

		// Returns how many floats were written, 6 per triangle kept, so skipped sub-patches are
		// not counted.
		return len - count;
	}

	/**
	 * 指定サイズを基準に透視投影の視錐台を設定する。
	 * 
	 * @param gl
	 * @param bounds
	 */
	public static void setFrustum( GL2 gl, Bounds bounds ){
		// With the near plane at 1, bounds gives the visible width and height at distance 1; the
		// far plane is 100. The matrix mode is left at GL_PROJECTION, so callers must switch back
		// before setting the modelview.
		double halfWidth = bounds.width / 2.0;
		double halfHeight = bounds.height / 2.0;
		gl.glMatrixMode( GL2.GL_PROJECTION );
		gl.glLoadIdentity();
		gl.glFrustum( -halfWidth, halfWidth, -halfHeight, halfHeight, 1.0, 100.0 );
	}
}
