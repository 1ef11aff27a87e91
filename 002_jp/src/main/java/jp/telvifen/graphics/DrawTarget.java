package jp.telvifen.graphics;

import javax.media.opengl.GL2;

import jp.telvifen.Live2DFlags;
import jp.telvifen.render.Live2DRenderState;

/**
 * Draws the textured meshes of a model through GL2, with the model's matrix as projection.
 */
public class DrawTarget
{
	GL2 gl;
	float[] matrix;
	GLTextureManager textures;
	boolean active = false;

	public void setTextures(GLTextureManager textures)
	{
		this.textures = textures;
	}

	public void setGL(GL2 gl)
	{
		this.gl = gl;
		if (textures != null) {
			textures.setGL(gl);
		}
	}

	public void setMatrix(float[] matrix)
	{
		this.matrix = matrix;
	}

	/**
	 * Loads the model's matrix (column-major 4x4, model to clip coordinates); finish restores the
	 * caller's matrices.
	 */
	public void setup()
	{
		gl.glMatrixMode(GL2.GL_PROJECTION);
		gl.glPushMatrix();
		if (matrix != null) {
			gl.glLoadMatrixf(matrix, 0);
		}
		else {
			gl.glLoadIdentity();
		}
		gl.glMatrixMode(GL2.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		if (Live2DRenderState.isEnabled()) {
			gl.glEnable(GL2.GL_TEXTURE_2D);
			gl.glEnable(GL2.GL_BLEND);
			gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
			gl.glDisable(GL2.GL_CULL_FACE);
		}
		active = true;
	}

	/**
	 * One textured mesh: indices name the vertices of the triangles, points holds x, y and uvs
	 * u, v per vertex.
	 */
	public void drawTexture(int texNo, float opacity, short[] indices, float[] points, float[] uvs)
	{
		gl.glBindTexture(GL2.GL_TEXTURE_2D, textures == null ? 0 : textures.getTextureId(texNo));
		int filter = Live2DFlags.enabled ? GL2.GL_LINEAR : GL2.GL_NEAREST;
		gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MIN_FILTER, filter);
		gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MAG_FILTER, filter);
		gl.glColor4f(1, 1, 1, opacity);
		gl.glBegin(GL2.GL_TRIANGLES);
		for (int i = 0; i < indices.length; i++) {
			int v = indices[i] & 0xffff;
			gl.glTexCoord2f(uvs[v * 2], uvs[v * 2 + 1]);
			gl.glVertex2f(points[v * 2], points[v * 2 + 1]);
		}
		gl.glEnd();
	}

	public void finish()
	{
		if (!active) return;
		active = false;
		gl.glBindTexture(GL2.GL_TEXTURE_2D, 0);
		gl.glMatrixMode(GL2.GL_MODELVIEW);
		gl.glPopMatrix();
		gl.glMatrixMode(GL2.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL2.GL_MODELVIEW);
	}
}
