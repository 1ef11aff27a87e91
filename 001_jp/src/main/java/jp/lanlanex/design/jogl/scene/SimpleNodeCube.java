/*
 * Draws a lit GLUT solid cube of edge length size centered at the origin, and reports bounds built
 * from that size.
 */
package jp.lanlanex.design.jogl.scene;

import com.jogamp.opengl.util.gl2.GLUT;

import javax.media.opengl.GL2;

import jp.lanlanex.design.jogl.GlContext;

/**
 * 立方体のNode
 *
 */
class SimpleNodeCube extends SimpleNode

{
	private double size;

	@Override
	public void render(final GlContext context) {
		final GLUT glut = context.getGlut();
		context.getGl().glEnable(GL2.GL_LIGHTING);
		glut.glutSolidCube((float) size);
	}

	@Override
	protected void computeBounds() {
		bounds = new Box3D(size);
	}
}
