/*
 * Draws a lit GLUT solid cone, whose base lies in the z=0 plane and apex at z=height, so the
 * bounds span ±radius in x and y and 0..height in z.
 */
package jp.lanlanex.design.jogl.scene;

import com.jogamp.opengl.util.gl2.GLUT;

import javax.media.opengl.GL2;

import jp.lanlanex.design.jogl.GlContext;

/**
 * 円錐のNode
 */
class SimpleNodeCone extends SimpleNode

{
	private double radius, height;
	private int slices, stacks;

	@Override
	public void render(final GlContext context) {
		final GLUT glut = context.getGlut();
		context.getGl().glEnable(GL2.GL_LIGHTING);
		glut.glutSolidCone(radius, height, slices, stacks);
	}

	@Override
	protected void computeBounds() {
		bounds = new Box3D(-radius, radius, -radius, radius, 0, height);
	}
}
