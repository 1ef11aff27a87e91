/*
 * Draws a lit GLUT solid teapot and bounds it by ±1.65·size in x, ±0.8·size in y and ±size in z;
 * size 2 gives x ±3.3, y ±1.6, z ±2.
 */
package jp.lanlanex.design.jogl.scene;

import com.jogamp.opengl.util.gl2.GLUT;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import jp.lanlanex.design.jogl.GlContext;

/**
 * ティーポットのNode
 *
 */
class SimpleNodeTeapot extends SimpleNode

{
	private double size;

	@Override
	public void render(final GlContext context) {
		final GL gl = context.getGl();
		final GLUT glut = context.getGlut();
		gl.glEnable(GL2.GL_LIGHTING);
		glut.glutSolidTeapot((float) size);
	}

	@Override
	protected void computeBounds() {
		final double x = size * 1.65, y = size * 0.8;
		bounds = new Box3D(-x, x,
				-y, y,
				-size, size);
	}
}
