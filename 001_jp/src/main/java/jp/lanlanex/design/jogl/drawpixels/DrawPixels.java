/*
 * Draws a BufferedImage as a textured quad over clip space from -1 to 1, using the per-context
 * DrawPixelsShader and an identity matrix. The vertex, index and matrix buffers are built on the
 * first call and kept. Textures are cached per image in a WeakHashMap and uploaded again on every
 * draw; a new id is made only when the image has no entry or its entry belongs to another GL
 * context. Each draw turns off scissor, stencil, depth and culling, turns on blending, and leaves
 * that state in place.
 */
package jp.lanlanex.design.jogl.drawpixels;

import com.jogamp.common.nio.Buffers;

import java.awt.image.BufferedImage;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.Map;
import java.util.WeakHashMap;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import jp.lanlanex.design.jogl.JoglUtil;
import jp.lanlanex.graphics.ImageUtil;

/**
 * BufferedImage をテクスチャとして画面全体の四角形に描画します。
 */
public class DrawPixels {
  /**
   * Two floats per corner; the four corners form two triangles through QUAD_INDICES (0,1,2 and
   * 1,2,3).
   */
  static float[] QUAD_VERTICES = { -1, -1, //
    1, -1, //
    -1, 1, //
    1, 1 };

  static float[] QUAD_TEX_COORDS = { 0, 0, //
    1, 0, //
    0, 1, //
    1, 1 };

  static short[] QUAD_INDICES = { 0, 1, 2, 1, 2, 3 };
  static float[] IDENTITY_MATRIX = { 1, 0, 0, 0, //
    0, 1, 0, 0, //
    0, 0, 1, 0, //
    0, 0, 0, 1 };

  static FloatBuffer vertexBuffer = null;
  static FloatBuffer texCoordBuffer = null;
  static ShortBuffer indexBuffer = null;
  static FloatBuffer matrixBuffer = null;

  // 画像ごとに生成したテクスチャをキャッシュする.
  static Map textureCache = new WeakHashMap();

  /** テクスチャ転送用のバッファ。その都度生成しないよう使い回す. */
  static IntBuffer pixelBuffer = null;

  /**
   * 画像を描画します。位置とサイズの引数は使われません。
   */
  public static void draw( final GL2 a_gl, final BufferedImage src, final float sx, final float sy, final int sw, final int sh ) {
    ImageUtil.getIntPixels( src );
    final DrawPixelsShader _shader = DrawPixelsShader.get( a_gl );
    _shader.use( a_gl );

    // All four buffers are created together, so checking vertexBuffer alone is enough.
    if ( vertexBuffer == null ) {
      vertexBuffer = Buffers.newDirectFloatBuffer( QUAD_VERTICES );
      texCoordBuffer = Buffers.newDirectFloatBuffer( QUAD_TEX_COORDS );
      indexBuffer = Buffers.newDirectShortBuffer( QUAD_INDICES );
      matrixBuffer = Buffers.newDirectFloatBuffer( IDENTITY_MATRIX );
    }

    a_gl.glDisable( GL.GL_SCISSOR_TEST );
    a_gl.glDisable( GL.GL_STENCIL_TEST );
    a_gl.glDisable( GL.GL_DEPTH_TEST );
    a_gl.glDisable( GL2.GL_CULL_FACE );
    a_gl.glEnable( GL.GL_BLEND );

    // クライアント側の配列を使うため、バッファのバインドを外す
    a_gl.glBindBuffer( GL.GL_ARRAY_BUFFER, 0 );
    a_gl.glBindBuffer( GL.GL_ELEMENT_ARRAY_BUFFER, 0 );

    // Load the vertex position
    a_gl.glEnableVertexAttribArray( _shader.getPositionLoc() );

    // Load the vertex data
    a_gl.glVertexAttribPointer( _shader.getPositionLoc(), 2, GL.GL_FLOAT, false, 2 * 4, vertexBuffer );

    a_gl.glEnable( GL.GL_TEXTURE_2D );
    a_gl.glActiveTexture( GL.GL_TEXTURE0 );
    final CachedTexture _cached = (CachedTexture) textureCache.get( src );
    int tid;
    // On a miss or a context change a fresh id is made, and the image's cache entry is replaced.
    if ( ( _cached == null ) || ( _cached.context != a_gl ) ) {
      tid = uploadTexture( a_gl, src, -1 );
      textureCache.put( src, new CachedTexture( a_gl, src, tid ) );
    } else {
      // On a cache hit the pixels are still uploaded again into the same id, so changes to the
      // image show on every draw.
      tid = uploadTexture( a_gl, src, _cached.textureId );
    }
    // Bind the texture
    a_gl.glBindTexture( GL.GL_TEXTURE_2D, tid );
    a_gl.glTexParameteri( GL.GL_TEXTURE_2D, GL2.GL_TEXTURE_MAG_FILTER, GL2.GL_NEAREST );
    a_gl.glTexParameteri( GL.GL_TEXTURE_2D, GL2.GL_TEXTURE_MIN_FILTER, GL2.GL_NEAREST );

    // Set the texture sampler
    a_gl.glUniform1i( _shader.getTextureLoc(), 0 );

    // Load the MVP matrix
    final FloatBuffer _matrixBuffer = Buffers.newDirectFloatBuffer( IDENTITY_MATRIX );
    a_gl.glUniformMatrix4fv( _shader.getMatrixLoc(), 1, false, _matrixBuffer );
    // The shader gets the image size in pixels.
    a_gl.glUniform2f( _shader.getTexSizeLoc(), src.getWidth(), src.getHeight() );

    // Draw the quad
    a_gl.glDrawElements( GL.GL_TRIANGLES, 6, GL.GL_UNSIGNED_SHORT, indexBuffer );

    //成功か否かの report文
    JoglUtil.reportError( a_gl, "GLDrawPixels" );
  }

  //setupTexture だけではなく、いつもの updateTexture 的処理も行う.
  private static int uploadTexture( final GL2 a_gl, final BufferedImage a_src, final int a_textureID ) {
    // A negative id means none yet, and a new texture is generated.
    int _tid = a_textureID;
    final int[] _intData = ImageUtil.getIntPixels( a_src );
    if ( _tid < 0 ) {
      _tid = JoglUtil.genTexture( a_gl );
    }
    // The shared pixelBuffer is passed in and replaced by the filled buffer that is returned.
    pixelBuffer = JoglUtil.toIntBuffer( pixelBuffer, _intData );
    // Bind the texture to make it active
    a_gl.glBindTexture( GL2.GL_TEXTURE_2D, _tid );
    // 4バイト単位の設定を 1バイト単位にして、データ長をカバーする
    a_gl.glPixelStorei( GL2.GL_UNPACK_ALIGNMENT, 1 );
    // BGRA with UNSIGNED_INT_8_8_8_8_REV reads each packed int as ARGB, matching the int pixel
    // array.
    a_gl.glTexImage2D( GL.GL_TEXTURE_2D, 0, GL.GL_RGBA, a_src.getWidth(), a_src.getHeight(), 0, GL2.GL_BGRA, GL2.GL_UNSIGNED_INT_8_8_8_8_REV, pixelBuffer );
    JoglUtil.reportError( a_gl, "setupTexture of GLDrawPixels" );
    return _tid;
  }
}
