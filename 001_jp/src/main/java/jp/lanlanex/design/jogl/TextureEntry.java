/*
 * Holds a texture together with the GL2 context it was created on and optional TextureData;
 * uploadTexture stores one per uploaded texture.
 */
package jp.lanlanex.design.jogl;

import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.TextureData;

import javax.media.opengl.GL2;

/**
 * ＯｐｅｎＧＬのテクスチャのキャッシュエントリ
 */
class TextureEntry {
	
	/** テクスチャオブジェクト */
	Texture texture;
	/**
	 * uploadTexture always passes null here.
	 */
	TextureData textureData = null;
	
	/** テクスチャを生成したOpenGLコンテキスト */
	GL2 gl;

	/**
	 * インスタンスの生成
	 * 
	 * @param texture
	 * @param gl
	 * @param textureData
	 */
	TextureEntry( Texture texture, GL2 gl, TextureData textureData ) {
		this.texture = texture;
		this.gl = gl;
		this.textureData = textureData;
	}
}
