/*
 * Draws a marker for a perspective camera: a box-shaped body at the camera position turned to face
 * the target, a dotted line from position to target, and a small lit sphere at the target.
 * Lighting is switched off for the body and the line and back on for the sphere.
 */
package jp.lanlanex.design.jogl.scene.camera;

import com.jogamp.opengl.util.gl2.GLUT;

import javax.media.opengl.GL2;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.jogl.GLMatrix;
import jp.lanlanex.design.jogl.GlContext;
import jp.lanlanex.design.jogl.JoglUtil;
import jp.lanlanex.design.jogl.scene.AbstractNode;
import jp.lanlanex.design.jogl.scene.Box3D;
import jp.lanlanex.graphics.geom.Point3d;
import jp.lanlanex.graphics.geom.Vector3d;
import jp.lanlanex.util.MathUtil;

public class CameraPerspective extends AbstractNode
{
	double scale;

	/** カメラ位置 */
	Point3d position;
	/** 注視点 */
	Point3d target;
	/** 上向きベクトル */
	Vector3d up;
	/** オペレータの長さ */
	double size;

	@Override
	public void render(final GlContext context

	) {
		final GL2 gl = context.getGl();
		gl.glDisable(GL2.GL_LIGHTING); // 照明無効

		JoglUtil.setColor(gl, LDColor.z);
		drawBody(context, gl);

		/**
		 * カメラ方向の線 部分
		 */
		gl.glDisable(GL2.GL_LIGHTING); // 照明無効
		JoglUtil.setColor(gl, LDColor.p);
		/**
		 * 点線をセットする。
		 */
		gl.glEnable(GL2.GL_LINE_STIPPLE);
		// Factor 2 stretches each bit of the 16-bit pattern over two pixels.
		gl.glLineStipple(2, (short) 0xaaaa);

		gl.glBegin(GL2.GL_LINES);
		{
			gl.glVertex3d(position.x, position.y, position.z);
			gl.glVertex3d(target.x, target.y, target.z);
		}
		gl.glEnd();
		gl.glDisable(GL2.GL_LINE_STIPPLE);

		/**
		 * 注視点
		 */
		gl.glPushMatrix();
		gl.glTranslatef((float) target.x, (float) target.y, (float) target.z);
		final GLUT glut = context.getGlut();
		gl.glEnable(GL2.GL_LIGHTING); // 照明有効
		JoglUtil.setMaterialColor(gl, LDColor.l);
		// The target sphere's radius is a tenth of size, with 10 slices and 10 stacks.
		glut.glutSolidSphere(size * 0.1, 10, 10);
		gl.glPopMatrix();
	}

	private void drawBody(final GlContext context, final GL2 gl) {
		/**
		 * 本体
		 */
		gl.glPushMatrix();
		gl.glTranslated(position.x, position.y, position.z);
		// 既定の向き(-Z)から視線方向へ回転させる
		final Vector3d base = new Vector3d(0.0, 0.0, -1.0);
		final Vector3d direction = new Vector3d(position, target).normalize();
		// The cross product is zero when the view is along the Z axis; the identity rotation
		// is used for -Z, and a half turn about Y for +Z.
		final Vector3d axis = Vector3d.cross(base, direction).normalizeOrZero();
		// Example: direction (1,0,0) gives axis (0,-1,0) and angle π/2, so the body is turned 90°
		// about that axis.
		final double angle = base.angleTo(direction);
		final GLMatrix rotation = axis.isZero()
				? (angle > Math.PI / 2.0 ? GLMatrix.rotation(180.0, new Vector3d(0.0, 1.0, 0.0)) : new GLMatrix())
				: GLMatrix.rotation(angle * MathUtil.radToDeg, axis);
		// 上向きベクトルに合わせて視線方向まわりにひねる
		final Vector3d top = new Vector3d(0.0, 1.0, 0.0);
		final Vector3d upOnPlane = up.crossedWith(direction).orthogonalize(direction);
		rotation.transform(top, top);
		// OpenGL applies the last multiplied matrix first, so vertices are scaled, then turned by
		// rotation, then twisted about direction to bring the rotated top onto upOnPlane.
		gl.glMultMatrixd(GLMatrix.rotation(top.angleTo(upOnPlane) * MathUtil.radToDeg, direction).toArray(), 0);
		gl.glMultMatrixd(rotation.toArray(), 0);
		gl.glScaled(scale, scale, scale);
		final double halfWidth = size * 0.15;
		final double halfHeight = size * 0.2;
		final double lensLength = size * 0.15;
		final double lensHalf = halfWidth * 0.8;
		final double topHalf = halfWidth * 0.6;
		final double topHeight = size * 0.3;
		// With size 1, the body spans z 0.15..0.85 at ±0.15 by ±0.2, the lens is ±0.12 over z
		// 0..0.15, and the top block covers y 0.2..0.5 and z 0.41..0.59.
		final double center = size / 2.0;
		new Box3D(-halfWidth, halfWidth, -halfHeight, halfHeight, lensLength, size - lensLength).render(context);
		new Box3D(-lensHalf, lensHalf, -lensHalf, lensHalf, 0.0, lensLength).render(context);
		new Box3D(-topHalf, topHalf, halfHeight, halfHeight + topHeight, center - topHalf, center + topHalf).render(context);
		gl.glPopMatrix();
	}


	@Override
	public Box3D getBounds() {
		return new Box3D();
	}

	@Override
	public void copyFrom(final Object newState) {
	}

	@Override
	public Object duplicate() {
		return null;
	}

}
