/*
 * Holds one OpenGL framebuffer whose colour attachment is a single-channel red texture of a fixed
 * width and height, used as a target for drawing masks. The constructor only records the size and
 * sets both ids to -1. create must run on a current GL context before bind, unbind or getTextureId
 * give usable values, and MaskManager calls it right after construction.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;

/**
 * マスク描き込み用のバッファ(FBO)クラス。
 */
public class MaskBuffer {
	
	/**
	 * One-element arrays because the GL gen calls write their ids into an array; each holds -1
	 * until create runs.
	 */
	int[] framebufferId; 
	int width, height;

	int[] textureId;
	
	final MaskManager owner;
	public MaskBuffer(MaskManager m , int width, int height )
	{
		owner = m;
		framebufferId = new int[] { -1 };
		textureId = new int[] { -1 };
		this.width = width;
		this.height = height;
	}

	public void create(GL2 gl) {
		gl.glGenFramebuffers(1, framebufferId, 0);
		gl.glBindFramebuffer(GL2.GL_FRAMEBUFFER, framebufferId[0]);

		gl.glGenTextures(1, textureId, 0);	
		gl.glBindTexture(GL.GL_TEXTURE_2D, textureId[0]);
		// Passing null allocates width by height single-channel bytes without uploading any data;
		// linear filtering and edge clamping then apply whenever the mask is sampled.
		gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, GL2.GL_RED, width, height, 0, GL2.GL_RED, GL.GL_UNSIGNED_BYTE, null);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, GL.GL_CLAMP_TO_EDGE);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_CLAMP_TO_EDGE);

		// Attaching the texture sends everything drawn while this framebuffer is bound into it,
		// which getTextureId then exposes for sampling.
		gl.glFramebufferTexture2D(GL.GL_FRAMEBUFFER, GL.GL_COLOR_ATTACHMENT0, GL.GL_TEXTURE_2D, textureId[0], 0);

		// Both bindings are reset so that later GL calls neither change this texture nor draw into
		// the mask by accident.
		gl.glBindTexture(GL.GL_TEXTURE_2D, 0);

		gl.glBindFramebuffer(GL2.GL_FRAMEBUFFER, 0);

		int s = gl.glCheckFramebufferStatus(GL2.GL_FRAMEBUFFER);
		if (gl.glCheckFramebufferStatus(GL2.GL_FRAMEBUFFER) != GL.GL_FRAMEBUFFER_COMPLETE) {
			System.err.println("failed to create FBO : " + s);
		}
	}
	public void bind(GL2 gl){
		gl.glBindFramebuffer(GL2.GL_FRAMEBUFFER, framebufferId[0]);
	}
	public void unbind(GL2 gl){
		gl.glBindFramebuffer(GL2.GL_FRAMEBUFFER, 0);
	}

	public int getTextureId() {
		return textureId[0];
	}
}
