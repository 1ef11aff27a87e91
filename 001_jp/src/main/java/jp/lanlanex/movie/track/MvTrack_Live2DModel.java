/*
 * Places a loaded model in a movie scene as a timed track, keyframes its parameters, colors and
 * part visibility through three effects kept in the track's effect manager, and draws it.
 * Rendering, hit testing, serialization and the parameter choice lists all call updateState first.
 * updateState calls refreshModel, which swaps in the resource's current Model when the resource
 * key changes and rebuilds the effects around it. Drawing either sends evaluated values straight
 * to the runtime model over GL, or writes them into a ModelDrawContext and draws that. The model,
 * resourceCache, paramRange, bounds and cached choice arrays are shared state. load or read must
 * set them up before the track is drawn.
 */
package jp.lanlanex.movie.track;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.media.opengl.GL2;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import jp.telvifen.Live2DFlags;
import jp.telvifen.MocModel;
import jp.telvifen.render.Live2DRenderState;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.color.ColorXsParam;
import jp.lanlanex.design.jogl.GLMatrix;
import jp.lanlanex.design.jogl.JoglUtil;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.graphics.CenteredIcon;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.GraphicsContext;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.ModelImages;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.model3Dp.param.ParamDefSet;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.range.RangeMap;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.core.MvApp;
import jp.lanlanex.movie.effect.MvEffect_Live2DColor;
import jp.lanlanex.movie.effect.MvEffect_Live2DParam;
import jp.lanlanex.movie.effect.MvEffect_Live2DPartsVisible;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrColor;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.MvAttrI;
import jp.lanlanex.movie.scene.SceneRenderer;
import jp.lanlanex.movie.track.resource.ARes_File;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.movie.track.resource.ResourceContext;
import jp.lanlanex.movie.track.resource.ResourceVersion;
import jp.lanlanex.movie.ui.param.ParamChoice;
import jp.lanlanex.movie.ui.param.ParamGroup;
import jp.lanlanex.movie.ui.param.ParamSource;
import jp.lanlanex.util.ConsoleHook;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class MvTrack_Live2DModel extends IMvTrack_Linked implements ParamSource {
    private static boolean DEBUG = false;
    private static final long serialVersionUID = 1L;
    /**
     * The three effect references must point at the objects the effect manager holds. copyFrom
     * looks them up by id, and rebuildEffects swaps them in place in the manager.
     */
    transient MvEffect_Live2DColor colorEffect;
    transient MvEffect_Live2DParam paramEffect;
    transient MvEffect_Live2DPartsVisible partsVisibleEffect;
    /**
     * Applied to the graphics after the track transform when drawing, and to hit points before
     * they are tested against the model. load creates it fresh with a zero translation.
     */
    transient AffineMatrix modelToTrack;
    /**
     * Model-space box (0, 0, canvas width, canvas height), set by load and rebuildEffects and
     * restored by read.
     */
    transient Bounds bounds;
    /**
     * Parameter ranges taken from the current model and handed to each new effect. It stays null
     * until a model has been loaded or read.
     */
    transient RangeMap paramRange;
    /**
     * Lazily built caches for getGroups and getOptions. They are reset to null whenever the model
     * or its ranges are replaced.
     */
    transient ParamGroup[] colorEntries = null;
    transient ParamChoice[] paramEntries = null;
    /**
     * Key of the resource the current model came from. refreshModel compares it with the resource
     * to decide whether to reload.
     */
    transient ResourceVersion resourceCache;
    transient Model model;
    /**
     * Cached track icon, rebuilt by getIcon when the requested size differs. rebuildEffects clears
     * it.
     */
    transient Icon icon;
    PendingTask pending = null;
    boolean loaded = false;
    static int counter = 0;
    /**
     * Rows of {label, x parameter id, y parameter id} used by getGroups to offer paired parameter
     * controls.
     */
    static Object[][] defaultTable;

    static {
        if (DEBUG && DebugUtil.isDeveloperMode()) {
            System.out.println(" < DEBUG : jp.lanlanex.movie.track.MvTrack_Live2DModel > ");
        }
        // A null x id marks a single-axis row, which getGroups accepts without checking the range
        // for that axis.
        Object[][] table = new Object[][]{{a.Translator.tr2("CUBI-1366"), ParamIds.PARAM_ANGLE_X, ParamIds.PARAM_ANGLE_Y}, {a.Translator.tr2("CUBI-1367"), ParamIds.PARAM_ANGLE_Z, ParamIds.PARAM_ANGLE_Y}, {a.Translator.tr2("CUBI-1368"), ParamIds.PARAM_EYE_BALL_X, ParamIds.PARAM_EYE_BALL_Y}, {a.Translator.tr2("CUBI-1369"), null, ParamIds.PARAM_EYE_R_OPEN}, {a.Translator.tr2("CUBI-1370"), null, ParamIds.PARAM_EYE_L_OPEN}, {a.Translator.tr2("CUBI-1371"), null, ParamIds.PARAM_BROW_R_Y}, {a.Translator.tr2("CUBI-1372"), null, ParamIds.PARAM_BROW_L_Y}, {a.Translator.tr2("CUBI-1373"), null, ParamIds.PARAM_MOUTH_OPEN_Y}};
        defaultTable = table;
    }

    @Override
    public void clearEffects() {
        if (this.getResourceRef() != null) {
            this.getResourceRef().unload();
        }
    }

    @Override
    public Object duplicate() {
        MvTrack_Live2DModel copy = new MvTrack_Live2DModel();
        copy.copyFrom(this);
        return copy;
    }

    @Override
    public void copyFrom(Object src) {
        MvTrack_Live2DModel srcTrack = (MvTrack_Live2DModel) src;
        super.copyFrom(srcTrack, false);
        this.setResourceRef(srcTrack.getResourceRef());
        this.refreshModel(true);
        this.colorEffect = (MvEffect_Live2DColor) this.getEffectManager().getEffect(srcTrack.colorEffect.getEffectId());
        this.paramEffect = (MvEffect_Live2DParam) this.getEffectManager().getEffect(srcTrack.paramEffect.getEffectId());
        this.partsVisibleEffect = (MvEffect_Live2DPartsVisible) this.getEffectManager().getEffect(srcTrack.partsVisibleEffect.getEffectId());
        this.modelToTrack = srcTrack.modelToTrack.copy();
        this.bounds = srcTrack.bounds.copy();
        this.paramRange = srcTrack.paramRange;
        this.colorEntries = null;
        this.paramEntries = null;
    }

    @Override
    public Object copy() {
        return this.duplicate();
    }

    public MvEffect_Live2DPartsVisible getPartsVisibleEffect() {
        return this.partsVisibleEffect;
    }

    @Override
    public void render(SceneRenderer sceneRenderer) {
        if (DEBUG) {
            System.out.printf("-------- MvTrack_Live2DModel#draw start (%s)\t\t\t\t\t@@MvTrack_Live2DModel\n", this.getName());
            ConsoleHook.writeChar(4);
        }

        this.updateState();
        if (!this.hasVisualEffect()) {
            return;
        }

        if (this.getResourceRef().isMovieLoaded()) {
            this.drawModel(sceneRenderer);
        }

        if (DEBUG) {
            ConsoleHook.writeChar(-4);
            System.out.printf("-------- MvTrack_Live2DModel#draw end  (%s)\t\t\t\t\t@@MvTrack_Live2DModel\n", this.getName());
        }

    }

    /**
     * Any exception is printed and swallowed, so one failing track does not stop the scene. The
     * graphics state saved here is restored in the inner finally on every path that gets past the
     * active check.
     */
    public void drawModel(final SceneRenderer sceneRenderer) {
        try {
            Model model = this.getModel();
            FrameTime t = sceneRenderer.getFrameTime();
            // The frame index is taken before the active check and reused by both drawing paths.
            final int frameIndex = this.getFrameIndex(t);
            final boolean isPreview = sceneRenderer.isPlaying();
            if (!this.isActiveAt(t)) {
                return;
            }

            final GraphicsContext g2 = sceneRenderer.getGraphics();
            final GraphicsState backup = GraphicsUtil.saveState(g2);
            try {
            GraphicsUtil.applyDefaults(g2);
            // Scale factor passed to the draw tasks. For example, a track scale of 100 on graphics
            // with scale 2 gives 0.01 * 100 * 2 = 2.0.
            final float screenK = (float) (0.01D * this.getDrawEffects().getScale(t) * GraphicsUtil.getScale(g2));
            // Track transform first, then model-to-track, so model coordinates land in track space
            // and then scene space.
            g2.transform(this.getTransform(t));
            g2.transform(this.modelToTrack);
            g2.applyTransform();
            // One-element array so the runtime draw task can report back whether it finished
            // drawing.
            final boolean[] done = new boolean[1];
            if (this.isRuntimeModelEnabled()) {
                ModelDrawContext mdc = model.getRuntimeModel();
                boolean oldMng = Live2DFlags.enabled;
                // During preview the global Live2DFlags switch is forced off for the runtime draw.
                // The finally block puts back whatever value it held before, so later draws see the
                // caller's setting.
                Live2DFlags.enabled = isPreview ? false : oldMng;
                try {
                    new RuntimeDrawTask(this, sceneRenderer, g2, screenK, done, model, frameIndex, mdc);
                } finally {
                    Live2DFlags.enabled = oldMng;
                }
            }

            // Fallback path, also used when the runtime path is switched off. Keyed values are
            // written into the draw context, updateAll recomputes the model from them, and
            // ModelDrawTask draws the result.
            if (!done[0]) {
                ModelDrawContext mdc = model.getRuntimeModel();
                this.applyToModel(model, mdc, frameIndex);
                mdc.updateAll();
                new ModelDrawTask(this, sceneRenderer, g2, screenK, mdc);
            }

            } finally {
                GraphicsUtil.restoreState(g2, backup);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads an application property, passing false as the value for getOrSetProperty to use. A
     * null value or any exception counts as disabled.
     */
    private boolean isRuntimeModelEnabled() {
        try {
            Boolean en = (Boolean) MvApp.instance.getOrSetProperty("PID_USE_RUNTIME_MODEL_4",
                    false);
            if (en == null) {
                return false;
            } else {
                return en.booleanValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns false instead of throwing. A disabled renderer raises an exception that the outer
     * catch turns into false, and a null GL ends the renderer session and returns false. Once GL
     * state is pushed, the finally block always pops it and ends the session, including on the
     * success return.
     */
    private boolean drawWithGl(Model model, int frameIndex, ModelDrawContext mdc, SceneRenderer sr) {
        try {
            if (!sr.isEnabled()) {
                throw new RuntimeException(a.Translator.tr2("CUBI-1364"));
            } else {
                sr.begin();
                LDRect offset = sr.getViewRect();
                Graphics2D g2 = sr.getGraphics();
                GL2 gl = sr.getGL();
                Bounds windowBox = sr.getGLManager().getViewport();
                if (gl == null) {
                    DebugUtil.printFormatted("can not use GL\t\t\t\t\t@@MvTrack_Live2DModel\n", new Object[0]);
                    sr.end();
                    return false;
                } else {
                    gl.glDisable(2929);
                    gl.glDepthMask(false);
                    gl.glEnable(2884);
                    gl.glEnable(3042);
                    sr.pushGlState();
                    try {
                    // The runtime model is set up against this GL context on every draw.
                    MocModel m = model.setupRuntimeModel(gl);
                    Live2DRenderState.setEnabled(true);
                    AffineMatrix am = new AffineMatrix();
                    // The steps below build one matrix from model space to GL's -1..1 range. They
                    // apply the current graphics transform, shift by the view rectangle's origin,
                    // apply the renderer transform, scale by 2/width and 2/height, then subtract
                    // 1. For an 800-pixel-wide viewport, x = 0 maps to -1, x = 400 to 0 and x =
                    // 800 to 1.
                    am.preConcatenate(g2.getTransform());
                    am.preConcatenate(AffineMatrix.translation(-offset.x, -offset.y));
                    am.preConcatenate(sr.getTransform());
                    am.preConcatenate(AffineMatrix.scaling(2.0D / windowBox.width, 2.0D / windowBox.height));
                    am.preConcatenate(AffineMatrix.translation(-1.0D, -1.0D));
                    float[] glMatrix = new float[16];
                    GLMatrix.fromAffine(am).copyTo(glMatrix);
                    m.setMatrix(glMatrix);
                    // Parameters and part visibility must be set before update, because update
                    // computes the geometry that draw renders.
                    this.applyParams(model, m, mdc, frameIndex);
                    m.update();
                    m.draw(gl);
                    m.finishDraw();
                    JoglUtil.checkError(gl);
                    return true;
                    } finally {
                        sr.popGlState();
                        sr.end();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same preparation as the fallback draw path, without updateAll or drawing, for callers that
     * need the context at a given time.
     */
    public ModelDrawContext getDrawContext(FrameTime time) {
        Model model = this.getModel();
        int frameIndex = this.getFrameIndex(time);
        ModelDrawContext mdc = model.getRuntimeModel();
        this.applyToModel(model, mdc, frameIndex);
        return mdc;
    }

    /**
     * Expects paramEffect to be set and every keyed parameter id to have a definition in the
     * model. Each float attribute starts from the definition's default value, is evaluated by the
     * effect manager at the frame, and is clamped to the attribute's range. For example, 1.3 on a
     * 0..1 range becomes 1.0, and the result is sent by string id.
     */
    private void applyParams(Model model, MocModel m, ModelDrawContext mdc, int frameIndex) {
        ParamDefSet pds = model.getParamDefSet();
        MvEffectManager effects = this.getEffectManager();
        IMvAttr[] attrs = this.paramEffect.getAttrs();

        int i;
        for (i = 0; i < attrs.length; ++i) {
            if (attrs[i] instanceof MvAttrF) {
                MvAttrF attr = (MvAttrF) attrs[i];
                ID.Param paid = (ID.Param) attr.getOption("KEY_PARAM_ID");
                double base = ((Double) pds.findDef(paid).getValue()).doubleValue();
                double value = effects.evaluateAttr(attr.getId(), base, frameIndex, false, 0.0D);
                value = MathUtil.clamp(value, attr.getRangeMin(), attr.getRangeMax());
                m.setParamFloat(paid.toString(), (float) value);
            }
        }

        if (this.partsVisibleEffect != null) {
            attrs = this.partsVisibleEffect.getAttrs();
            int partsVisibleChanged = 0;

            for (i = 0; i < attrs.length; ++i) {
                if (attrs[i] instanceof MvAttrI) {
                    MvAttrI attr = (MvAttrI) attrs[i];
                    IDa.PartsData ppid = (IDa.PartsData) attr.getOption("KEY_PARTS_VISIBLE_ID");
                    // Adding 0.5 and truncating rounds positive values, so 0.4 gives 0 (hidden)
                    // and 0.6 gives 1 (visible). Any non-zero result counts as visible.
                    int visible = (int) (attr.getValue(frameIndex) + 0.5D);
                    boolean bVisible = (visible == 0) ? false : true;
                    int iVisible = (bVisible) ? 1 : 0;
                    m.setPartsVisible(ppid.toString(), iVisible);
                }
            }
        }

    }

    /**
     * Writes this frame's keyed values into the draw context, skipping effects that are null. Part
     * visibility is instead written into the model's own PartsData, which outlives this call.
     */
    private void applyToModel(Model model, ModelDrawContext mdc, int frameIndex) {
        ParamDefSet pds = model.getParamDefSet();
        MvEffectManager effects = this.getEffectManager();
        IMvAttr[] attrs;
        int i;
        MvAttrColor attr;
        ID.Param paid;
        if (this.colorEffect != null) {
            attrs = this.colorEffect.getAttrs();

            for (i = 0; i < attrs.length; ++i) {
                if (attrs[i] instanceof MvAttrColor) {
                    attr = (MvAttrColor) attrs[i];
                    paid = (ID.Param) attr.getOption("KEY_PARAM_ID");
                    // An inactive color attribute resets the parameter to the definition's default
                    // color, so a switched-off key does not leave the last keyed color behind.
                    if (!attrs[i].isActive()) {
                        mdc.putParam(paid, new ColorXsParam(paid, (LDColor) pds.findDef(paid).getValue()));
                    } else {
                        mdc.putParam(paid, new ColorXsParam(paid, attr.getColor(frameIndex)));
                    }
                }
            }
        }

        double base;
        double value;
        MvAttrF attrF;
        if (this.paramEffect != null) {
            attrs = this.paramEffect.getAttrs();

            for (i = 0; i < attrs.length; ++i) {
                if (attrs[i] instanceof MvAttrF) {
                    attrF = (MvAttrF) attrs[i];
                    paid = (ID.Param) attrF.getOption("KEY_PARAM_ID");
                    base = ((Double) pds.findDef(paid).getValue()).doubleValue();
                    value = effects.evaluateAttr(attrF.getId(), base, frameIndex, false, 0.0D);
                    value = MathUtil.clamp(value, attrF.getRangeMin(), attrF.getRangeMax());
                    // Evaluated and clamped exactly as in applyParams, but stored as a ParamDouble
                    // in the context.
                    mdc.putParam(paid, new ParamDouble(paid, value));
                }
            }
        }

        if (this.partsVisibleEffect != null) {
            attrs = this.partsVisibleEffect.getAttrs();
            int partsVisibleChanged = 0;

            for (i = 0; i < attrs.length; ++i) {
                if (attrs[i] instanceof MvAttrI) {
                    MvAttrI attrI = (MvAttrI) attrs[i];
                    IDa.PartsData partsId = (IDa.PartsData) attrI.getOption("KEY_PARTS_VISIBLE_ID");
                    int visible = (int) (attrI.getValue(frameIndex) + 0.5D);
                    boolean bVisible = (visible == 0) ? false : true;
                    PartsData pd = model.findPartsData(partsId);
                    // Only differing parts are changed, and markChanged is called once after the
                    // loop, only when at least one part flipped.
                    if (pd.isVisible() != bVisible) {
                        partsVisibleChanged = 1;
                        pd.setVisible(bVisible);
                    }
                }
            }

            if (partsVisibleChanged != 0) {
                ModelDrawContext.markChanged();
            }
        }

    }

    @Override
    public boolean hitTest(FrameTime t, Point2 point) {
        try {
            this.updateState();
            this.getFrameIndex(t);
            if (!this.isActiveAt(t)) {
                return false;
            }

            if (!this.bounds.contains(point)) {
                return false;
            }

            if (!this.getResourceRef().isMovieLoaded()) {
                return true;
            }

            Model model = this.getModel();
            Point2 tmp = this.modelToTrack.transformPoint(point, null);
            return UtModel.containsPoint(model, model.getRuntimeModel(), tmp);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public Bounds createDrawable(FrameTime t, AffineMatrix am) {
        this.updateState();
        return CircleSolver.transformBounds(this.createDrawable(t), am);
    }

    @Override
    public Bounds createDrawable(FrameTime t) {
        this.updateState();
        return this.bounds;
    }

    /**
     * Falls back to the default model when no model is set or updateState throws, so callers never
     * get null from this path.
     */
    public Model getModel() {
        try {
            this.updateState();
            if (this.model != null) {
                return this.model;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Model.getDefaultModel();
    }

    /**
     * refreshModel calls onChanged after a swap, which sets the dirty flag, so prepare runs
     * straight after any model change and clears it.
     */
    private void updateState() {
        this.refreshModel(false);
        if (this.isDirty()) {
            this.prepare();
        }

    }

    @Override
    public boolean isDirty() {
        return super.isDirty();
    }

    @Override
    protected void prepare() {
        this.setDirty(false);
    }

    /**
     * Runs only when there is no model yet or the resource no longer matches resourceCache. With
     * loaded content it takes the model, records the key, and rebuilds effects unless suppressed.
     * Without content it uses the default model and leaves resourceCache as it was. In both cases
     * the track is marked dirty.
     */
    private void refreshModel(boolean suppressEffectRebuild) {
        if (this.model == null || this.getResourceRef().differsFrom(this.resourceCache)) {
            if (this.getResourceRef().isMovieLoaded()) {
                this.model = (Model) this.getResourceRef().getContent();
                this.resourceCache = this.getResourceRef().getKey();
                if (!suppressEffectRebuild) {
                    this.rebuildEffects(this.model);
                }
            } else {
                this.model = Model.getDefaultModel();
            }

            this.onChanged();
        }

    }

    public IResourceRef getResource() {
        return this.getResourceRef();
    }

    /**
     * Initial setup for a new resource. refreshModel(true) skips rebuildEffects, and the three
     * effects are then created fresh on the new ranges and appended in the order color, parts
     * visibility, parameters. Bounds come from the canvas, the visual effect centers on the canvas
     * middle, and the duration is set to 100. Any failure, checked or not, leaves through
     * sneakyThrow.
     */
    public void load(IResourceRef src, Point2 centerOnOuter) {
        try {
            src.load(ResourceContext.create());
            if (!src.isMovieLoaded()) {
                throw new Exception("Invalid movie Resource ");
            }

            this.setResourceRef(src);
            this.refreshModel(true);
            Model model = this.getModel();
            this.paramRange = model.getParamRange();
            this.colorEntries = null;
            this.paramEntries = null;
            ImageCanvas canvas = model.getCanvas();
            this.bounds = new Bounds(0.0D, 0.0D, canvas.getWidth(), canvas.getHeight());
            Point2 ct = new Point2(0.0D, 0.0D);
            Point2 cm = new Point2(this.bounds.getCenterX(), this.bounds.getCenterY());
            this.modelToTrack = new AffineMatrix();
            this.modelToTrack.translate(0.0D, 0.0D);
            this.setDuration(100);
            this.initVisualEffect(ct, cm, centerOnOuter);
            this.colorEffect = new MvEffect_Live2DColor(this, this.paramRange);
            this.getEffectManager().addEffect(this.colorEffect);
            this.partsVisibleEffect = new MvEffect_Live2DPartsVisible(this, this.paramRange);
            this.getEffectManager().addEffect(this.partsVisibleEffect);
            this.paramEffect = new MvEffect_Live2DParam(this, this.paramRange);
            this.getEffectManager().addEffect(this.paramEffect);
            this.onChanged();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Unlike load, refreshModel(false) rebuilds any existing effects for the new model, keeping
     * their keyed attributes.
     */
    public void setResource(IResourceRef src) {
        try {
            src.load(ResourceContext.create());
            if (!src.isMovieLoaded()) {
                throw new Exception("Invalid movie Resource ");
            }

            this.setResourceRef(src);
            this.refreshModel(false);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Each existing effect is removed and a new one, built on the new model's ranges, is inserted
     * at the same manager index, so effect order is kept. The old attributes are then copied into
     * the new effect. Null effects are skipped rather than created. The icon, caches and bounds
     * are reset for the new model.
     */
    private void rebuildEffects(Model model) {
        this.icon = null;
        this.paramRange = model.getParamRange();
        this.colorEntries = null;
        this.paramEntries = null;
        int eid = -1;
        MvEffect_Live2DColor oldColorEffect = this.colorEffect;
        if (this.colorEffect != null) {
            eid = this.getEffectManager().removeEffect(this.colorEffect);
            this.colorEffect = new MvEffect_Live2DColor(this, this.paramRange);
            this.getEffectManager().insertEffect(this.colorEffect, eid);
            this.colorEffect.copyAttrsFrom(oldColorEffect, false);
        }

        MvEffect_Live2DPartsVisible oldPartsVisibleEffect;
        if (this.partsVisibleEffect != null) {
            oldPartsVisibleEffect = this.partsVisibleEffect;
            if (this.partsVisibleEffect != null) {
                eid = this.getEffectManager().removeEffect(this.partsVisibleEffect);
                this.partsVisibleEffect = new MvEffect_Live2DPartsVisible(this, this.paramRange);
                this.getEffectManager().insertEffect(this.partsVisibleEffect, eid);
                this.partsVisibleEffect.copyAttrsFrom(oldPartsVisibleEffect, false);
            }
        }

        MvEffect_Live2DParam oldParamEffect = this.paramEffect;
        if (this.paramEffect != null) {
            eid = this.getEffectManager().removeEffect(this.paramEffect);
            this.paramEffect = new MvEffect_Live2DParam(this, this.paramRange);
            this.getEffectManager().insertEffect(this.paramEffect, eid);
            this.paramEffect.copyAttrsFrom(oldParamEffect, false);
        }

        ImageCanvas canvas = model.getCanvas();
        this.bounds = new Bounds(0.0D, 0.0D, canvas.getWidth(), canvas.getHeight());
    }

    @Override
    public void read(XsReader reader, Element source) throws XmlSerializeException {
        super.read(reader, reader.getSuperElement(source));
        int ver = reader.readVersion(source);
        this.setResourceRef((IResourceRef) reader.readObject(source, "modelRes"));
        this.colorEffect = (MvEffect_Live2DColor) reader.readObject(source, "keyColor");
        this.paramEffect = (MvEffect_Live2DParam) reader.readObject(source, "keyParam");
        // Version 1001 added the parts visibility effect, and write always stores 1001. Older data
        // has no such effect.
        if (ver >= 1001) {
            this.partsVisibleEffect = (MvEffect_Live2DPartsVisible) reader.readObject(source, "keyPartsVisible");
        }
        this.modelToTrack = (AffineMatrix) reader.readObject(source, "atModelToTrack");
        this.bounds = (Bounds) reader.readObject(source, "bounds");

        try {
            if (this.readResource(reader, this.getResourceRef())) {
                boolean suppressEffectRebuild = !(this.getResourceRef() instanceof ARes_File) ? true : !((ARes_File) this.getResourceRef()).isOutOfDate();
                this.refreshModel(suppressEffectRebuild);
                Model model = this.getModel();
                if (this.paramRange == null) {
                    this.paramRange = model.getParamRange();
                }
            }

            // Tracks read from older data get an empty parts visibility effect placed right after
            // the parameter effect. For example, a parameter effect at index 2 puts the new one at
            // 3.
            if (this.partsVisibleEffect == null) {
                int eid = this.getEffectManager().indexOf(this.paramEffect);
                this.partsVisibleEffect = new MvEffect_Live2DPartsVisible(this, this.paramRange);
                this.getEffectManager().insertEffect(this.partsVisibleEffect, eid + 1);
            }
        } catch (Exception e) {
            // When the reader is not in checked mode, a failure is rethrown as XmlSerializeException naming
            // the resource. Otherwise the trace is printed and loading continues.
            if (!reader.isIgnoreErrors()) {
                throw new XmlSerializeException(a.Translator.tr2("CUBI-1362") + this.getResourceRef().getName(), e);
            }

            e.printStackTrace();
        }

        this.updateRenamedFlag();
    }

    @Override
    public void write(XsWriter writer, Element target) {
        this.updateState();
        super.write(writer, writer.addSuper(target));
        writer.writeVersion(target, 1001);
        writer.writeObject(target, "modelRes", this.getResourceRef());
        writer.writeObject(target, "keyColor", this.colorEffect);
        writer.writeObject(target, "keyParam", this.paramEffect);
        writer.writeObject(target, "keyPartsVisible", this.partsVisibleEffect);
        writer.writeObject(target, "atModelToTrack", this.modelToTrack);
        writer.writeObject(target, "bounds", this.bounds);
    }

    @Override
    public ParamGroup[] getGroups() {
        this.updateState();
        if (this.paramRange == null) {
            return new ParamGroup[0];
        } else if (!this.getResourceRef().isMovieLoaded()) {
            return new ParamGroup[0];
        } else {
            ParamDefSet pds = this.getModel().getParamDefSet();
            if (this.colorEntries == null) {
                ArrayList result = new ArrayList();

                for (int d0 = 0; d0 < defaultTable.length; ++d0) {
                    Object[] adata = defaultTable[d0];
                    ID.Param xapid = (ID.Param) adata[1];
                    ID.Param yapid = (ID.Param) adata[2];
                    boolean xUseColor = xapid == null || this.paramRange.hasEntry(xapid);
                    boolean yUseColor = yapid == null || this.paramRange.hasEntry(yapid);
                    if (xUseColor && yUseColor) {
                        ParamChoice xChoice = this.createChoice(pds, xapid);
                        ParamChoice yChoice = this.createChoice(pds, yapid);
                        result.add(new ParamGroup((String) adata[0], xChoice, yChoice));
                    }
                }

                // The result is cached until copyFrom, load or rebuildEffects resets colorEntries.
                this.colorEntries = (ParamGroup[]) result.toArray(new ParamGroup[0]);
            }

            return this.colorEntries;
        }
    }

    /**
     * Returns null when there is no definition set or no definition for the id, so ParamGroup
     * entries may hold null choices.
     */
    private ParamChoice createChoice(ParamDefSet pds, ID.Param apid) {
        if (pds == null) {
            return null;
        } else {
            IParamDef pdef = pds.findDef(apid);
            return pdef == null ? null : new ParamChoice(pdef.getName(), apid);
        }
    }

    @Override
    public ParamChoice[] getOptions() {
        this.updateState();
        if (this.getResourceRef() != null && this.paramRange != null) {
            if (!this.getResourceRef().isMovieLoaded()) {
                return new ParamChoice[0];
            } else {
                ParamDefSet pds = this.getModel().getParamDefSet();
                if (this.paramEntries == null) {
                    ArrayList lst = new ArrayList();
                    lst.add(ParamChoice.NONE);
                    IParamDef[] pdefs = pds.getDefs();

                    for (int i = 0; i < pdefs.length; ++i) {
                        ID.Param apid = pdefs[i].getId();
                        if (this.paramRange.hasDoubleRange(apid)) {
                            lst.add(new ParamChoice(pdefs[i].getName(), apid));
                        }
                    }

                    this.paramEntries = (ParamChoice[]) lst.toArray(new ParamChoice[0]);
                }

                return this.paramEntries;
            }
        } else {
            return new ParamChoice[0];
        }
    }

    @Override
    public MvAttrF attrFor(ID.Param apid) {
        this.updateState();
        return this.paramEffect.findAttr(apid);
    }

    public IMvAttr[] getAttrs() {
        return this.paramEffect.getAttrs();
    }

    @Override
    public void onChanged() {
        super.setDirty(true);
    }

    @Override
    public Icon getIcon(int size) {
        this.updateState();
        if (this.icon == null || this.icon.getIconWidth() != size || this.icon.getIconHeight() != size) {
            this.buildIcon(size);
        }

        return new CenteredIcon(this.icon, size);
    }

    /**
     * Renders a preview at four times the size and scales it down, so a 32-pixel icon comes from a
     * 128-pixel render. A translucent white fill and a faint black border are then drawn over it.
     * The large image is flushed once scaled. A placeholder icon is used when the content is not
     * loaded or anything fails.
     */
    private void buildIcon(int size) {
        try {
            if (!this.getResourceRef().isMovieLoaded()) {
                this.icon = IconFactory.getPlaceholderIcon();
                return;
            }

            BufferedImage raw = ModelImages.createPreviewImage(this.getModel(), size * 4, size * 4, 0.0D);
            BufferedImage img = ImageUtil.scale(raw, size, size);
            Graphics2D g2 = img.createGraphics();
            g2.setComposite(AlphaComposite.getInstance(4, 0.8F));
            g2.setColor(Color.WHITE);
            g2.fillRect(0, 0, size, size);
            g2.setComposite(AlphaComposite.getInstance(3, 0.2F));
            g2.setColor(Color.BLACK);
            g2.drawRect(0, 0, size - 1, size - 1);
            g2.dispose();
            raw.flush();
            this.icon = new ImageIcon(img);
        } catch (Exception e) {
            e.printStackTrace();
            this.icon = IconFactory.getPlaceholderIcon();
        }
    }

    @Override
    public void printInfo() {
        super.printInfo();
    }

    // Lets RuntimeDrawTask reach the private GL drawing path.
    static boolean runGlDraw(MvTrack_Live2DModel track, Model model, int frameIndex, ModelDrawContext mdc,
            SceneRenderer sr) {
        return track.drawWithGl(model, frameIndex, mdc, sr);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged.
        // Callers write throw sneakyThrow(e) so the compiler accepts that control ends there.
        throw (T) thrown;
    }
}
