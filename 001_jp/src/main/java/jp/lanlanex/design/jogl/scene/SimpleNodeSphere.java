/*
 * Draws a lit GLUT solid sphere centered at the origin with the given radius, slices and stacks,
 * and reports bounds built from the radius.
 */
package jp.lanlanex.design.jogl.scene;

import com.jogamp.opengl.util.gl2.GLUT;

import javax.media.opengl.GL2;

import jp.lanlanex.design.jogl.GlContext;

/**
 * 球のNode
 *
 */
class SimpleNodeSphere extends SimpleNode

{
	private double radius;
	private int slices, stacks;

	@Override
	public void render(final GlContext context) {
		final GLUT glut = context.getGlut();
		context.getGl().glEnable(GL2.GL_LIGHTING);
		glut.glutSolidSphere(radius, slices, stacks);
	}

	@Override
	protected void computeBounds() {
		bounds = new Box3D(radius);
	}
}
