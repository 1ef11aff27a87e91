/*
 * Carries the drawing state that a layer renders with: a GraphicsContext wrapping the supplied
 * Graphics, the transform captured from it at construction, a view rectangle, mode, smooth and
 * dirty flags, and a key-value options map. The constructors that take a Component or a
 * BufferedImage make the instance offscreen and size the view rectangle from the component's
 * visible area or from the image, cut to the current clip. The Graphics-only constructor makes it
 * onscreen with an empty rectangle. For GL work, begin() gets the shared GLManager, sizes its
 * offscreen buffer to the view rectangle and sets up blending and a camera; end() then draws the
 * GL image back through the Graphics if needsBlit is set, and releases GL. Mask groups save the
 * Graphics clip once, restore it for each group and clip to the layer shape when a group closes;
 * finish() puts the saved clip back.
 */
package jp.lanlanex.design.layer.core;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.glu.GLU;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.design.jogl.GLManager;
import jp.lanlanex.graphics.DrawTarget;
import jp.lanlanex.graphics.GraphicsContext;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.util.DebugUtil;

/**
 * 描画中に必要なパラメータを保持するクラスです。
 * Graphics,Dimensions,Transform,modeを保持し、
 * Layerの描画時にグローバルに参照されるため、
 * オンスクリーン/オフスクリーンによって、描画先が変わったとしても、
 * この値を参照することで、書き替えることなく、動作可能である。
 * */
public class DrawParam implements DrawTarget{

	/**
	 * Gates only console tracing.
	 */
	private static boolean DEBUG=false;
	static{
		if(DEBUG&&DebugUtil.isDeveloperMode() ) System.out.println(" < DEBUG : jp.lanlanex.design.layer.core.DrawParam > ");
	}
	
	public static boolean flag = false;
	
	/**
	 * Target of every drawing call here; the constructors wrap any Graphics that is not already a
	 * GraphicsContext.
	 */
	GraphicsContext graphics; 

	/**現在の描画先。*/
	GLManager glManager = null;
	
	/**
	 * Set by the first init() that finds no manager, so later begin() calls return false rather
	 * than asking GLManager again. Because init() clears glManager on any exception, GL stays off
	 * for this instance after a failure.
	 */
	boolean glInitAttempted = false;
	/** HRDwareAcceleration 処理を行うときに転送する */ 
	GL2 gl;
	
	/** 次の動作が実行可能な状態か */ /* プリミティブの実行を許可する。*/
	boolean ready;
	Component component;
	BufferedImage targetImage;
	/**
	 * Device-pixel view rectangle: its width and height size the GL offscreen buffer in init(),
	 * and its x and y are where blit() draws the GL image.
	 */
	final LDRect rect=new LDRect();
	
	/**現在のTransform行列。*/
	AffineMatrix transform; 
	
	/**スクリーン/オフスクリーン*/
	final boolean offscreen;
	
	
	boolean enabled = true;
	int mode = 2;
	boolean smooth = true;
	
	boolean dirty;
	
	boolean locked = false;
	
	/**
	 * When true, end() copies the GL image onto the Graphics; blit() resets it to false.
	 */
	boolean needsBlit = false;
	
	
	Shape shape = null;
	
	public void setShape(Shape shape) {
		this.shape = shape;
	}

	/** 描画先のクリップ（デバイス座標）。未設定なら null */
	public Shape getLayerClip() {
		return shape;
	}

	/** クリップ形状が設定されているとき、マスクグループごとに描画する */
	public boolean isClipping() {
		return shape != null;
	}

	/** 描画先があるか。オフスクリーンでは空でない描画範囲も要る */
	public boolean isRenderable() {
		// Onscreen instances need only a Graphics; offscreen ones also need a non-empty view
		// rectangle, so a 0x0 image gives false.
		return graphics != null && ( !offscreen || !rect.isEmpty() );
	}

	/**
	 * マスクグループ。マスク描画中は DRAW_PARAM_FLAG_DDMORPTH_IS_MASK を立て、
	 * グループを閉じると以降の描画をクリップ形状で切り抜く。finish() で元のクリップに戻す。
	 */
	Shape savedClip = null;
	/**
	 * Guards savedClip so that a repeated beginFirstMask() keeps the clip from before the first
	 * group, not one already narrowed by a group.
	 */
	boolean clipSaved = false;

	public boolean isMaskPass() {
		// Reads through isOption(), so the flag counts as set only when a Boolean true is stored
		// under the key.
		return isOption("DRAW_PARAM_FLAG_DDMORPTH_IS_MASK");
	}

	public void setMaskFlag(boolean b) {
		setOption("DRAW_PARAM_FLAG_DDMORPTH_IS_MASK", b);
	}

	public void beginFirstMask() {
		if( !clipSaved ){
			savedClip = graphics.getClip();
			clipSaved = true;
		}
		beginNextMask();
	}

	public void beginNextMask() {
		// A new group starts from the clip that was set before the first group.
		if( clipSaved ) graphics.setClip(savedClip);
	}

	public void endMaskGroup() {
		setMaskFlag(false);
		if( shape != null ){
			// The shape is in device coordinates, so the clip call runs under an identity
			// transform and the old transform is restored afterwards. Clipping intersects, so the
			// clip keeps narrowing until beginNextMask() restores the saved one.
			AffineTransform t = graphics.getTransform();
			graphics.setTransform(new AffineTransform());
			graphics.clip(shape);
			graphics.setTransform(t);
		}
	}

	public void finish() {
		// A group still open from a mask pass is closed first; the saved clip is then restored and
		// clipSaved is cleared so the next beginFirstMask() saves afresh.
		if( isMaskPass() ) endMaskGroup();
		if( clipSaved ){
			graphics.setClip(savedClip);
			clipSaved = false;
		}
	}

	boolean editMode = false;
	boolean useGL = false;

	public void setEditMode(boolean b) {
		editMode = b;
	}

	/** GL で描画中であることを示す（begin() 成功後に呼ぶ） */
	public void setUseGL(boolean b) {
		useGL = b;
	}

	
	public DrawParam(Graphics graphics_ , Component component_ ){
		graphics =  graphics_ instanceof GraphicsContext ? (GraphicsContext)graphics_: new GraphicsContext( graphics_  ); 
		component=component_;
		// Snapshot of the Graphics transform at construction; blit() draws with this matrix, not
		// with whatever transform is current at blit time.
		transform = new AffineMatrix( this.graphics.getTransform() );
		if( component instanceof javax.swing.JComponent ){
			// A JComponent contributes only its visible part, so the view rectangle covers what is
			// on screen rather than the whole component.
			rect.setRect( ((javax.swing.JComponent)component).getVisibleRect() );
		}else{
			component.getBounds(rect);
		}
		offscreen = true;
		initOffscreen();
	}
	
	
	
	private void initOffscreen(){
		
		if( false ){
			
			GLManager manager = GLManager.getInstance();
			
			if( !manager.initOffscreen( rect.width ,rect.height  ) ){
				System.err.printf("failed to init offscreen\t\t\t\t\t@@DrawParam\n");
				return;
			}
			
			manager.getGL();
			manager.releaseGL();
			
		}
		
	}

	
	public DrawParam(Graphics graphics_ , BufferedImage targetImage_ , LDRect rect_ ){
		graphics =  graphics_ instanceof GraphicsContext ? (GraphicsContext)graphics_: new GraphicsContext( graphics_  ); 
		targetImage=targetImage_ ;
		transform = new AffineMatrix( this.graphics.getTransform() );
		rect.setRect( rect_) ;
		Rectangle clip = this.graphics.getClipBounds();
		// Keeps only the part of the requested rectangle inside the current clip; for example,
		// 0,0,800,600 with clip 100,100,200,200 becomes 100,100,200,200.
		if( clip != null ) LDRect.intersect(rect,clip,rect);
		
		offscreen = true;
		
		
		initOffscreen();
	}
	
	public DrawParam(Graphics graphics_ , BufferedImage targetImage_ ){
		this( graphics_,targetImage_ ,new LDRect(0,0,targetImage_.getWidth() , targetImage_.getHeight())); 
	}
	
	
	public DrawParam(Graphics graphics_ ){
		graphics =  graphics_ instanceof GraphicsContext ? (GraphicsContext)graphics_: new GraphicsContext( graphics_  ); 
		transform = new AffineMatrix( this.graphics.getTransform() );
		// Empty rectangle, so isRenderable() depends only on the Graphics being present.
		rect.setRect(0,0,0,0);
		offscreen = false;
	}
	
	

	/**
	 * Copies only the three flags; graphics, rectangle, transform and options stay this instance's
	 * own.
	 */
	public void copyFrom( DrawParam p ){
		smooth = p.smooth;
		mode = p.mode;
		dirty = p.dirty;
	}
	
	
	public GLManager getGLManager(){
		if( DEBUG ) System.out.println("DrawParam # getGLManager() ");
		// The manager is meant for use between a successful begin() and end(); this is checked
		// only when assertions are enabled.
		assert stackDepth > 0;
		return glManager;
	}
	
	public GL2 getGL(){
		return gl;
	}
	
	int stackDepth=0;
	
	public boolean begin(){
		
		if( DEBUG ) System.out.println("DrawParam # glBegin() ");
		
		// The depth is reset on every call, so begin() always attempts init(), and success leaves
		// the depth at exactly 1.
		this.stackDepth = 0;
		if(stackDepth==0){
			if( init() ){
				stackDepth++;
				setReady(true);
				return true;
			}else{
				return false;
			}
		}else{
			if ( DEBUG ) System.out.printf("*********************** glBegin  glStack is not 1\t\t\t\t\t@@DrawParam\n");
			return false;
		}
	}
	
	public void end(){
		
		if( DEBUG ) System.out.println("DrawParam # glEnd() ");
		
		// Only the call that brings the depth back to 0 blits and releases GL; end() after a
		// failed begin() takes the depth to -1 and does neither.
		stackDepth--;
		if(stackDepth==0){
			
			if( this.needsBlit() ){
				blit();
			}
			
			if( glManager != null )glManager.releaseGL();
		}else{
			if ( DEBUG ) System.out.printf("*********************** glEnd  glStack is not 0\t\t\t\t\t@@DrawParam\n");
		}
	}
	
	
	
	private boolean  init(){
		try {
			
			if( DEBUG ) System.out.println("DrawParam # glInit() ");
			
			if( glManager == null ){
				
				if( glInitAttempted ) return false;
				glInitAttempted = true;
				
				glManager = GLManager.getInstance();
				assert glManager != null;
			}
			

			// Sizes the shared offscreen buffer to the view rectangle on each begin(); failure
			// leaves stackDepth at 0 and ready unchanged.
			if( !glManager.initOffscreen( rect.width ,rect.height  ) ){
				
				System.err.printf(
						"failed to init offscreen\t\t\t\t\t" +
						"@@DrawParam\n"
						);

				return false;
			}

			Bounds vp = glManager.getViewport();
			gl = glManager.getGL();
			
			if( gl == null ) return false;
			
			GLManager.setProjection(gl,vp);
			
			gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);
			
			GLU glu = new GLU();
			

			// Layers are flat 2D: with no depth test, depth writes or culling, draw order alone
			// decides overlap.
			gl.glDisable(GL2.GL_DEPTH_TEST);
			gl.glDepthMask(false);

			gl.glDisable(GL2.GL_CULL_FACE);

			// Non-premultiplied alpha blending, with textures multiplied by the current colour, so
			// a colour's alpha also fades textured quads.
			gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
			gl.glEnable(GL2.GL_BLEND);
			gl.glTexEnvf(GL2.GL_TEXTURE_ENV,GL2.GL_TEXTURE_ENV_MODE,GL2.GL_MODULATE);

			try {
				
				if( true ){
					
					float max[] = new float[]{0};
					// Uses the driver's maximum anisotropy, at least 1. If the extension is
					// missing and the call throws, the error goes to DebugUtil.printErrOnce and
					// setup goes on.
					gl.glGetFloatv( GL.GL_MAX_TEXTURE_MAX_ANISOTROPY_EXT,max,0);
					
					if( max[0] < 1 ) max[0] = 1;
					gl.glTexParameterf(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAX_ANISOTROPY_EXT,
							max[0]
							);
				}else{					
					gl.glTexParameterf(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAX_ANISOTROPY_EXT,1f);
				}
				
			}catch (Throwable th) {
				DebugUtil.printErrOnce("Anisotropy setting error "+th.getLocalizedMessage()+" @DrawParam#glInit()",new Object[0]);
			}
			
			gl.glMatrixMode(GL2.GL_MODELVIEW);
			gl.glLoadIdentity();
			double w=vp.width/2.0;
			double h=vp.height/2.0;
			
			// The camera sits over the viewport centre at z=1, looking toward z=0 with +y up; for
			// example, an 800x600 viewport gives eye (400,300,1).
			glu.gluLookAt( w, h, 1.0, w, h, 0.0, 0.0, 1.0, 0.0);

		}catch (Throwable th) {
			// Any failure drops the manager; with glInitAttempted already set, every later begin()
			// returns false.
			glManager=null;
			th.printStackTrace();
			return false;
		}	
		
		return true;
	}

	
	public void clear(){
		// Clears to fully transparent black.
		gl.glClearColor(0,0,0,0);
		gl.glClear(GL.GL_COLOR_BUFFER_BIT|GL.GL_DEPTH_BUFFER_BIT );
	}
	
	
	public void uploadImage(){
		
		if( DEBUG ) System.out.println("DrawParam # glDrawImageToGLOffscreen() ");
		
		// Does nothing for instances without a target image or without an active manager.
		if(targetImage==null) return;
		if(glManager==null)return;
		
		glManager.setImage( targetImage );
		
	}
	
	public void blit(){
		
		if( DEBUG ) System.out.println("DrawParam # glBitBlt() ");
		
		if( glManager == null ) return ;
		
		BufferedImage image = glManager.getImage(); 
		
		// Saving and restoring the state keeps the blit's transform and interpolation hint from
		// leaking into later drawing.
		GraphicsState gs = GraphicsUtil.saveState( graphics );
		
		float a = 1;
		if ( a != 1f  ) graphics.setComposite(AlphaComposite.getInstance( AlphaComposite.SRC_OVER   , a ));
		graphics.setTransform( this.getTransform() );
		
		// Nearest-neighbour sampling keeps the GL pixels unfiltered when the captured transform
		// scales them.
		graphics.setRenderingHint( RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR );
		graphics.drawImage( image,rect.x,rect.y,null);
		GraphicsUtil.restoreState(graphics, gs);
		
		
		this.setNeedsBlit( false );
		
	}
	
	
	public boolean isReady() {
		return ready;
	}
	
	
	public void setReady(boolean b) {
		this.ready = b;
	}
	
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	HashMap options = new HashMap();
	
	public void setOption( Object key , Object obj ){
		options.put(key,obj);
	}
	
	public Object getOption( Object key  ){
		
		return options.get(key);
		
	}
	
	
	public Object getOption( Object key, Object defValue   ){
		
		Object obj = options.get(key);
		// A key stored with a null value reads the same as a missing key and yields defValue.
		return obj!=null?obj:defValue;
		
	}
	
	public boolean isOption( Object key  ){
		
		Object obj = options.get(key);
		// Anything other than a Boolean, including a missing key or the string "true", reads as
		// false.
		if ( obj instanceof Boolean ) return  ((Boolean)obj).booleanValue() ;
		else{
			return false;
		}
	}
	
	
	public GraphicsContext getGraphics() {
		return graphics;
	}
	
	
	public LDRect getViewRect() {
		return rect;
	}
	
	
	public AffineMatrix getTransform() {
		return transform;
	}
	
	
	public boolean isOffscreen() {
		return offscreen;
	}


	public boolean isDirty() {
		return dirty;
	}


	public void setDirty(boolean b) {
		dirty=b;
	}

	
	@Override
	public int getMode(){
		return mode;
	}
	
	public void setMode(int m){
		mode=m;
	}
	
	public boolean isSmooth() {
		return smooth;
	}
	
	
	public void setSmooth(boolean b) {
		smooth=b;
	}
	
	
	public boolean needsBlit() {
		return needsBlit;
	}


	public void setNeedsBlit(boolean needsBlit) {
		this.needsBlit = needsBlit;
	}


	public Graphics2D getGraphics2D() {
		
		return this.getGraphics();
		
	}

}
