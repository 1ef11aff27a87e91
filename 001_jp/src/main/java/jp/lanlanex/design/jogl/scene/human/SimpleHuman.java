/*
 * Draws a lit, single-colored human figure from three boxes and a stretched sphere at position,
 * scaled so the whole figure is height units tall. Every proportion is fixed for a 1.75-unit
 * figure, and the uniform scale height / 1.75 stretches all of them to the requested height. The
 * model's origin sits at the soles, centered between the legs.
 */
package jp.lanlanex.design.jogl.scene.human;

import com.jogamp.opengl.util.gl2.GLUT;

import javax.media.opengl.GL2;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.jogl.JoglUtil;
import jp.lanlanex.design.jogl.GlContext;
import jp.lanlanex.design.jogl.scene.AbstractNode;
import jp.lanlanex.design.jogl.scene.Box3D;
import jp.lanlanex.graphics.geom.Point3d;

public class SimpleHuman extends AbstractNode {
	double height = 1.75;
	Point3d position;
	LDColor color;
	double baseOffset = 0.1;

	public SimpleHuman() {
		position = new Point3d();
	}

	@Override
	public void render(GlContext context) {
		GL2 gl = context.getGl();
		GLUT glut = context.getGlut();
		// Lighting and light 0 are switched on here and stay on after render returns; the material
		// color is set once before any part is drawn, so every part shares it.
		gl.glEnable(GL2.GL_LIGHTING);
		gl.glEnable(GL2.GL_LIGHT0);

		JoglUtil.setMaterialColor(gl, color);

		gl.glPushMatrix();
		{
			gl.glTranslated(position.x, position.y, position.z);

			// Example: height 1.75 gives scale 1, and height 3.5 gives scale 2, which doubles
			// widths and depths as well as heights.
			gl.glScaled(height / 1.75, height / 1.75, height / 1.75);
			{
				double headGap = 0.05;
				double headHeight = 0.24;
				double headWidth = 0.18;
				double headDepth = 0.18;

				double legWidth = 0.1;
				double legDepth = 0.15;

				double legHeight = 0.8;

				double bodyWidth = 0.4;
				double bodyDepth = 0.15;
				// 1.75 - (0.24 + 0.8 + 0.05) = 0.66, so legs, body, gap and head stack to exactly
				// 1.75.
				double bodyHeight = 1.75 - (headHeight + legHeight + headGap);

				// The non-uniform glScaled calls distort normals, and GL_NORMALIZE rescales them
				// so lighting on the stretched cubes stays correct.
				gl.glEnable(GL2.GL_NORMALIZE);

				// 足
				{
					// 左足
					gl.glPushMatrix();
					{
						// glutSolidCube is centered on the origin, so lifting it by half the leg
						// height puts its bottom on y = 0; x = -0.1 with width 0.1 leaves a 0.1
						// gap between the legs.
						gl.glTranslated(-legWidth, legHeight * 0.5, 0);
						gl.glScaled(legWidth, legHeight, legDepth);
						glut.glutSolidCube(1);
					}
					gl.glPopMatrix();

					// 右足
					gl.glPushMatrix();
					{
						gl.glTranslated(legWidth, legHeight * 0.5 , 0);
						gl.glScaled(legWidth, legHeight, legDepth);
						glut.glutSolidCube(1);
					}
					gl.glPopMatrix();
				}

				// 胴体
				gl.glPushMatrix();
				{
					gl.glTranslated(0, legHeight + bodyHeight * 0.5, 0);
					gl.glScaled(bodyWidth, bodyHeight, bodyDepth);
					glut.glutSolidCube(1);
				}
				gl.glPopMatrix();

				gl.glDisable(GL2.GL_NORMALIZE);

				// 頭
				gl.glPushMatrix();
				{
					// The head center is 0.8 + 0.66 + 0.05 + 0.12 = 1.63, so its top reaches 1.75.
					gl.glTranslated(0, legHeight + bodyHeight + headGap + headHeight * 0.5, 0);
					// A sphere of radius 0.09 scaled by 0.24/0.18 in y becomes 0.24 tall, while
					// depth/width = 1 keeps z at 0.18.
					gl.glScaled(1, headHeight / headWidth, headDepth / headWidth);
					glut.glutSolidSphere(headWidth / 2, 20, 20);
				}
				gl.glPopMatrix();
			}
		}
		gl.glPopMatrix();
	}

	@Override
	public Box3D getBounds() {
		return new Box3D();
	}

	@Override
	public void copyFrom(Object state) {
	}

	@Override
	public Object duplicate() {
		return null;
	}

}
