/*
 * Carries what a layer's draw call needs: the renderer, the target bounds, the starting transform,
 * quality and clip options, a visibility flag that ContainerLayer checks before clip culling, and
 * a free-form property map. It also drives an optional OpenGL offscreen pass through LDGLManager.
 * glBegin2 sets up the context and view, layers draw through getGl, and glEnd2 copies the
 * offscreen image back with glBitBlt2 when a flush is pending, then releases the context. The
 * constructors take bounds from a component, from a drawing rectangle cut to the renderer's clip
 * (the whole image when none is given), or leave them empty.
 */
package jp.lanlanex.design.layer.core;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.media.opengl.GL2;
import javax.media.opengl.glu.GLU;
import javax.swing.JComponent;

import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.design.jogl.LDGLManager;
import jp.lanlanex.graphics.DrawContext;
import jp.lanlanex.graphics.GraphicsRenderer;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.util.DebugUtil;

public class DrawParam implements DrawContext {
	private static boolean debug = false;
	static {
		if (debug && DebugUtil.getDeveloperMode()) System.out.println(" < DEBUG : jp.lanlanex.design.layer.core.DrawParam > ");
	}
	public static boolean initialized = false;

	/**
	 * Always a GraphicsRenderer; the constructors wrap any other Graphics.
	 */
	GraphicsRenderer renderer;
	LDGLManager glManager = null;
	/**
	 * glInit2 asks LDGLManager for an instance at most once. After a thrown failure nulls
	 * glManager, later calls return false without retrying.
	 */
	boolean glInitAttempted = false;

	GL2 gl;
	boolean glActive;

	Component component;
	BufferedImage offscreenImage;

	/**
	 * glInit2 sizes the GL offscreen buffer to this width and height, and glBitBlt2 draws the
	 * result at this x and y.
	 */
	final LDRect bounds = new LDRect();
	/**
	 * Built from the renderer's transform at construction; glBitBlt2 sets it again before drawing
	 * the image.
	 */
	UndoableTransform transform;

	/**
	 * True for the constructors that take a component or an image, false for the renderer-only
	 * one.
	 */
	final boolean hasTarget;
	boolean visible = true;
	int quality = 2;
	boolean clipEnabled = true;
	boolean preserveState;
	boolean fastPath = false;

	/**
	 * glEnd2 flushes when this is set and the depth returns to 0; glBitBlt2 clears it.
	 */
	boolean flushPending = false;
	boolean cropped = false;
	Shape clipShape = null;
	/**
	 * Nesting count of glBegin2 and glEnd2 calls; glEnd2 acts only when it drops back to 0.
	 */
	int glDepth = 0;

	public void setClipShape(Shape clipShape) {
		this.clipShape = clipShape;
	}
	/**
	 * Copies only the three rendering options; renderer, bounds, GL state and properties stay as
	 * they are.
	 */
	public void copyFrom(DrawParam src) {
		this.clipEnabled = src.clipEnabled;
		this.quality     = src.quality;
		this.preserveState = src.preserveState;
	}

	public boolean isCropped(){
		return cropped;
	}
	public void setCropped(boolean c){
		cropped = c;
	}

	public LDGLManager getGlManager2() {
		if (debug) System.out.println("DrawParam # getGlManager() ");
		// Expects a call between glBegin2 and glEnd2; the check runs only with assertions enabled.
		assert glDepth > 0;

		return  glManager;
	}
	public GL2 getGl(){
		return gl;
	}
	/**
	 * Returns true and marks GL active only after glInit2 succeeds; each successful call is to be
	 * paired with glEnd2, which releases the context.
	 */
	public boolean glBegin2() {
		if (debug) System.out.println("DrawParam # glBegin() ");
		glDepth = 0;
		if (glDepth == 0) {
			if (glInit2()) {
				glDepth++;
				setGlActive(true);
				return true;
			} else {
				return false;
			}
		} else {
if (debug) System.out.printf("*********************** glBegin  glStack is not 1\t\t\t\t\t@@DrawParam\n");    //  @@@
			return false;
		}
	}

	public void glEnd2() {
		if (debug) System.out.println("DrawParam # glEnd() ");
		glDepth--;
		if (glDepth == 0) {
			// glBitBlt2 runs before releaseGL, so the image is taken from the manager while the
			// context is still held.
			if (isFlushPending() )	glBitBlt2();//フラッシュ待ちだったら、フラッシュ
			if (glManager != null) {
				glManager.releaseGL();
			}
		} else {
if (debug) System.out.printf("*********************** glEnd  glStack is not 0\t\t\t\t\t@@DrawParam\n");    //  @@@
		}
	}

	/**
	 * Returns false, leaving GL unused for this pass, when no manager can be had, no offscreen
	 * buffer can be made at the bounds' size, or no GL2 is available. Any Throwable also drops
	 * glManager.
	 */
	private boolean glInit2() {
		try {
			if (debug) System.out.println("DrawParam # glInit() ");
			if (glManager == null) {
				if (glInitAttempted) {
					return false;
				}
				glInitAttempted = true;
				glManager = LDGLManager.getInstance();
				assert glManager != null;
			}

			if (!glManager.initOffscreen(bounds.width, bounds.height)) {
				System.err.printf("failed to init offscreen\t\t\t\t\t@@DrawParam\n");    //  @@@
				return false;
			}

			UndoableRectangle vp = glManager.getViewport();
			gl = glManager.getGL();
			if (gl == null) {
				return false;
			}

			// Projection comes from the manager's viewport; the modelview set below centres the
			// camera on it.
			LDGLManager.setProjection(gl, vp);

			gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT)   ;
			GLU glu = new GLU();

			// 2D compositing setup: no depth test, depth writes or face culling, source-over alpha
			// blending, and textures modulated by the current color.
			gl.glDisable(GL2.GL_DEPTH_TEST);
			gl.glDepthMask(false);
			gl.glDisable(GL2.GL_CULL_FACE);
			gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
			gl.glEnable(GL2.GL_BLEND);
			gl.glTexEnvf(GL2.GL_TEXTURE_ENV, GL2.GL_TEXTURE_ENV_MODE, GL2.GL_MODULATE );

			gl.glMatrixMode(GL2.GL_MODELVIEW);
			gl.glLoadIdentity();
			// For an 800x600 viewport the eye sits at (400,300,1) looking at (400,300,0) with y
			// up, so the view is centred on the buffer.
			double nx = vp.width / 2.0;
			double ny = vp.height / 2.0;
			glu.gluLookAt(nx, ny, 1.0, nx, ny, 0.0, 0.0, 1.0, 0);//目の位置（実体）、視点（画像の中心）、ベクトル（基本は縦方向なのでｙ＝１）
		} catch (Throwable e) {
			glManager = null;
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void glClearBuffers() {
		// Alpha is 0 as well, so the cleared buffer is fully transparent.
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);//黒にする
		gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);//すべて黒消しする
	}

	public void glDrawImageToOffscreen(){
		if (debug) System.out.println("DrawParam # glDrawImageToGLOffscreen() ");
		// Does nothing unless this was built with an offscreen image and a manager exists.
		if (offscreenImage == null) return;
		if (glManager == null) return;
		glManager.setImage(offscreenImage);
	}

	public void glBitBlt2() {
		if (debug) System.out.println("DrawParam # glBitBlt() ");
		if (glManager == null) return;
		BufferedImage image = glManager.getImage();

		// The renderer's state is saved and restored around the copy, so the transform and
		// interpolation hint set here do not stay in effect.
		GraphicsState gState = GraphicsUtil.saveState(renderer);
		float alpha = 1;

		if(alpha != 1.0f) {
			renderer.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		}

		renderer.setTransform(getTransform());
		// Nearest-neighbour sampling copies the GL pixels without smoothing.
		renderer.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		renderer.drawImage(image, bounds.x, bounds.y, null);
		GraphicsUtil.restoreState(renderer, gState);
		setFlushPending(false);
	}

	public boolean isGlActive(){ return glActive; }
	public void setGlActive(boolean b){
		glActive = b;
	}

	public void setVisible(boolean v) {
		visible = v;
	}
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Free-form values for layers in one pass; HashMap compares keys with equals and allows null
	 * keys and values.
	 */
	HashMap properties = new HashMap();
	public void setProperty(Object key, Object val) {
		properties.put(key, val);
	}
	public Object getProperty(Object key) {
		return properties.get(key);
	}

	public DrawParam(Graphics renderer,Component target){
		super();
		this.renderer = (renderer instanceof GraphicsRenderer) ? (GraphicsRenderer) renderer : new GraphicsRenderer(renderer);
		this.component = target;
		this.transform = new UndoableTransform(this.renderer.getTransform());
		// A JComponent gives only its visible rectangle; other components give their full bounds.
		if(target instanceof JComponent) {
			bounds.setRect(((JComponent) target).getVisibleRect());
		} else {
			target.getBounds(bounds);
		}
		this.hasTarget = true;

		initOffscreen();
	}

	private void initOffscreen() {
		if (false) {
			LDGLManager manager = LDGLManager.getInstance();
			if (!manager.initOffscreen(bounds.width, bounds.height)) {
				System.err.printf("failed to init offscreen\t\t\t\t\t@@DrawParam\n");    //  @@@
				return;
			}

			manager.getGL();
			manager.releaseGL();
		}
	}

	public DrawParam(Graphics render, BufferedImage offScreen, LDRect drawRect){
        super();
		this.renderer = (render instanceof GraphicsRenderer) ? (GraphicsRenderer) render : new GraphicsRenderer(render);
		this.offscreenImage = offScreen;
		this.transform = new UndoableTransform(this.renderer.getTransform());

		bounds.setRect(drawRect);
		// Bounds are cut to the renderer's clip: a (0,0,100,100) rectangle under a (50,50,200,200)
		// clip becomes (50,50,50,50). With no clip the rectangle is kept as given.
		Rectangle clipBounds = this.renderer.getClipBounds();
		if(clipBounds != null) {
			LDRect.intersect(this.bounds, clipBounds, this.bounds);
		}
		this.hasTarget = true;
		initOffscreen();
	}
	public DrawParam(Graphics r, BufferedImage i){
		// The whole image is the drawing rectangle.
		this(r, i, new LDRect(0, 0, i.getWidth(), i.getHeight()));
	}
	public DrawParam(Graphics r){
        super();
		this.renderer = (r instanceof GraphicsRenderer) ? (GraphicsRenderer) r : new GraphicsRenderer(r);
		this.transform = new UndoableTransform(this.renderer.getTransform());
		 // Empty bounds, and hasTarget is false.
		 bounds.setRect(0,0,0,0);
		this.hasTarget = false;
	}
	@Override
	public GraphicsRenderer getRenderer() {
		return renderer;
	}

	public LDRect getBounds() {
		return bounds;
	}

	public UndoableTransform getTransform() {
		return transform;
	}

	public boolean isComponentTarget() {
		return hasTarget;
	}

	public boolean isPreserveState() {
		return preserveState;
	}

	public void setPreserveState(boolean preserveState) {
		this.preserveState = preserveState;
	}

	@Override
	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public boolean isClipEnabled() {
		return clipEnabled;
	}

	public void setClipEnabled(boolean clipEnabled) {
		this.clipEnabled = clipEnabled;
	}

	public boolean isFlushPending() {
		return flushPending;
	}

	public void setFlushPending(boolean flushPending) {
		this.flushPending = flushPending;
	}
}
