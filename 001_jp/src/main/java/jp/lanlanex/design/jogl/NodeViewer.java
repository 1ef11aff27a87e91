/*
 * Viewer that renders one scene node on top of the base display. After the parent's display, it
 * applies the view transform, the optional grid and axes, and the model, then renders the node
 * through a new GlContext wrapping the same GL.
 */
package jp.lanlanex.design.jogl;

import javax.media.opengl.GLAutoDrawable;

import jp.lanlanex.design.jogl.scene.INode3D;

class NodeViewer extends JoglViewer
{
    private final INode3D node;

    NodeViewer(String viewerId, INode3D node)
    {
        super(viewerId);
        this.node = node;
    }
    
    @Override
    public void display(GLAutoDrawable aDrawable)
    {
        super.display(aDrawable);

        this.gl.glPushMatrix(); // Push the current matrix, store to the stack.
        this.applyTransform();

        if (this.showGrid) super.drawGrid(this.gl);
        if (this.showAxes) super.drawAxes(this.gl);

        model.draw(this.gl);

        GlContext context = new GlContext(this.gl);
        node.render(context);
        
        this.gl.glPopMatrix(); // Pop the matrix
    }
}
