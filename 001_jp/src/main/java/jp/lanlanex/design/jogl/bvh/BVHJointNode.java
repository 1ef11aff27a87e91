/*
 * Draws one skeleton joint in the scene graph. It draws a thin cylinder from the parent's origin
 * to the scaled offset and a sphere at the joint. It then applies this joint's channel values as
 * rotations and translations, and draws small spheres at each child offset and the container's
 * child nodes. One glPushMatrix and glPopMatrix pair encloses all of it, so the offset and channel
 * transform reach this joint's children but not its siblings.
 */
package jp.lanlanex.design.jogl.bvh;

import java.util.ArrayList;

import javax.media.opengl.GL2;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.jogl.GLMatrix;
import jp.lanlanex.design.jogl.GlContext;
import jp.lanlanex.design.jogl.JoglUtil;
import jp.lanlanex.design.jogl.scene.AbstractContainerNode;
import jp.lanlanex.design.jogl.scene.Box3D;
import jp.lanlanex.design.jogl.scene.NodeRef;

public class BVHJointNode extends AbstractContainerNode {
    private static final long serialVersionUID = 1L;


    /**
     * The index in this array is the channel id that applyChannel switches on; for example, 4 is
     * Yposition.
     */
    public static final String[] CHANNEL_NAMES = new String[] {
            "Xrotation", "Yrotation", "Zrotation", "Xposition", "Yposition",
            "Zposition" };

    float[] offset;
    /**
     * channels and values are parallel: values[i] is applied for channel id channels[i], in array
     * order.
     */
    int[]channels;
    ArrayList children; 
	float scale;
	float[] values;

	/**
	 * Shared by every joint; the connecting cylinder uses 0.3 of this radius, which is 0.009.
	 */
	static float jointRadius = 0.03f;
	static int sphereSlices = 20;

	/**
	 * Rotations take the value as given, while positions are multiplied by scale, so with scale
	 * 0.1 an Xposition of 20 translates by 2. Ids outside 0 to 5 are ignored.
	 */
	private void applyChannel(GLMatrix matrix, int channel, float value) {
        // chanelId:0はXrotation
        switch (channel) {
        case 0:
            matrix.rotateX(value);
            break;
        case 1:
            matrix.rotateY(value);
            break;
        case 2:
            matrix.rotateZ(value);
            break;
        case 3:
            matrix.translate(value*scale, 0, 0);
            break;
        case 4:
            matrix.translate(0, value*scale, 0);
            break;
        case 5:
            matrix.translate(0, 0, value*scale);
            break;
        }
	}

	@Override
	public void render(GlContext context) {
		NodeRef[] refs = getNodes();

		GL2 gl = context.getGl();
		
		gl.glPushMatrix();
		// 棒かけ。
		JoglUtil.setMaterialColor(gl, LDColor.r);
		// The cylinder is drawn before the offset translation, so it runs from the parent's origin
		// to the joint; offset 10,0,0 with scale 0.1 ends at 1,0,0.
		JoglUtil.drawCylinder(gl, 0, 0, 0, offset[0] * scale, offset[1] * scale,
				offset[2] * scale, jointRadius * 0.3, sphereSlices);

		// jointの位置に移動する
		gl.glMultMatrixd(GLMatrix.translation(offset[0] * scale, offset[1] * scale,
				offset[2] * scale).getMatrix(), 0);

		
		//メインboneの球
		JoglUtil.setMaterialColor(gl, LDColor.p);
		context.getGlut().glutSolidSphere(jointRadius, sphereSlices, sphereSlices);
		
		//座標変換を行なう。		
		GLMatrix matrix = new GLMatrix();
        // Channels are composed in file order into one matrix, and reordering them changes the
        // result because rotations and translations do not commute.
        for(int i = 0; i < channels.length; i++){
        	applyChannel(matrix,channels[i], values[i]);
        }
        gl.glMultMatrixd(matrix.getMatrix(), 0);
		// childrenのbone球 
		JoglUtil.setMaterialColor(gl, LDColor.n); 
		// The untyped children list is cast to JointOffset, so it must hold only JointOffset
		// entries.
		for(JointOffset child: (ArrayList<JointOffset>) this.children){
			gl.glPushMatrix();
				gl.glMultMatrixd(GLMatrix.translation(child.offset[0] * scale, 
						child.offset[1] * scale,
						child.offset[2] * scale).getMatrix(), 0);
				context.getGlut().glutSolidSphere(jointRadius, sphereSlices, sphereSlices);
	        gl.glPopMatrix();
	        
		}
		for (int i = 0; i < refs.length; i++) {
			NodeRef ref = refs[i];
			if (ref.isVisible()) {
				gl.glPushMatrix();
				gl.glMultMatrixd(ref.getTransform().getMatrix(), 0);
				ref.getNode().render(context);
				// Unlike ContainerNode, this draws each visible child's bounds whatever showBoxes
				// is set to.
				renderBox(context, gl, ref);
				gl.glPopMatrix();
			}
		}

		gl.glPopMatrix();
	}

	@Override
	public Box3D getBounds(){
	  // Always an all-zero box, which Box3D.render skips as degenerate.
	  return new Box3D();
	}
    
	private void renderBox(GlContext context, GL2 gl, NodeRef ref){
	  JoglUtil.setColor(gl, LDColor.l);
	  Box3D box = ref.getNode().getBounds();
	  if(box != null){
	    box.render(context);
	  }else{
	    System.out.println("box is null");
	  }
	}

}
