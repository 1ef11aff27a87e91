package jp.lanlanex.design.jogl;

import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;

/**
 * Cache entry for one uploaded texture. The image and offscreen are held weakly, and the GL name
 * is deleted by releaseAllTextures, or by findTexture when it drops the stale entry.
 */
class TextureRef {

	WeakReference imageRef;
	WeakReference offscreenRef;
	int textureId;

	transient int creationOrder; // 生成順の番号

	final GLManager manager;
	
	public TextureRef( GLManager manager , OffscreenDrawable offscreen , BufferedImage image , int tid ) {

		this.manager = manager;
		this.creationOrder = 0;
		
		this.imageRef = new WeakReference(image);
		this.offscreenRef = new WeakReference(offscreen);

		this.textureId = tid;
		// Numbered from a static counter shared by all managers, so the order spans every thread.
		this.creationOrder = GLManager.nextTextureId++;
		
	}

	// 画像とオフスクリーンが一致するか調べる
	public boolean matches(OffscreenDrawable offscreen , BufferedImage image ) {
		// Compares by identity, not by pixel content.
		if (imageRef.get() == image && offscreenRef.get() == offscreen) {
			 return true;
		}
		return false;
	}

	// いずれかの参照が無効になっているか調べる
	public boolean isStale() {
		return ( imageRef.get() == null || offscreenRef.get() == null	);
	}

}
