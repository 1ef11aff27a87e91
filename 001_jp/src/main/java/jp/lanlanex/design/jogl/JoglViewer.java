/*
 * Renders an OpenGL view with a ground grid and an axis gizmo in a GLJPanel, and lets the user
 * steer the camera by mouse drag, wheel and property sliders. The JOGL callbacks init, reshape and
 * display share the gl, glu and glut handles, so no drawing can happen before init has run;
 * display recomputes the projection every frame, applies the model transform and calls cached
 * display lists. Camera state has two forms, chosen by the static lookAtMode: when true, pan,
 * distance and rotation fields become a matrix in buildTransform; when false, the eye, center and
 * up vectors go to gluLookAt. onMouseWheel, onMouseOrbit and onMouseRotate change these fields,
 * echo them into the matching sliders with setValueQuietly, and finish with requestRedraw.
 */
package jp.lanlanex.design.jogl;

import com.jogamp.opengl.util.gl2.GLUT;

import a.DesignStrings;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.awt.GLJPanel;
import javax.media.opengl.glu.GLU;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.jogl.scene.INode3D;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.property.ButtonEditor;
import jp.lanlanex.framework.property.CheckBoxEditor;
import jp.lanlanex.framework.property.ColorEditor;
import jp.lanlanex.framework.property.DoubleSliderEditor;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.graphics.geom.Point3d;
import jp.lanlanex.graphics.geom.Vector3d;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.GuiUtils;

/**
 * フリーカメラモードとLook@カメラモードを持つJoglViewer
 */
public
class JoglViewer implements GLEventListener
{
    /**
     * Used as the perspective near clip; updateProjection copies it into nearClip, which
     * onMouseWheel uses as the depth of the ray through the cursor.
     */
    protected double nearPlane         = 0.005f;    // Set the near plane to 0.005
    /**
     * Multiplies wheel steps and Ctrl/space drag pans; e.g. 2.0 turns the pan step from 0.002 into
     * 0.004 per unit of drag delta.
     */
    protected double dragScale         = 1.0f;  // Scale of panning and wheel movement

    /**
     * Set by the constructor; when true the capabilities ask for 4 samples and init enables
     * GL_MULTISAMPLE.
     */
    protected boolean             multisample       = false;
	protected GLJPanel   panel;
	/**
	 * GL2 handle captured in init; it stays null until the panel's first init callback, so
	 * updateProjection and the draw methods must not run before that.
	 */
	protected GL2  gl;
	/**
	 * glu and glut are also created in init: glu serves perspective and look-at setup, glut the
	 * solid shapes in drawAxes.
	 */
	protected GLU  glu;
	protected GLUT glut;
    /** 回転の累積値 */
    protected double            rotationX         = 0.0f;	protected double            rotationY         = 0.0f;	protected double            rotationZ         = 0.0f;
    /**
     * Orthographic mode also derives its half-width from this as (4-distance)/2, so -2 gives 3.
     */
    protected double distance=-2.0f;    // How much to translate along the Z axis

    /**
     * Translation applied before the rotations in buildTransform; the constructor starts panY at
     * -0.5 instead of this 0.
     */
    protected double            panX     = 0.0f;	protected double            panY     = 0.0f;
    
    /**
     * Camera position, target and up vector for the gluLookAt path; onMouseWheel, onMouseOrbit and
     * the eye, center and up sliders change these objects in place.
     */
    protected Vector3d eye=new Vector3d(0.0,2.0,0.0);
    protected Vector3d center=new Vector3d(0.0,2.0,-2.0);
    protected Vector3d up=new Vector3d(0.0,1.0,0.0);
    
    /** 保留モードで累積されるドラッグ量 */
    protected double            pendingX = 0.0f; protected double           pendingY = 0.0f;protected double            pendingZ = 0.0f;
    
    /** スケール倍率 */
    protected double             zoom              = 1.0f;	
    /** ビューの視野角 */
    protected double             fieldOfView       = 50.0f;

    protected boolean           showGrid          = true;	protected boolean           showAxes          = true;
    /**
     * lookAtMode is static, so every viewer in the process shares it; it picks the matrix camera
     * (true) or the gluLookAt camera (false), and registerProperties reads it to choose which
     * sliders to add.
     */
    protected static boolean   lookAtMode        = true;	protected boolean           orthographic      = false;
    protected boolean           enabled           = true;
    /**
     * When true buildTransform rotates X, then Y, then Z; when false, Z, then Y, then X.
     */
    protected boolean           reverseRotationOrder = true;

    /**
     * XORed with whether a modifier is held to decide pending mode in the drag handlers: with the
     * default true, a plain drag applies at once and a modified drag only accumulates into
     * pendingX, pendingY and pendingZ.
     */
    protected boolean           invertDrag         = true;
    /**
     * Holds the press and current pointers; onDrag must receive each event before getDeltaX and
     * getDeltaY are read.
     */
    protected DragController    mouseState        = new DragController();

    /**
     * Lighting and material settings, applied before the axes list is called and given their own
     * sliders in registerProperties.
     */
    protected LightingSettings  model             = new LightingSettings();

    /**
     * Created lazily by showPropertyWindow and null until then; saveProperties and loadProperties
     * print any exception instead of throwing it.
     */
    private PropertyEditor propertyWindow;
    
    /**
     * When true, the next drawAxes and buildGridList compile fresh display lists;
     * requestRedraw(true) sets it and display clears it after each frame.
     */
    protected boolean needsRebuild = true;
    /**
     * Clear color; with opaqueBackground, display passes only the low 24 RGB bits of it to the
     * clear color.
     */
    protected LDColor backgroundColor = new LDColor(Color.WHITE);
    protected boolean opaqueBackground = false;

    /**
     * Keeps saved property sets apart: the storage key is "properties_" followed by this id.
     */
    String viewerId;
    
    /**
     * Display list names; -1 means not compiled yet, which triggers compilation on the first draw.
     */
    int gridList = -1;
    int axesList = -1;
    /** 視点 */
    DoubleSliderEditor eyeXProperty = new DoubleSliderEditor(DesignStrings.lookup("DESI-0074"), eye.x, -2.0, 2.0, new EyeXListener(this));	DoubleSliderEditor eyeYProperty = new DoubleSliderEditor(DesignStrings.lookup("DESI-0075"), eye.y, -2.0, 2.0, new EyeYListener(this));	DoubleSliderEditor eyeZProperty = new DoubleSliderEditor(DesignStrings.lookup("DESI-0076"), eye.z, -2.0, 2.0, new EyeZListener(this));
    /** 注視点 */
    DoubleSliderEditor centerXProperty = new DoubleSliderEditor(DesignStrings.lookup("DESI-0077"), center.x, -2.0, 2.0, new CenterXListener(this));	DoubleSliderEditor centerYProperty = new DoubleSliderEditor(DesignStrings.lookup("DESI-0078"), center.y, -2.0, 2.0, new CenterYListener(this));	DoubleSliderEditor centerZProperty = new DoubleSliderEditor(DesignStrings.lookup("DESI-0079"), center.z, -2.0, 2.0, new CenterZListener(this));
    /** モデルのX軸・Y軸移動 */
    DoubleSliderEditor panXProperty = new DoubleSliderEditor(DesignStrings.lookup("DESI-0080"), panX, -2.0, 2.0, new PanXListener(this));	DoubleSliderEditor panYProperty = new DoubleSliderEditor(DesignStrings.lookup("DESI-0081"), panY, -2.0, 2.0, new PanYListener(this));
    /** Z軸方向の移動量 */
    DoubleSliderEditor distanceProperty = new DoubleSliderEditor(DesignStrings.lookup("DESI-0082"), distance, -2.0, 2.0, new DistanceListener(this));
    /** マウスのドラッグにより変化する回転角 */
    DoubleSliderEditor rotationXProperty = new DoubleSliderEditor(DesignStrings.lookup("DESI-0083"), rotationX, -180.0, 180.0, new RotationXListener(this));	DoubleSliderEditor rotationYProperty = new DoubleSliderEditor(DesignStrings.lookup("DESI-0084"), rotationY, -180.0, 180.0, new RotationYListener(this));	DoubleSliderEditor rotationZProperty = new DoubleSliderEditor(DesignStrings.lookup("DESI-0085"), rotationZ, -180.0, 180.0, new RotationZListener(this));
    /** 上方向 */
    DoubleSliderEditor upXProperty = new DoubleSliderEditor(DesignStrings.lookup("DESI-0086"), up.x, -2.0, 2.0, new UpXListener(this));	DoubleSliderEditor upYProperty = new DoubleSliderEditor(DesignStrings.lookup("DESI-0087"), up.y, -2.0, 2.0, new UpYListener(this));	DoubleSliderEditor upZProperty = new DoubleSliderEditor(DesignStrings.lookup("DESI-0088"), up.z, -2.0, 2.0, new UpZListener(this));
    /** モデルのスケール倍率 */
    DoubleSliderEditor zoomProperty = new DoubleSliderEditor(DesignStrings.lookup("DESI-0089"), zoom, -10.0, 10.0,  new ScaleSettingListener(this));	

    /**
     * Defaults to multisampling, an alpha channel and a property window.
     */
    public JoglViewer(String id){
        this(id, true, true);
    }

	public JoglViewer(String id, boolean multisample, boolean supportAlpha){
        this(id, multisample, supportAlpha, true);
    }

    /**
     * Builds the GL panel but hands listener wiring and the property window to the Swing event
     * thread through invokeLater, so both run after this constructor returns.
     */
    public JoglViewer(String id, boolean multisample, boolean supportAlpha, boolean showProperties){
    	GuiUtils.initDefaults();
    	// Overrides the field default, after every field initializer has run.
    	panY = -0.5f;
        this.multisample = multisample;
        viewerId = id;

        // 4-sample multisampling and 8 alpha bits are requested only when the flags ask for them,
        // and the panel is built from these capabilities.
        GLCapabilities c = new GLCapabilities(JoglUtil.getProfile());
        if(multisample){
        	c.setSampleBuffers(true);
        	c.setNumSamples(4);
        }
        if(supportAlpha) c.setAlphaBits(8);
        panel = new GLJPanel(c);
        panel.setOpaque(true);

        // ListenerInstaller runs before the property task because both are queued in this order on
        // the event thread.
        SwingUtilities.invokeLater(new ListenerInstaller(this));
        if (showProperties) SwingUtilities.invokeLater(new ShowPropertiesTask(this));
    }

    /**
     * JOGL calls this once a context exists; it captures the GL2 handle that every drawing method
     * uses, creates GLU and GLUT, sets up lighting and, when asked, enables multisampling.
     */
    public void init(GLAutoDrawable drawable) {
        gl = drawable.getGL().getGL2();
        glut=new GLUT();
        glu = new GLU();
        System.out.println("OpenGL version " + JoglUtil.getVersionString(gl));
        JoglUtil.setupLighting(gl);
        if(multisample)	gl.glEnable(GL2.GL_MULTISAMPLE);
    }

    protected double nearClip, orthoLeft, orthoRight, orthoBottom, orthoTop;

    protected int viewWidth, viewHeight, viewX, viewY;    // 領域上の大きさと位置情報
    
    /**
     * Stores the viewport rectangle that onMouseWheel later uses to map cursor pixels into view
     * coordinates, then rebuilds the projection.
     */
    public void reshape(GLAutoDrawable drawable,
                        final int x,
                        final int y,
                        final int width,
                        final int height)
    {
        viewX = x; viewY = y; viewWidth = width; viewHeight = height;
        gl.glViewport(x, y, width, height);
        updateProjection();
    }

    /**
     * Reloads the projection from the current state on each call and leaves GL_MODELVIEW selected
     * with an identity matrix, which display and the draw methods depend on.
     */
    public void updateProjection(){
        // Height over width, e.g. 800x600 gives 0.75; because this is floating-point division, a
        // zero width gives Infinity or NaN.
        double aspect = (double) viewHeight/viewWidth;
    	if(orthographic){
            // The ortho box widens as distance gets more negative: distance -2 gives dzoom 3, so
            // the box spans x -3..3 and y -2.25..2.25 at aspect 0.75.
            double dzoom = (4-distance)/2;
            nearClip = 0.0f;
            double farClip = 1002;
            orthoLeft = -1.0f*dzoom;
            orthoRight = 1.0f*dzoom;
            orthoBottom = -aspect*dzoom;
            orthoTop = aspect*dzoom;
            gl.glMatrixMode(GL2.GL_PROJECTION);
            gl.glLoadIdentity();
            gl.glOrtho(orthoLeft, orthoRight, orthoBottom, orthoTop, nearClip, farClip);
    	}else{
	        nearClip = nearPlane;
	        double farClip = 2000;
	
	        gl.glMatrixMode(GL2.GL_PROJECTION);
	        gl.glLoadIdentity();
	        // gluPerspective expects width over height, hence 1/aspect.
	        glu.gluPerspective(fieldOfView, 1.0f/aspect, nearClip, farClip);
			// In the gluLookAt camera the view transform goes into the projection matrix, because
			// the modelview matrix is reset to identity just below.
			if(!lookAtMode){
		        glu.gluLookAt( eye.x,eye.y,eye.z, center.x,center.y,center.z, up.x,up.y,up.z);
			} 
    	}
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glLoadIdentity();
    }
    /**
     * Multiplies the current modelview by buildTransform's matrix; display wraps this in push and
     * pop, so it does not build up across frames.
     */
    public void applyTransform(){
        double[] vt = buildTransform().toArray();
        gl.glMultMatrixd(vt, 0);
    }
    /**
     * Only the lookAtMode camera adds anything: a translation by panX, panY and distance, then the
     * three rotations; with lookAtMode false the new GLMatrix is returned untouched.
     */
    public GLMatrix buildTransform(){
    	GLMatrix v = new GLMatrix();
		boolean isOrtho =  false;
		if(lookAtMode){
			if(orthographic){
				v.translate(panX, panY, distance);
			}else{
				if(isOrtho)v.translate(0, 0, -1/zoom);
				else v.translate(panX, panY, distance);
			}
	    	// Rotations do not commute, so the two orders give different views for the same three
	    	// angles.
	    	if(reverseRotationOrder){
	    		v.rotateX(rotationX);		v.rotateY(rotationY);		v.rotateZ(rotationZ);
			}else{
				v.rotateZ(rotationZ);		v.rotateY(rotationY);		v.rotateX(rotationX);
	    	}
		}
		if(isOrtho)v.scale(zoom, zoom, zoom);
		return v;
    }
    public void dispose(GLAutoDrawable drawable) {}

	/**
	 * One wheel notch moves eye and center 0.5 along the view line in the gluLookAt camera,
	 * changes distance by 0.2 in orthographic mode, and otherwise slides the model along the ray
	 * through the cursor.
	 */
	void onMouseWheel(MouseWheelEvent e) throws java.awt.geom.NoninvertibleTransformException {
        if(!lookAtMode) {
        	// 視線方向に沿って視点と注視点を移動
    		int rotation = (e.getWheelRotation());
        	// The scale is negative, so a positive wheel rotation moves eye and center back;
        	// rotation 1 moves both 0.5 units away from where they look.
        	Vector3d pointq = center.subtract((Point3d) eye).normalizeOrZero().scaleBy(-0.5*rotation);
            eye.add(pointq);
            center.add(pointq);
            centerXProperty.setValueQuietly(center.x);
            centerYProperty.setValueQuietly(center.y);
            centerZProperty.setValueQuietly(center.z);
            eyeXProperty.setValueQuietly(eye.x);
            eyeYProperty.setValueQuietly(eye.y);
            eyeZProperty.setValueQuietly(eye.z);
        } else if(orthographic){
            // A positive rotation lowers distance, which widens the ortho box in updateProjection;
            // one notch adds 0.1 to dzoom.
            distance -= 0.2f * e.getWheelRotation();
            distanceProperty.setValueQuietly(distance);
        }else{
        // スクリーン座標
        Point screenPoint = e.getPoint();

        // Maps the cursor from panel pixels into the orthoLeft..orthoRight and
        // orthoBottom..orthoTop range, flipping y because AWT y grows downward.
        Point2 screenPoint2=new Point2(
        	orthoLeft+(orthoRight-orthoLeft)*(screenPoint.x-viewX)/viewWidth,
        	orthoBottom+(orthoTop-orthoBottom)*(viewY+viewHeight-screenPoint.y)/viewHeight
	        );
        // The ray from the camera origin through this point at depth -nearClip gives the direction
        // of motion.
        Point3d pointq = new Point3d(screenPoint2.x, screenPoint2.y, -nearClip);

            Point3d pointO = new Point3d(0,0,0);
            // カメラ座標系における光線の進行方向ベクトル
            Vector3d pointb = new Vector3d(pointO, pointq).normalizeOrZero().scaleBy(0.2f * e.getWheelRotation() * dragScale);

            // Adding the ray to pan and distance slides the model along it; with rotation 1 and a
            // ray straight ahead, distance drops by 0.2 and the model moves away.
            panX += pointb.x;
            panY += pointb.y;
            distance += pointb.z;
            panXProperty.setValueQuietly(panX);
            panYProperty.setValueQuietly(panY);
            distanceProperty.setValueQuietly(distance);
        }

        // Repaint only, since a camera change needs no display list recompiled.
        requestRedraw(false);
    }

    /**
     * Order matters: projection and clear come first, then grid and axes inside one push and pop,
     * so applyTransform's matrix is dropped afterwards.
     */
    public void display(GLAutoDrawable drawable) {
    
        updateProjection();
        if(opaqueBackground) JoglUtil.setClearColor(gl, new LDColor(0xffffff & backgroundColor.getRGB(), true));
        else JoglUtil.setClearColor(gl, backgroundColor);
        gl.glClear (GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);
        gl.glEnable(GL2.GL_DEPTH_TEST);

        gl.glPushMatrix();
        // The transform is applied once for both; when neither is shown, the frame is just the
        // clear.
        if(showGrid || showAxes) applyTransform();
        if(showGrid) drawGrid(gl);
        if(showAxes) drawAxes(gl);
        gl.glPopMatrix();
        // Cleared after drawing, so a rebuild request recompiles each list that is shown once.
        needsRebuild = false;
    }

    /**
     * With isBuild, the list rebuild is flagged and the repaint goes through
     * UtThread.invokeLaterOnce with a 10 ms delay and this viewer as key; otherwise panel.repaint
     * is called at once.
     */
    public void requestRedraw(boolean isBuild) {
        if(isBuild)needsRebuild = true;

        if(isBuild){
            UtThread.invokeLaterOnce(10, this, new RepaintTask(this));
        }else{
            panel.repaint();
        }
    }

    /**
     * Compiles the axes list on first use or after a rebuild request, then calls it every frame
     * after the model's lighting has been applied.
     */
    protected void drawAxes(GL2 gl){
        if (axesList < 0 || needsRebuild) {
            axesList = gl.glGenLists(1);
            gl.glNewList(axesList, GL2.GL_COMPILE);
            gl.glPushMatrix();
            gl.glEnable(GL2.GL_LIGHTING);
            JoglUtil.setMaterialColor(gl, LDColor.AXIS_COLOR);

            double cd = 0.005f;
            double sl = 1.0f;
            double ag = 0.1f;
            gl.glPushMatrix();
            // Rotating -90 about X turns the cylinder's +Z onto +Y: a 0.9 shaft topped by a 0.1
            // cone of radius 0.02 makes a 1.0-unit vertical arrow.
            gl.glRotatef(-90, 1, 0, 0);
            glut.glutSolidCylinder(0.005, sl-ag, 10, 10);	gl.glTranslated(0, 0, sl-ag);
            glut.glutSolidCone(4*cd, ag, 10, 10);
            gl.glPopMatrix();
            gl.glPushMatrix();
            // A sphere of radius 0.025 marks the point (1, 0, 0).
            gl.glTranslated(sl, 0, 0);	glut.glutSolidSphere(0.025, 20, 20);
            gl.glPopMatrix();
            JoglUtil.setMaterialColor(gl, LDColor.X_AXIS_COLOR);
            gl.glPushMatrix();
            // Rotating +90 about Y points the cylinder along +X; at 100 units long it acts as an
            // endless X axis line.
            gl.glRotatef(90, 0, 1, 0);
            glut.glutSolidCylinder(cd, 100, 10, 10);
            gl.glPopMatrix();
            gl.glDisable(GL2.GL_LIGHTING);
            gl.glPopMatrix();
            gl.glEndList();
        }
        // Lighting is applied outside the list, so lighting changes take effect without
        // recompiling it.
        model.applyLighting(gl);
        gl.glCallList(axesList);
    }

    /**
     * A fixed 2x2 square from -1 to 1; div is (x+w-x)*10 = 20, so lines fall every 0.1 units.
     */
    public void drawGrid(GL2 gl) {
        double x = -1.0f;
        double y = -1.0f;
        double w = 2.0f;
        double h = 2.0f;
        int div = (int) ((x+w - x)*10);
        buildGridList(gl, new Bounds(x, y, w, h), div);
    }

    /**
     * bounds and numberOfDivisions are read only while compiling, so changing them has no effect
     * until a rebuild request.
     */
    public void buildGridList(GL2 gl, Bounds bounds, int numberOfDivisions) {
        if (gridList < 0 || needsRebuild) {
            gridList = gl.glGenLists(1);
            gl.glNewList(gridList, GL2.GL_COMPILE);
            gl.glDisable(GL2.GL_LIGHTING);
            drawGridLines(gl, bounds, 0, numberOfDivisions, 5, LDColor.GRID_COLOR);
            gl.glEndList();
        }
        gl.glCallList(gridList);
    }

    private void drawGridLines(GL2 gl, Bounds bounds, double y, int n, int m, Color color) {
        gl.glDisable(GL2.GL_LIGHTING);
        JoglUtil.setAwtColor(gl, color);
        gl.glLineStipple(2, (short)0xAAAA);
        for(int j = 0; j < n+1; j++)
        {
            if ((j%m == 0) || (j==n)) gl.glDisable(GL2.GL_LINE_STIPPLE);
            else gl.glEnable(GL2.GL_LINE_STIPPLE);
            double z = bounds.y + j*bounds.height/n;
            gl.glBegin(GL2.GL_LINES);
            gl.glVertex3d(bounds.x, y, z);
            gl.glVertex3d(bounds.x+bounds.width, y, z);
            gl.glEnd();
        }
        for(int j = 0; j < n+1; j++)
        {
            double x = bounds.x + j*bounds.width/n;
            if ((j%m == 0) || (j==n)) gl.glDisable(GL2.GL_LINE_STIPPLE);
            else gl.glEnable(GL2.GL_LINE_STIPPLE);
            gl.glBegin(GL2.GL_LINES);
            gl.glVertex3d(x, y, bounds.y);
            gl.glVertex3d(x, y, bounds.y+bounds.height);
            gl.glEnd();
        }

        // Stipple is switched off so that later drawing is not dashed.
        gl.glDisable(GL2.GL_LINE_STIPPLE);
    }

    /**
     * If the panel is not inside a frame yet, this retries in 100 ms via ShowPropertiesRetryTask. The window
     * is created once and reused; any Throwable is printed, not rethrown.
     */
    final void showPropertyWindow() {
        try {
            Frame frame = GuiUtils.getFrameOf(getPanel());
        	if(frame == null){
        		UtThread.invokeLater(100, new ShowPropertiesRetryTask(this));
        	    return;
            }
            if (propertyWindow == null) {
                propertyWindow = PropertyEditor.create(frame, "JOGL Property");
            }
            // Properties are added on every successful call, even when the window already existed.
            registerProperties(propertyWindow);            
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    /**
     * The sliders added depend on lookAtMode at call time: pan, distance and rotation for the
     * matrix camera, or eye, center and up for gluLookAt. These slider objects are fields, so the
     * mouse handlers update the same editors.
     */
    public void registerProperties(PropertyEditor p){
        if (p == null) {
            return;
        }
        p.setSuspended(true);            
        p.addProperty(new ButtonEditor(DesignStrings.lookup("DESI-0065"), new ResetListener(this)));	p.addProperty(new ButtonEditor(DesignStrings.lookup("DESI-0066"), new ApplyListener(this)));	p.addProperty(new CheckBoxEditor(DesignStrings.lookup("DESI-0067"), showGrid, new ShowGridListener(this)));	p.addProperty(new CheckBoxEditor(DesignStrings.lookup("DESI-0068"), showAxes, new ShowAxesListener(this)));
        p.addProperty(new CheckBoxEditor(DesignStrings.lookup("DESI-0069"), orthographic, new OrthographicListener(this)));	p.addProperty(new DoubleSliderEditor(DesignStrings.lookup("DESI-0070"), fieldOfView, 1.0f, 180.0f, new FieldOfViewListener(this)));
        // The lighting sliders receive a RedrawTask for this viewer as their callback.
        model.registerProperties(panel, p, new RedrawTask(this));
        p.addProperty(new ColorEditor(DesignStrings.lookup("DESI-0071"), backgroundColor, new BackgroundColorListener(this)));	p.addProperty(new CheckBoxEditor(DesignStrings.lookup("DESI-0072"), opaqueBackground, new OpaqueBackgroundListener(this)));
            if(lookAtMode){
                p.addProperty(panXProperty);	p.addProperty(panYProperty);	p.addProperty(distanceProperty);	p.addProperty(rotationXProperty);	p.addProperty(rotationYProperty);	p.addProperty(rotationZProperty);
            }else{
                p.addProperty(eyeXProperty);	p.addProperty(eyeYProperty);	p.addProperty(eyeZProperty);	p.addProperty(centerXProperty);	p.addProperty(centerYProperty);	p.addProperty(centerZProperty);	p.addProperty(upXProperty);	p.addProperty(upYProperty);	p.addProperty(upZProperty);	    	
            }
            p.addProperty(new CheckBoxEditor(DesignStrings.lookup("DESI-0073"), reverseRotationOrder, new RotationOrderListener(this)));	p.addProperty(zoomProperty);
        p.setSuspended(false);
    }
    /**
     * The key joins a fixed class-name string with viewerId, so viewers with different ids keep
     * separate settings; propertyWindow has to exist first.
     */
    public void saveProperties(){
        try {
            propertyWindow.saveProperties("jp.lanlanex.design.jogl.SimpleJoglViewer2", "properties_" + viewerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void loadProperties(){
        try {
        propertyWindow.loadProperties("jp.lanlanex.design.jogl.SimpleJoglViewer2", "properties_" + viewerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a NodeViewer for the node, puts its panel in a new 800x600 frame and shows it; the
     * property window comes later from the task the constructor queued.
     */
    public static JoglViewer openViewer(INode3D node){
        JoglViewer viewer =  new NodeViewer("Node3D", node);
        JFrame frame=GuiUtils.createFrame(
        		"jp.lanlanex.design.jogl.SimpleJoglViewer2", "Node3D", 800, 600, true);
        frame.getContentPane().add(viewer.getPanel());
        frame.setVisible(true);
        return viewer;
}
    public GLJPanel getPanel() {
    	return panel;
	}

	/**
	 * Drag handler for the gluLookAt camera: Ctrl or space shifts the eye in X and Y, a button-1
	 * drag turns eye and up, and any other button rolls the up vector about the view direction. In
	 * pending mode the deltas only accumulate.
	 */
	void onMouseOrbit(MouseEvent e){
    	mouseState.onDrag(e);
	    	// 修飾キーの状態とinvertDragの組み合わせで保留モードになる
	    	boolean isPendingMode = (mouseState.currentPointer.isAnyModifierDown()) ^ (!invertDrag);
	        if (e.isControlDown() || GuiUtils.isKeyPressed(KeyEvent.VK_SPACE)) {
	    		// 0.002 per unit of drag delta, times dragScale; e.g. a 50-unit drag moves the eye
	    		// 0.1.
	    		double scale = 0.002f * dragScale;
	            eye.x += scale*mouseState.getDeltaX();
	            eye.y += scale*mouseState.getDeltaY();
	            eyeXProperty.setValueQuietly(eye.x);
	            eyeYProperty.setValueQuietly(eye.y);
	        } 
	        else{
	            if(mouseState.pressPointer.getButton() == MouseEvent.BUTTON1){
		            if(isPendingMode){
		            		pendingX += (double) mouseState.getDeltaY();
		            		pendingY += (double) mouseState.getDeltaX();			
		            }else{
		            	// Vertical drag turns about X and horizontal drag about Y, one unit of
		            	// angle per unit of delta.
		            	double ax = 1.0f*mouseState.getDeltaY();
		            	double ay = 1.0f*mouseState.getDeltaX();
		        		center.subtract((Point3d) eye);
	        	        GLMatrix tmpR = new GLMatrix();
	        	        tmpR.setAxis(center);
	        	        tmpR.rotateY(-ay);
	        	        tmpR.rotateX(-ax);

	        	        tmpR.setAxis(center.times(-1.0f));
	        	        tmpR.transform(eye, eye);
	        	        
	                        // The up vector gets the same two rotations as the eye through s, so
	                        // it turns along with the view.
	                        GLMatrix s = new GLMatrix();
	                        s.rotateY(-ay);
	                        s.rotateX(-ax);
	                        s.transform(up, up);
		        	        
	    		        eyeXProperty.setValueQuietly(eye.x);	eyeYProperty.setValueQuietly(eye.y);	eyeZProperty.setValueQuietly(eye.z);
	    		        upXProperty.setValueQuietly(up.x);	upYProperty.setValueQuietly(up.y);	upZProperty.setValueQuietly(up.z);
		            }
	        }else{
	        	if(isPendingMode){
	        		pendingX += (double) mouseState.getDeltaY();
	                pendingZ += (double) mouseState.getDeltaX();	
	            }else{
	                double ax = 1.0f*mouseState.getDeltaY();
	                double ay = mouseState.getDeltaX();
	    	        // Roll: up turns about the unit view direction by minus the horizontal delta,
	    	        // while eye and center stay where they are.
	    	        Vector3d  tmpD=center.subtract((Point3d) eye).normalizeOrZero();
	
	        	        GLMatrix tmpR = new GLMatrix();
	        	        tmpR.rotateAround(-ay, tmpD);
	        	        tmpR.transform(up, up);
	        	        upXProperty.setValueQuietly(up.x);	upYProperty.setValueQuietly(up.y);	upZProperty.setValueQuietly(up.z);
	            }
	        }

	    }

        // Every drag repaints, pending or not.
        requestRedraw(false);
    }
    
	/**
	 * Drag handler for the matrix camera: Ctrl or space pans, button 1 rotates about X and Y, and
	 * other buttons rotate about X and Z; in pending mode the deltas only accumulate.
	 */
	void onMouseRotate(MouseEvent e) {
    	mouseState.onDrag(e);

    	boolean isPendingMode = (mouseState.currentPointer.isAnyModifierDown()) ^ (!invertDrag);
        if (e.isControlDown() || GuiUtils.isKeyPressed(KeyEvent.VK_SPACE)) {
    		double scale = 0.002f * dragScale;
            panX += scale*mouseState.getDeltaX();
			// Y is negated because screen y grows downward while panY moves the model up.
			panY += -scale*mouseState.getDeltaY();
            panXProperty.setValueQuietly(panX);	panYProperty.setValueQuietly(panY);
        } else{
            if(mouseState.pressPointer.getButton() == MouseEvent.BUTTON1){
	            if(isPendingMode){
	            		pendingX += (double) mouseState.getDeltaY();
	            		pendingY += (double) mouseState.getDeltaX();
		            }else{
		        		// Vertical drag tilts about X and horizontal drag turns about Y, one unit
		        		// per unit of delta, with no wrapping of the angles here.
		        		rotationX += (double) mouseState.getDeltaY();
						rotationY += (double) mouseState.getDeltaX();
	                    rotationXProperty.setValueQuietly(rotationX);	rotationYProperty.setValueQuietly(rotationY);
		            }
	            }else{
	            	if(isPendingMode){
		        		pendingX += (double) mouseState.getDeltaY();
		                pendingZ += (double) mouseState.getDeltaX();
	            	}else{
	            		rotationX += (double) mouseState.getDeltaY();
						rotationZ += (double) mouseState.getDeltaX();
	                    rotationXProperty.setValueQuietly(rotationX);	rotationZProperty.setValueQuietly(rotationZ);
		            }
	            }
	
	    }
        requestRedraw(false);
    }

}
