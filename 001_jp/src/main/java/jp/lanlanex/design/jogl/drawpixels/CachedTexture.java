/*
 * Records the texture id made for an image together with the GL context it was made in, so
 * DrawPixels reuses the id only for that same context.
 */
package jp.lanlanex.design.jogl.drawpixels;

import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;

import javax.media.opengl.GL2;

/**
 * 画像から生成したテクスチャ ID を、生成した GL コンテキストとともに保持します。
 */
class CachedTexture {

  public CachedTexture( final GL2 a_context, final BufferedImage a_imageSurface, final int a_textureID ) {
    super();
    context = a_context;
    image = new WeakReference( a_imageSurface );
    textureId = a_textureID;
  }

  GL2 context;
  WeakReference image;
  int textureId;
}
