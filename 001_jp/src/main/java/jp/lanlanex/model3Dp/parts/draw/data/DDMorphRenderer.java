/*
 * Base for renderers that draw a DDMorph through a Graphics2D, given DrawParam and
 * ModelDrawContext; DDMorph creates one lazily in drawWithRenderer. Subclasses share the two large
 * static scratch arrays and can call applyBlendFunc to set GL blending from the morph's blendMode.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import java.awt.Graphics2D;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.model3Dp.ModelDrawContext;

public abstract class DDMorphRenderer
{
	static float[] tmpVertexBuffer = new float[1000000];
	static float[] tmpIndexBuffer = new float[1000000];
	
	protected DDMorph morph;
	
	protected DDMorphRenderer(DDMorph morph)
	{
		this.morph = morph;
	}
	
	/**
	 * @param graphics Graphics2D
	 * @param param DrawParam
	 * @param mdc ModelDrawContext
	 */
	public abstract void draw(Graphics2D graphics, DrawParam param, ModelDrawContext mdc);
	
	protected void applyBlendFunc(GL2 gl)
	{
		// The local flag is fixed at true, so the premultiplied factors are used regardless of
		// DDMorph.premultiplied.
		boolean premultiplied = true;
		int sr, dr, sa, da;
		
		// Mode 1 adds the source to the destination colour, and mode 2 multiplies by it; both keep
		// destination alpha, since their alpha factors are ZERO and ONE. Any other value,
		// including 0, is ordinary source-over.
		switch (morph.blendMode)
		{
			case 1:
				// additive
				sr = (premultiplied) ? GL.GL_ONE : GL.GL_SRC_ALPHA;
				dr = GL.GL_ONE;
				sa = GL.GL_ZERO;
				da = GL.GL_ONE;
				break;
				
			case 2:
				// multiplicative
				if (premultiplied)
				{
					sr = GL.GL_DST_COLOR;
					dr = GL.GL_ONE_MINUS_SRC_ALPHA;
				}
				else
				{
					sr = GL.GL_ZERO;
					dr = GL.GL_SRC_COLOR;
				}
				sa = GL.GL_ZERO;
				da = GL.GL_ONE;
				break;
				
			default:
				sr = (premultiplied) ? GL.GL_ONE : GL.GL_SRC_ALPHA;
				dr = GL.GL_ONE_MINUS_SRC_ALPHA;
				sa = GL.GL_ONE;
				da = GL.GL_ONE_MINUS_SRC_ALPHA;
				break;
		}
		
		gl.glEnable(GL.GL_BLEND);
		gl.glBlendFuncSeparate(sr, dr, sa, da);
	}
}
