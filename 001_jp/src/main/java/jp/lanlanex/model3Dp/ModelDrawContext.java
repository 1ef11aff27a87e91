/*
 * Keeps a model's base data and draw data in step with the parameter values held in paramMap.
 * updateAll and update both go to rebuild, which rebuilds base data through an OnDemandBuilder
 * seeded with this context and an identity transform. If asked, it then builds draw data for each
 * visible part, places it with its base data's transform, sorts it by draw order and indexes it.
 * In force-rebuild mode, draw data is recreated from every creator. Otherwise per-creator caches
 * are reused unless the creator's parameters changed, its timestamp is newer or its transform
 * object changed, with changes found against a snapshot that markChanged invalidates. draw then
 * paints the sorted array, opening mask groups at DrawMarker entries when clipping.
 */
package jp.lanlanex.model3Dp;

import static a.Translator.tr2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ErrorReporter;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.design.color.ColorXsParam;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.ID.Param;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.framework.property.CheckBoxEditor;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.model3Dp.param.ParamDefColor;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.data.AbstractTransformData;
import jp.lanlanex.model3Dp.parts.base.data.BDTransform;
import jp.lanlanex.model3Dp.parts.base.data.IBaseData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill.LineDrawData;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.model3Dp.parts.draw.data.DrawMarker;
import jp.lanlanex.designPattern.onDemandBuilder.Identified;
import jp.lanlanex.designPattern.onDemandBuilder.OnDemandBuilder;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.ConsoleHook;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.ModelUtil;

/**
 * <p>コンテキストで保持している現在のモデル情報からBaseData・DrawDataを生成・維持します。</p>
 * <p>コンテキスト内のパラメータから最新のカタチを、パラメータの変化に応じて自動生成し維持します。</p>
 */
public class ModelDrawContext implements ParamLookup,ParamIds {
    
    /**
     * Key under which rebuild stores this context in each new OnDemandBuilder before the builder's
     * parts and creators are added.
     */
    static public IDa.ContextParam CONTEXT_PARAM = new IDa.ContextParam("parts:model_context");

    Model model;
    /**
     * Replaced with the builder's parts, identity transform included, on every rebuild that gets
     * past the early cache return; it stays null until the first rebuild, so findBaseData needs
     * one to have run.
     */
    IBaseData[] baseData;
    /**
     * Sorted by draw order; null until a rebuild finishes its draw phase, which getDrawDatas and
     * draw use as the cue to call updateAll.
     */
    IDrawData[] drawData;
    /**
     * Maps each sorted entry's getId() to the entry; cleared and refilled after every draw-phase
     * sort.
     */
    HashMap drawDataByKey = new HashMap();
    
    /**
     * Keyed by getDrawData() and filled only in force mode; every non-force or testOptimize
     * rebuild resets it to null first, so lookups through it need force mode.
     */
    HashMap drawDataById;
    /**
     * Keyed by each entry's own base data id, with the same force-mode-only lifetime as
     * drawDataById.
     */
    HashMap baseCreatorEnts;
    /**
     * Maps every base and draw creator id to the part that owns it; refreshed only when
     * forceRebuild is set.
     */
    HashMap  partsById= new HashMap();
    HashMap paramMap = new HashMap();
    
    /**
     * Double values captured by saveParams, keyed by parameter id, for restoreParams to write
     * back.
     */
    HashMap savedParamValues = new HashMap();
    /**
     * True selects the full path, which recreates all draw data from the creators; false enables
     * change detection and the per-creator caches.
     */
    boolean forceRebuild = false;
    boolean rebuilding = false;
    /**
     * When false, rebuild skips change detection, and needsUpdate reports every creator as dirty.
     */
    static boolean cacheEnabled = true;
    /**
     * Developer toggle: when true, rebuild runs change detection and the cached draw path even in
     * force mode, while still refreshing the force-mode indexes.
     */
    static boolean testOptimize = false;
    static int setupCounter = 0;
    
    /**
     * Parameter ids whose value differs from lastParamValues, or every id when there is no
     * snapshot; needsUpdate matches creators' range lists against it.
     */
    ArrayList changedParams = null;
    /**
     * Value snapshot taken at the end of a cached or test rebuild; null makes the next rebuild
     * count every parameter as changed.
     */
    HashMap lastParamValues;

    /**
     * Added to every builder ahead of the creators, so an identity affine transform is present as
     * a part under IDa.BASE_DATA.
     */
    private static final BDTransform identityTransform = new BDTransform(IDa.BASE_DATA,
            null, SimpleAffineTransform.IDENTITY, 10, 10);

    static {
        // Only in developer mode: reads the stored TEST_OPTIMIZE value and registers a check box
        // whose listener writes changes back to the same key.
        if (DebugUtil.isDeveloperMode()) {
            testOptimize = (Boolean)ComponentSetup.getValueOrDefault(
                    "jp.lanlanex.model3Dp.ModelDrawContext", "TEST_OPTIMIZE",
                    testOptimize);
            PropertyEditor.getInstance().addProperty(new CheckBoxEditor(
                    tr2("CUBI-1199"), testOptimize, new TestOptimizeListener()));
        }
    }
    
    int renderCount = 0;
    boolean changed = false;
    
    /**
     * Shared by all contexts, with -1 meaning nothing marked; a value newer than a context's
     * lastSetupTime makes rebuild drop its snapshot and makes needsUpdate report dirty.
     */
    static long lastChangeTime = -1;
    
    /**
     * Stamps the current time; every context whose last completed setup started earlier treats all
     * parameters as changed on its next rebuild.
     */
    public static void markChanged() {
        lastChangeTime = System.currentTimeMillis();
    }

    /**
     * Parameters stay empty until initParams or the add methods run, and data stays empty until a
     * rebuild.
     */
    ModelDrawContext(Model model) {
        this.model = model;
    }
    
    public PartsData getPartsData(ID id) {
        return (PartsData) partsById.get(id);
    }

    /**
     * Runs updateAll lazily on first use; the result can still be null if the draw phase threw
     * before the array was assigned.
     */
    public IDrawData[] getDrawDatas() {
        if (drawData == null) {
            updateAll();
        }
        return drawData;
    }
    
    /**
     * Looks the entry up by its getId() key as indexed by the last draw-phase rebuild.
     */
    public IDrawData getDrawData(DrawData id) {
        return (IDrawData) drawDataByKey.get(id);
    }
    
    /**
     * Only in force mode: returns every indexed draw data in map order, whether or not its part is
     * visible; returns null otherwise.
     */
    public IDrawData[] getAllDrawData() {
        if (drawDataById != null && isForceRebuild()) {
            return (IDrawData[]) drawDataById.values().toArray(new IDrawData[0]);
        }
        return null;
    }

    static Random random = null;

    /**
     * Keeps the sorted order of drawData but only entries whose DrawData id is in drawDataById;
     * returns null outside force mode or before any draw data exists.
     */
    public IDrawData[] getRegisteredDrawDatas() {
        if (drawDataById != null && isForceRebuild()) {
            if (drawData != null) {
                ArrayList datas = new ArrayList();
                for(int i = 0; i < drawData.length;i++) {
                    if (hasData(drawData[i].getDrawData())) {
                        datas.add(drawData[i]);
                    }
                }
                return (IDrawData[]) datas.toArray(new IDrawData[0]);
            }
        }
        return null;
    }

    /**
     * Returns null outside force mode, and expects a force-mode rebuild to have filled
     * baseCreatorEnts.
     */
    public IBaseCreatorEnt[] getBaseCreatorEnts() {
        if (isForceRebuild()) {
            return (IBaseCreatorEnt[]) baseCreatorEnts.values().toArray(
                    new IBaseCreatorEnt[0]);
        }
        return null;
    }
    
    public IBaseData[] getBaseDatas() {
        return baseData;
    }
    
    /**
     * Linear equals() scan over the last built parts; returns null when none matches.
     */
    public IBaseData findBaseData(BaseData id) {
        for(int i = 0;i < baseData.length;i++) {
            if (baseData[i].getId().equals(id)) {
                return baseData[i];
            }
        }
        return null;
    }

    /**
     * Throws IllegalArgumentException both when the id was not built and when the part holds no
     * transform.
     */
    public ITransform getTransform(BaseData id) {
        IBaseData d = findBaseData(id);
        if (d == null) {
            throw new IllegalArgumentException(tr2("CUBI-1200")+id);
        }
        if (d instanceof AbstractTransformData) {
            return ((AbstractTransformData)d).getTransform();
        } else {
            throw new IllegalArgumentException(tr2("CUBI-1201")+id);
        }
    }


    /**
     * Unions fill-shape bounds and morph bounds, leaving lines out; for example, fills at
     * (0,0,10,10) and a morph at (5,5,20,20) give (0,0,25,25). Other types are reported once and
     * skipped.
     */
    public Bounds getBounds() {
        IDrawData[] drawDatas = getDrawDatas();
        if(drawDatas != null) {
            Rectangle2D rect = null;
            for(IDrawData dd : drawDatas) {
                if (dd instanceof DDPointShapeFill) {
                    Rectangle2D r = ((DDPointShapeFill)dd).getShape().getBounds2D();
                    if (rect == null) {
                        rect = r;
                    } else {
                        rect.add(r);
                    }
                } else if (dd instanceof LineDrawData) {
                    // 線データは範囲に含めない
                } else if (dd instanceof DDMorph) {
                    Rectangle2D r = ((DDMorph)dd).getBounds();
                    if (rect == null) {
                        rect = r;
                    } else {
                        rect.add(r);
                    }

                } else {
                    DebugUtil.printErrOnce("Not supported : "+dd.getClass()+"  \t@@ModelDrawContext#getBounds()");
                }
            }

            if (rect != null) {
                Bounds b = new Bounds();
                b.setRect(rect);
                return b;
            }
        }
        // Reached when there is no draw data or no entry contributed bounds; callers get a
        // zero-sized Bounds rather than null.
        System.err.println("no drawable contents! @ jp.lanlanex.model3Dp.ModelDrawContext#getBounds( )");
        return new Bounds(0.0, 0.0, 0.0, 0.0);
    }

    @Override
    public IParam get(Param id) {
        // Returns null for ids that have no parameter.
        return (IParam) paramMap.get(id);
    }

    /**
     * Returns the field itself, so edits made through it are what the next rebuild's change
     * detection compares.
     */
    public HashMap getParamMap() {
        return paramMap;
    }

    /**
     * Replaces any parameter already stored under the same id.
     */
    public void addDoubleParam(Param id, double value, boolean hidden) {
        ParamDouble p = new ParamDouble(id, value);
        paramMap.put(id, p);
    }
    
    public void putParam(Param id, IParam p) {
        paramMap.put(id, p);
    }

    public void addParam(IParam p) {
        paramMap.put(p.getParamId(), p);
    }

    /**
     * Creates one parameter per definition at its default: colors become ColorXsParam and doubles
     * ParamDouble. Any other definition type throws, leaving the parameters already added in
     * place.
     */
    public void initParams() {
        IParamDef[] ppDefs = model.getParamDefSet().getDefs();
        for(int i = 0 ; i < ppDefs.length;i++) {
            IParamDef p = ppDefs[i];
            if (p instanceof ParamDefColor) {
                addParam(new ColorXsParam(p.getId(), ((ParamDefColor) p).getColor()));
            } else if (p instanceof ParamDefDouble) {
                addParam(new ParamDouble(
                        p.getId(), ((ParamDefDouble) p).getDefaultValue()));
            } else {
                throw new RuntimeException("Not supported _" + p);
            }
        }
    }

    /**
     * Takes effect at the next rebuild, and immediately decides whether the force-mode getters
     * return data or null.
     */
    public void setForceRebuild(boolean forceRebuild) {
        this.forceRebuild = forceRebuild;
    }
    
    public boolean isForceRebuild() {
        return forceRebuild;
    }
    
    public Model getModel() {
        return model;
    }

    @Override
    public void clear() {
        System.out.println("---- ModelDrawContext ----");
        System.out.println(tr2("CUBI-1202"));
        ConsoleHook.install();
        ConsoleHook.writeChar(4);
        ModelUtil.dumpParams(paramMap);
        ConsoleHook.writeChar(-4);
    }

    public HashMap getBaseCreatorEntMap() {
        return baseCreatorEnts;
    }

    public IBaseCreatorEnt getBaseCreatorEnt(BaseData key) {
        return (IBaseCreatorEnt) baseCreatorEnts.get(key);
    }
    
    public IDrawData getDrawDataById(ID id) {
        return (IDrawData) drawDataById.get(id);
    }
    
    /**
     * DrawData ids are checked against drawDataById and BaseData ids against baseCreatorEnts, so
     * the answer is false outside force mode; any other ID kind throws.
     */
    public boolean hasData(ID id) {
        if (id instanceof DrawData) {
            if (drawDataById == null)
                return false;
            else if (drawDataById.get(id) != null)
                return true;
            else
                return false;
        } else if (id instanceof BaseData) {
            if (baseCreatorEnts == null)
                return false;
            else if (baseCreatorEnts.get(id) != null)
                return true;
            else
                return false;
                
        } else {
            throw new RuntimeException("Not supported : "+id);
        }
    }
    
    /**
     * Rebuilds base data and draw data under the context's lock.
     */
    public synchronized boolean updateAll() {
        return update(true);
    }
    
    /**
     * Passing false rebuilds base data only and leaves drawData and lastSetupTime untouched.
     */
    public synchronized boolean update(boolean isBuildDrawData) {
        return rebuild(isBuildDrawData);
    }
    
    private HashMap targetWaitMap = new HashMap();

    /**
     * Start time of the last rebuild that ran its draw phase; -1 before the first. Creator
     * timestamps and lastChangeTime are compared against it.
     */
    long lastSetupTime = -1;
    
    /**
     * Per-creator caches kept across rebuilds; the cached draw path reads and writes the
     * abstract-transform, draw-data and alt-draw-data maps.
     */
    HashMap abstractTransformByCreator = new HashMap();
    HashMap drawDataByCreator = new HashMap();
    HashMap altDrawDataByCreator = new HashMap();
    HashMap transformByCreator = new HashMap();
    HashMap baseDataByCreator = new HashMap();
    HashMap abstractBaseDataByCreator = new HashMap();

    /**
     * Returns false only when cached mode finds no changed parameter, leaving all data as it was;
     * otherwise it rebuilds base data and, if requested, draw data, and returns true.
     */
    private synchronized boolean rebuild(boolean forceDrawRebuild) {
        // Captured before any work and stored at the end, so a markChanged made during this
        // rebuild still counts as newer next time.
        long currentTimeMillis = System.currentTimeMillis();
        // A change marked since the last setup discards the snapshot, which makes every parameter
        // count as changed below.
        if (lastSetupTime < lastChangeTime) {
            lastParamValues = null;
        }
        OnDemandBuilder.printTrace = ReleaseNotes.changelogShown;
        // Clears earlier reports so the reporter holds only this rebuild's errors.
        ErrorReporter.clearErrors();
        
        PartsData[] pLst = model.getPartsDataArray();
        ArrayList tmpChangeParamList = null;
        
        // The id indexes are dropped here and rebuilt further down only in force mode.
        if (!forceRebuild || testOptimize) {
            drawDataById = null;
            baseCreatorEnts = null;
                
            if (cacheEnabled) {
                // Also kept to drive the snapshot taken at the end of the draw phase.
                tmpChangeParamList = new ArrayList(paramMap.keySet());
                if (lastParamValues != null) {
                    changedParams = new ArrayList();
                    // Compares doubles as boxed values against the stored Double and colors with
                    // equals; a missing or differently typed snapshot value counts as changed. For
                    // example, a snapshot of 0.5 with current 0.5 is skipped, while current 0.75
                    // is added.
                    for (Iterator it = tmpChangeParamList.iterator(); it.hasNext();) {
                        Param id = (Param) it.next();
                        IParam p = (IParam)paramMap.get(id);
                        Object v = lastParamValues.get(id);
                        if (p instanceof ParamDouble) {
                            if (v instanceof Double) {
                                if (((ParamDouble) p).boxValue(0).equals(v)) {
                                    continue;
                                }
                            }
                            changedParams.add(id);
                        } else if (p instanceof ColorXsParam) {
                            if (v instanceof Color) {
                                if (((ColorXsParam) p).getColor(0).equals(v)) {
                                    continue;
                                }
                            }
                            changedParams.add(id);
                        } else {
                            if (DebugUtil.isDeveloperMode()) {
                                throw new RuntimeException("Not supported : "+p);
                            }
                        }
                    }
                } else {
                    // No snapshot, so every parameter id counts as changed.
                    changedParams = tmpChangeParamList;
                }
                
                // In force mode (test optimize) the rebuild continues even with nothing changed.
                if (changedParams.size() == 0) {
                    if (!forceRebuild) {
                        return false; //キャッシュ
                    }
                }
            }
        } 
        
        if (forceRebuild) {
            // A later part that reuses a creator id overwrites the earlier mapping.
            partsById = new HashMap();
            for (int i = 0; i < pLst.length; i++) {
                IBaseDataCreator[] bcs = pLst[i].getBaseDataCreators();
                for (int j = 0; j < bcs.length; j++)
                    partsById.put(bcs[j].getId(), pLst[i]);
                DrawDataCreator[] dcs = pLst[i].getDrawDataCreators();
                for (int j = 0; j < dcs.length; j++)
                    partsById.put(dcs[j].getId(), pLst[i]);
            }
        
            drawDataById = new HashMap();
            IDrawData[] drawDatas = UtModel.collectDrawData(model, paramMap);
            for(int i = 0; i < drawDatas.length;i++) {
                DrawData id = drawDatas[i].getDrawData();
                // Only draw data for which isEditable returns false is indexed; the rest is
                // printed as locked and left out, so hasData reports false for it.
                if (!UtModel.isEditable(model, id)) {
                    drawDataById.put(drawDatas[i].getDrawData(), drawDatas[i]);
                } else {
                    System.out.printf("locked %s \n", id);
                }
            }
    
            baseCreatorEnts = new HashMap();
            IBaseCreatorEnt[] baseDatas = UtModel.collectBaseCreators(model,
                    paramMap);
            for (int i = 0; i < baseDatas.length; i++) {
                // A later entry with the same own base data id replaces the earlier one.
                baseCreatorEnts.put(baseDatas[i].getOwnBaseData(), baseDatas[i]);
            }
    
            //選択中のデータが存在しない場合はエラーを通知する
            if (CubismApp.documents != null) {
                // Any selected DrawData or BaseData id missing from the fresh indexes raises one
                // error message, however many are missing; other ID kinds throw.
                ModelDocument doc = CubismApp.documents.getActiveDocument();
                if (doc != null) {
                    ObjectSelection sel = (ObjectSelection) doc.getModel()
                            .getState(ObjectSelection.objectSelector);
                    ID[] lst = sel.getObjects();
                    boolean err = false;
                    for (int i = 0; i < lst.length; i++) {
                        ID id = lst[i];
                        if (id instanceof DrawData) {
                            IDrawData dd = (IDrawData) drawDataById.get(id);
                            if (dd == null)
                                err = true;
                        } else if (id instanceof BaseData) {
                            IBaseCreatorEnt dd = (IBaseCreatorEnt) baseCreatorEnts
                                    .get(id);
                            if (dd == null)
                                err = true;
                        } else {
                            throw new RuntimeException("Not supported _" + id);
                        }
                    }
                    if (err) {
                        ErrorReporter.addErrorMessage(ErrorReporter.titleKey);
                    }
                }
            }
        }
        
        //baseDataは毎回再構築される
        OnDemandBuilder builder = new OnDemandBuilder();
        builder.putData(CONTEXT_PARAM,this);
        // The identity part goes in before the creators, and each creator's inputs are marked
        // required so build resolves them.
        builder.addPart(identityTransform);
        for (int i = 0 ; i < pLst.length ; i++) {
            IBaseDataCreator[] procs = pLst[i].getBaseDataCreators();
            builder.addCreators(procs);
            for(int j = 0; j < procs.length;j++) {
                builder.requireAll(procs[j].getInputIds());
            }
        }
        // On failure, each id still required is reported as a base-data location error; the cast
        // expects every such id to be a BaseData.
        if (!builder.build()) {
            ArrayList reqLst = builder.getRequired();
            if (reqLst.size() > 0) {
                for (Iterator iter =  reqLst.iterator(); iter.hasNext(); ){
                    ID notFound = (ID) iter.next();
                    DebugUtil.printOnce("  failed build"+notFound);
                    ErrorReporter.addBaseDataLocationError((BaseData) notFound,
                            model);
                }
            }
        }
        
        // Every built part becomes base data, in the order the builder returns them.
        Identified[] bldrLst = builder.getParts();
        this.baseData = new IBaseData[bldrLst.length];
        for(int i = 0; i < bldrLst.length; i++) {
            this.baseData[i] = (IBaseData) bldrLst[i];
        }
        //描画データを構築しない場合は以降の部分は通さない
        if (!forceDrawRebuild) return true;
        
        // Any other exception in the draw phase becomes one error message; fields assigned before
        // the throw keep their new values, and lastSetupTime still advances.
        try {
            ArrayList drawDatas = new ArrayList(); 
            
            for(int n = 0; n < pLst.length; n++) {
                PartsData ppd = pLst[n];
                // Hidden parts contribute nothing, and their creators' caches are left as they
                // were.
                if (!ppd.isVisible()) continue;

                DrawDataCreator[] dataCreators = ppd.getDrawDataCreators();
                for (int i = 0, len = dataCreators.length; i < len; i++) {
                    try {
                        DrawDataCreator dc = dataCreators[i];
                        if (ppd.isInvisibleID(dc.getDrawData())) {
                            continue;
                        } else if ((forceRebuild || !cacheEnabled) && !testOptimize) {

                            // Always asks the creator for fresh data and takes the base data id
                            // from the returned draw data, not from the creator.
                            IDrawData dd = dataCreators[i].findDrawData(this);
                            if (dd == null) continue;
                            BaseData id = dd.getBaseData();
                            // Draw data without a base id throws in developer mode and is skipped
                            // otherwise.
                            if ( id == null) {
                                if (DebugUtil.isDeveloperMode()) {
                                    throw new RuntimeException(
                                        tr2("CUBI-1203")
                                            + dd.getDrawData() + " @ModelDrawContext#setup( )");
                                } else {
                                    continue;
                                }
                            }
                            // A null part means that base data failed to build, so the error is
                            // reported and the creator is skipped.
                            AbstractTransformData at = (AbstractTransformData) 
                                    builder.getPart(id);
                            if (at == null) {
                                DebugUtil.printOnce(
                                    tr2("CUBI-1204")
                                    + id+" ModelDrawContext#setup( )");
                                ErrorReporter.addDrawBaseError(dd.getDrawData(),id,model);
                                continue;
                            }
                            // visit places the data with its base transform; related data is
                            // appended right after it as returned.
                            dd = (IDrawData) dd.visit(at.getTransform());
                            drawDatas.add(dd);
                            IDrawData[] relatedData = dd.getRelatedData(this);
                            if (relatedData != null) {
                                for(int a = 0; a < relatedData.length;a++) {
                                    drawDatas.add(relatedData[a]);
                                }
                            }
                            continue;
                        } else {
                            // Cached path: the base data id comes from the creator's own
                            // declaration.
                            BaseData bd = dataCreators[i].getBaseData();
                            if (bd == null) {
                                if (DebugUtil.isDeveloperMode()) {
                                    throw new RuntimeException("Illegal state :_baseData is null : " + dataCreators[i].getDrawData()
                                             + " @ModelDrawContext#setup( )");
                                } else {
                                    continue;
                                }
                            }
                            AbstractTransformData at = (AbstractTransformData) builder.getPart(bd);
                            if (at == null) {
                                DebugUtil.printOnce(
                                            "[DEBUG]BDTransform is not available : [" 
                                            + bd + "] @ModelDrawContext#setup( )");
                                ErrorReporter.addDrawBaseError(dataCreators[i].getDrawData(), bd, model);
                                continue;
                            } 
                            // Compared by reference, so a newly built transform object counts as
                            // changed even if it is equal.
                            boolean hasABaseDataChanged = at != getAbstractTransform(dataCreators[i]);
                            // Stored before the dirty checks so the next rebuild compares against
                            // this rebuild's transform.
                            setAbstractTransform(dataCreators[i], at);
                            
                            // Dirty when any parameter in the creator's range list changed; a null
                            // range list is clean in cached mode.
                            boolean drawDirty = needsUpdate(dataCreators[i].getRangeList());
                            IDrawData drawData = null;
                            IDrawData oldDrawData = getDrawDataOf(dataCreators[i]);
                            
                            if (oldDrawData != null) {
                                //ターゲットBDが変更されている場合には再生成
                                if (!bd.equals(oldDrawData.getBaseData())) {
                                    System.out.printf("target changed!!\t\t\t\t\t@@ModelDrawContext\n" );
                                    // Dropping the old data sends control to the branch that asks
                                    // the creator again.
                                    oldDrawData = null;
                                }
                            }
                            
                            long timeStamp = dataCreators[i].getTimestamp();
                            // A creator edited since the last completed setup is regenerated; for
                            // example, lastSetupTime 1000 and timestamp 1500 make it dirty.
                            if (lastSetupTime < timeStamp) {
                                drawDirty = true;
                            }
                            
                            
                            // Clean with a new transform re-places the cached untransformed data;
                            // clean with the same transform reuses the placed data. Dirty, or no
                            // cache, asks the creator.
                            if (!drawDirty && oldDrawData != null) {
                                if (hasABaseDataChanged) {
                                    drawData = (IDrawData) oldDrawData
                                            .visit(at.getTransform());
                                    setAltDrawData(dataCreators[i], drawData);
                                } else {
                                    drawData = getAltDrawData(dataCreators[i]);
                                }
                            } else {
                                IDrawData d = dataCreators[i].findDrawData(this);
                                if (d == null) {
                                    // Both caches are cleared so a later clean rebuild cannot
                                    // reuse data the creator no longer produces.
                                    setDrawDataOf(dataCreators[i], null);
                                    setAltDrawData(dataCreators[i], null);
                                    continue;
                                }
                                drawData = (IDrawData) d
                                            .visit(at.getTransform());
                                // The untransformed result is cached separately from the placed
                                // one, so a later transform-only change can call visit again
                                // without calling the creator.
                                setDrawDataOf(dataCreators[i], d);
                                setAltDrawData(dataCreators[i], drawData);
                            }
                            // Null when the placed-data cache held nothing for a clean creator.
                            if (drawData != null) {
                                drawDatas.add(drawData);
                                IDrawData[] relatedData = drawData.getRelatedData(this);
                                if (relatedData != null) {
                                    for(int a = 0; a < relatedData.length;a++) {
                                        drawDatas.add(relatedData[a]);
                                    }
                                }
                            }
                        }
                    } catch (TransformException ex) {
                        // A transform failure drops only this creator's data; the loop goes on
                        // with the next creator.
                        ErrorReporter.addDrawDataError(dataCreators[i].getDrawData());
                        continue;
                    }
                }
            }
            this.drawData = (IDrawData[]) drawDatas.toArray(new IDrawData[0]);
            // Arrays.sort on objects is stable, so entries with equal draw order keep part order,
            // then creator order.
            Arrays.sort(this.drawData,new DrawOrderComparator(this));
            drawDataByKey.clear();
            //drawDatas に同じ drawDataが複数回登録されている可能性あり
            for (int j = 0; j < this.drawData.length; j++) {
                // When an entry appears more than once, the later one wins the key.
                drawDataByKey.put(this.drawData[j].getId(), this.drawData[j]);
            }
            // Checks each clip reference: a target missing from this rebuild is a pair error if
            // the model does not use the id and info if it does, and an entry that clips itself
            // gets a notice.
            for(int i = 0; i < this.drawData.length;i++) {
                IDrawData dd = this.drawData[i];
                DrawData key = dd.getDrawData();
                DrawData[] clipLst = dd.getClipDataList();
                if (clipLst != null && clipLst.length > 0) {
                    for(int j = 0; j < clipLst.length;j++) {
                        if (drawDataByKey.get(clipLst[j]) == null) {
                            if (!model.usesId(clipLst[j])) {
                                ErrorReporter.addDrawDataPairError(key, clipLst[j]);
                            } else {
                                ErrorReporter.addDrawDataInfo(key, clipLst[j]);
                            }
                        }
                        if (clipLst[j].equals(key)) {
                            ErrorReporter.addDrawDataNotice(key, clipLst[j]);
                        }
                    }
                }
            }
            // Scheduled once, after every error from this rebuild has been added.
            ErrorReporter.scheduleUpdate();
            
            // Parsed as (not force and cache on) or testOptimize, matching the modes that ran
            // change detection; doubles are autoboxed and colors stored as is, the types compared
            // at the top.
            if (!forceRebuild && cacheEnabled || testOptimize) {
                lastParamValues = new HashMap();
                for (Iterator it = tmpChangeParamList.iterator(); it.hasNext();) {
                    Param id = (Param) it.next();
                    IParam p = (IParam) paramMap.get(id);
                    if (p instanceof ParamDouble) {
                        lastParamValues.put(id, ((ParamDouble) p).getValue(0));
                    } else if (p instanceof ColorXsParam) {
                        lastParamValues.put(id, ((ColorXsParam)p).getColor(0));
                    } else {
                        if (DebugUtil.isDeveloperMode()) {
                            throw new RuntimeException("Not supported : "+p);
                        }
                    }
                }
            }
        } catch(Exception ex) {
            ErrorReporter.addMessageError("error", ex.toString());
            ex.printStackTrace();
        }
        // Also runs after a caught exception in the draw phase.
        lastSetupTime = currentTimeMillis;
        return true;
    }

    public long getLastSetupTime() {
        return lastSetupTime;
    }
    /**
     * In cached mode: null is clean, and a change marked since the last setup is dirty. Otherwise
     * the creator is dirty only if one of its ids is in changedParams; for example, changed [A]
     * with list [B, A] gives true. Every other mode reports dirty.
     */
    public boolean needsUpdate(ArrayList parmIdLst) {
        if(cacheEnabled && (!forceRebuild || testOptimize)) {
            if (parmIdLst == null) {
                return false;
            }
            if (lastSetupTime < lastChangeTime) {
                return true;
            }
            for (Iterator it = parmIdLst.iterator(); it.hasNext();) {
                Param parmId = (Param) it.next();
                if (changedParams.indexOf(parmId) >= 0) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Transform last used for this creator's draw data, compared by reference in rebuild to detect
     * a new base transform.
     */
    public AbstractTransformData getAbstractTransform(DrawDataCreator c) {
        return (AbstractTransformData) abstractTransformByCreator.get(c);
    }

    public void setAbstractTransform(DrawDataCreator c, AbstractTransformData t) {
        abstractTransformByCreator.put(c,t);
    }

    /**
     * Untransformed data last produced by the creator, re-placed when only the transform changes.
     */
    public IDrawData getDrawDataOf(DrawDataCreator c) {
        return (IDrawData)drawDataByCreator.get(c);
    }

    public void setDrawDataOf(DrawDataCreator c, IDrawData d) {
        drawDataByCreator.put(c,d);
    }

    public ITransform getBaseTransform(IBaseDataCreator c) {
        return (ITransform) transformByCreator.get(c);
    }
    
    public void setBaseTransform(IBaseDataCreator c, ITransform t) {
        transformByCreator.put(c,t);
    }
    
    public IBaseData getBaseDataOf(IBaseDataCreator c) {
        return (IBaseData)baseDataByCreator.get(c);
    }
    
    public void setBaseDataOf(IBaseDataCreator c, IBaseData t) {
        baseDataByCreator.put(c,t);
    }

    /**
     * Data already placed with the transform, reused when neither parameters nor transform
     * changed.
     */
    public IDrawData getAltDrawData(DrawDataCreator dc) {
        return (IDrawData) altDrawDataByCreator.get(dc);
    }

    public void setAltDrawData(DrawDataCreator dc, IDrawData d) {
        altDrawDataByCreator.put(dc,d);
    }

    public AbstractTransformData getAbstractBaseData(IBaseDataCreator dc) {
        return (AbstractTransformData) abstractBaseDataByCreator.get(dc);
    }

    public void setAbstractBaseData(IBaseDataCreator dc, AbstractTransformData d) {
        abstractBaseDataByCreator.put(dc,d);

    }
    
    /**
     * Paints the sorted draw data in array order with anti-aliasing on; finish and the graphics
     * state restore run whether or not the parameter is renderable.
     */
    public void draw(DrawParam drawParam) {
        Graphics2D g = drawParam.getGraphics();
        GraphicsState state = GraphicsUtil.saveState(g);
        g.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        
        if (drawParam.isRenderable()) {
            boolean first = true;
            IDrawData[] drawDatas = getDrawDatas();
            // Null when the last rebuild's draw phase did not assign the array, so one more
            // rebuild is tried.
            if (drawDatas == null) {
                updateAll();
                drawDatas = getDrawDatas();
            }
            if (drawDatas != null) {
                for(int i = 0; i < drawDatas.length; i++) {
                    IDrawData d = drawDatas[i];
                    // While clipping, a non-marker in the mask pass ends the mask group first. A
                    // marker outside the mask pass opens the first mask on its first occurrence
                    // and the next mask afterwards, then sets the mask flag.
                    if (drawParam.isClipping()) {
                        if (drawParam.isMaskPass() && !(d instanceof DrawMarker)) {
                            drawParam.endMaskGroup();
                        }
                        if (!drawParam.isMaskPass() && d instanceof DrawMarker) {
                            if (first) {
                                drawParam.beginFirstMask();
                                first = false;
                            } else {
                                drawParam.beginNextMask();
                            }
                            drawParam.setMaskFlag(true);
                        }
                    }
                    
                    d.draw(drawParam,this);
                }
            }
        }
        drawParam.finish();
        GraphicsUtil.restoreState(g,state);
    }

    /**
     * returns the changed flag of this ModelDrawContext.
     * @return true if changed.
     */
    public boolean isChanged() {
        return changed;
    }
    /**
     * Writes saved values back only into parameters that are still ParamDouble; no change is
     * marked, so cached rebuilds find the difference by comparing against the snapshot.
     */
    public void restoreParams() {
        for (Iterator it = savedParamValues.keySet().iterator(); it.hasNext();) {
            Param key = (Param) it.next();
            Double value = (Double)savedParamValues.get(key);
            if(value != null) {
                IParam p = (IParam)paramMap.get(key);
                if (p instanceof ParamDouble) {
                    ((ParamDouble)p).setValue(value.doubleValue());
                }
            }
        }
    }
    /**
     * Saves channel 0 of every double parameter, overwriting earlier entries with the same id;
     * color parameters are not saved.
     */
    public void saveParams() {
        for (Iterator it = paramMap.keySet().iterator(); it.hasNext();) {
            Param key = (Param) it.next();
            IParam param = (IParam)paramMap.get(key);
            if (param instanceof ParamDouble) {
                ParamDouble p = (ParamDouble)param;
                double value = p.getValue(0);
                savedParamValues.put(key, value);
            }
        }
    }
}
