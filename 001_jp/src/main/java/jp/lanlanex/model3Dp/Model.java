/*
 * Holds an editable model: an ordered list of parts, the parameter definitions, a canvas, a shared
 * texture manager, visible and lock groups, export targets, avatar color groups and a free profile
 * map. Files are loaded and saved through the XML serializer, where read and write pick fields by
 * a version number. Both read and write call verify, which reconciles the texture manager's source
 * images with those the draw data creators use and merges equivalent images. Runtime parameter
 * values live in one ModelDrawContext per calling thread, while setupRuntimeModel rebuilds a
 * GL-bound moc from the current model data.
 */
package jp.lanlanex.model3Dp;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.swing.JOptionPane;

import jp.telvifen.MocModel;
import jp.telvifen.cubism.export.CubismExporter;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorGroup;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.cubism.ui.morphEditor.source.ISourceImage;
import jp.telvifen.cubism.ui.morphEditor.source.ISourceRegion;
import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.binary.ObjectReader;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IDoubleParam;
import jp.lanlanex.framework.map.SoftValueMap;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.exportSetting.ExportTarget;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.model3Dp.param.ParamDefColor;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.model3Dp.param.ParamDefSet;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.model3Dp.parts.range.RangeMap;
import jp.lanlanex.model3Dp.parts.visibleSet.PartsGroup;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.util.UtURL;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XmlSerializer;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;
import a.Translator;

import org.jdom.Element;

import resources.CubismProtoRes;

/**
 * Serves as the object that read and write fill and store, and the binary path writes its
 * parameter set, parts and canvas size through readFrom.
 */
public class Model implements ObjectReader, ParamIds, XsSerializable
{


    // verify 時のデバッグ出力
    public static boolean verbose = true;

    /**
     * Starts as the shared default set until read, setParamDefSet or copyFrom replaces it.
     */
    ParamDefSet paramDefSet = ParamDefSet.DEFAULT_SET;
    /**
     * Keeps draw order: insertParts places parts by index and every iterator and array copy walks
     * this list front to back.
     */
    ArrayList<PartsData> partsList = new ArrayList<PartsData>();
    String name = "";
    ImageCanvas canvas;

//  TextureImage, PSD テクスチャ用
    TextureManager textureManager;
    
    /**
     * Holds ExportTarget objects; setExportTargets refills this same list rather than replacing
     * it.
     */
    ArrayList exportTargets = new ArrayList();

    ArrayList visibleGroups = new ArrayList();                  // 可視グループリスト
    PartsGroup selectedVisibleGroup = null; // 選択中の可視グループはどれか

    ArrayList lockGroups = new ArrayList();                     // ロックグループリスト
    PartsGroup selectedLockGroup = null;    // 選択中のロックグループはどれか

    
    
    ArrayList avatarColorDefList = new ArrayList();

    
    /**
     * Arbitrary key/value data stored under "modelProfile" and read back only from version 1012
     * files.
     */
    HashMap modelProfile = new HashMap();
    

    
    /**
     * Set only by initRuntimeModel from CubismExporter.exportMoc; marked transient so it is never
     * serialized.
     */
    transient MocModel runtimeModel = null;            // moc object
    /**
     * Recorded only after a successful export, so it always matches the GL the current
     * runtimeModel was built with.
     */
    transient GL gl = null;

    /**
     * Maps each calling Thread to its own ModelDrawContext; see getRuntimeModel.
     */
    transient SoftValueMap threadRuntimeCache = new SoftValueMap(true);
    /**
     * Lookup cache from color number to ColorGroup, derived from avatarColorDefList and rebuilt
     * after read and setAvatarColorGroups.
     */
    transient HashMap colorGroupMap = new HashMap();

    // Model インスタンス毎に固有識別子をつけるためのカウンタ
    public static transient int instanceCount = 0;
    /**
     * Taken from instanceCount at construction, so the first Model gets 0, the next 1, and so on.
     */
    public transient int instanceId = 0;

    static String sampleModelDir = "C:\\dev\\Debug\\sample_model\\";
    static String[] sampleModelPaths = {
            sampleModelDir + "bakano.cmo",
            sampleModelDir + "izumi.cmo",
            sampleModelDir + "wanko.cmo"};

    
    
    /**
     * Increments the static counter before anything else, so the id is assigned even when canvas
     * creation fails.
     */
    public Model() {
        instanceId = instanceCount++;

        // A failure here is only printed, which leaves canvas null until read, setCanvas or
        // copyFrom sets it.
        try {
            Dimension size = ImageCanvas.getDefaultSize(800, 800);
            
            canvas = new ImageCanvas(size.width, size.height);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    
    /**
     * Builds a fresh instance and then copies into it, so fields that copyFrom does not touch keep
     * a new Model's defaults.
     */
    public Model copy() throws CloneException {
        Model ret = new Model();
        ret.copyFrom(this);
        
        return ret;
    }


    /**
     * The argument must be a Model, otherwise the cast throws ClassCastException; groups, export
     * targets, color groups and profile on this object are left unchanged.
     */
    public void copyFrom(Object obj) throws CloneException {
        Model src = (Model)obj;
        
        // Takes the parameter set through getValue rather than sharing the source's reference
        // directly.
        paramDefSet = (ParamDefSet) src.paramDefSet.getValue();
        
        partsList = new ArrayList();
        // Each part is copied with its own copy(), so edits to the copy's parts do not go through
        // the source's PartsData objects.
        for (Iterator itr = src.partsList.iterator(); itr.hasNext(); ) {
            PartsData it = (PartsData)itr.next();
            PartsData cpy = it.copy();
            
            partsList.add(cpy);
        }

        name = src.name;
        // Requires the source canvas to be non-null, since copy() is called on it directly.
        canvas = src.canvas.copy();
        
        // textureManager は複製せず共有する
        textureManager = src.textureManager;
    }
    
    
    /**
     * Drops the texture manager after disposing its contents, so a later getTextureManager call
     * lazily builds a new empty one.
     */
    public void dispose() {
        if(textureManager != null) {
            textureManager.disposeAll();
            textureManager = null;
        }
        
        if(partsList != null) {
            // Parts stay in the list; each one is only asked to refresh.
            for (Iterator itr = partsList.iterator(); itr.hasNext(); ) {
                PartsData it = (PartsData)itr.next();
                it.refresh();
            }
            
        }
    }
    
    /**
     * Created lazily, so callers such as verify and readFrom never see null here.
     */
    public TextureManager getTextureManager() {
        if(textureManager == null) {
            textureManager = new TextureManager();
        }
        return textureManager;
    }
    public void setTextureManager(TextureManager tManager) {
        this.textureManager = tManager;
    }
    
    
    /**
     * Returns a snapshot array; changes to it do not reach the model, unlike getExportTargetList,
     * which exposes the live list.
     */
    public ExportTarget[] getExportTargets() {
        return (ExportTarget[])exportTargets.toArray(new ExportTarget[0]);
    }
    public ArrayList getExportTargetList() {
        return exportTargets;
    }
    /**
     * Clears and refills in place, so anyone holding the list from getExportTargetList sees the
     * new contents.
     */
    public void setExportTargets(ExportTarget[] exportTargets) {
        this.exportTargets.clear();
        for(int i = 0; i < exportTargets.length; i++) {
            ExportTarget e = exportTargets[i];
            this.exportTargets.add(e);
        }
    }
    
    
    
    @Override
    public String toString() {
        return getName();
    }
    
    public ImageCanvas getCanvas() {
        return canvas;
    }
    public void setCanvas(ImageCanvas canvas) {
        this.canvas = canvas;
    }
    public String getName() {
        return name;
    }
    public ParamDefSet getParamDefSet() {
        return paramDefSet;
    }
    public void setParamDefSet(ParamDefSet paramDefSet) {
        this.paramDefSet = paramDefSet;
    }
    
    
    
    public ArrayList getVisibleGroups() {
        return visibleGroups;
    }
    public void setVisibleGroups(ArrayList visibleGroups) {
        this.visibleGroups = visibleGroups;
    }
    public PartsGroup getSelectedVisibleGroup() {
        return selectedVisibleGroup;
    }
    public void setSelectedVisibleGroup(PartsGroup selectedVisibleGroup) {
        this.selectedVisibleGroup = selectedVisibleGroup;
    }
    
    /**
     * Nothing happens when no visible group is selected.
     */
    public void applySelectedVisibleGroup() {
        if(this.selectedVisibleGroup != null) {
            this.selectedVisibleGroup.collectVisible(this);
        }
    }
    
    
    /**
     * Mirrors applySelectedVisibleGroup but collects the hidden state into the selected lock
     * group.
     */
    public void applySelectedLockGroup() {
        if(this.selectedLockGroup != null) {
            this.selectedLockGroup.collectHidden(this);
        }
    }
    
    /**
     * Records the parts' current visibility and lock state into the selected groups before the
     * next hand change, as the tree does after its own changes.
     */
    public void beginStateChange() {
        // Visible state is collected before lock state; both calls are no-ops when their group is
        // unset.
        applySelectedVisibleGroup();
        applySelectedLockGroup();
    }

    /**
     * Array copy of the current list, which lets callers iterate while the list itself is being
     * changed.
     */
    public PartsData[] getPartsDataArray() {
        return partsList.toArray(new PartsData[0]);
    }
    
    /**
     * Matches on each part's own ID via equals and returns the first hit, or null when no part has
     * that ID.
     */
    public PartsData findPartsData(IDa.PartsData partsID) {
        PartsData ret = null;
        for (Iterator itr = partsList.iterator(); itr.hasNext();) {
            PartsData it = (PartsData)itr.next();
            
            // The comparison is called on the part's ID, so a null argument simply matches
            // nothing.
            if(it.getPartsData().equals(partsID)) {
                ret = it;
                break;
            }
        }
        
        return ret;
    }
    
    public void setPartsData(PartsData[] partsList) {
        this.partsList.clear();
        for (int i = 0; i < partsList.length; ++i) {
            this.partsList.add(partsList[i]);
        }
    }
    /**
     * Compares by reference, not equals, so an equal but distinct PartsData gives -1.
     */
    public int indexOfPartsData(PartsData editParts) {
        for(int i = 0; i < partsList.size(); i++) {
            PartsData it = partsList.get(i);
            if(it == editParts) {
                return i;
            }
        }
        return -1;
    }

    public int getPartsCount() {
        // This returns 0 while partsList is null or empty, for example on a freshly constructed
        // model.
        return this.partsList != null ? this.partsList.size() : 0;
    }
    
    
    /**
     * Recreates the list on demand, so adding works even after the list has been nulled.
     */
    public void addParts(PartsData partsData) {
        if (partsList == null) partsList = new ArrayList();
        partsList.add(partsData);
    }
    /**
     * An index below 0 or past the end appends instead of throwing; with 3 parts, index 3 inserts
     * at the end and index 7 also appends.
     */
    public void insertParts(PartsData partsData, int index) {
        if (partsList == null) partsList = new ArrayList();
        if(index < 0 || partsList.size() < index) {
            partsList.add(partsData);
        } else {
            partsList.add(index, partsData);
        }
    }

    
    /**
     * 削除
     * @param partsData
     */
    public void removePartsData(IDa.PartsData partsData) {
        // Removes only the first part whose ID equals the argument and stops there.
        for (Iterator itr = partsList.iterator(); itr.hasNext();) {
            PartsData it = (PartsData)itr.next();
            
            if(partsData.equals(it.getPartsData())) {
                itr.remove();
                break;
            }
        }
    }

    
    /**
     * Hands back a new blank model from ModelFactory each time rather than a stored current model.
     */
    public static Model getCurrent() {
        return ModelFactory.createBlankModel();
    }
    public static Model getCurrentOrCreate() {
        return ModelFactory.createDefaultModel();
    }

    
    /**
     * Only the .cmox archive form is written; any other extension raises a RuntimeException and
     * nothing is saved.
     */
    public void save(File target) throws IOException, XmlSerializeException {
        if(FileUtil.hasExtension(target, ".cmox")) {
            XmlSerializer.saveFileArchive(target, this, true);
        } else {
            throw new RuntimeException("Illegal state :" + "_" + target);
        }
    }
    
    /**
     * Picks the reader by extension: .cmox goes through the archive loader, .cmo and .mo through
     * loadFile, .model through readFile; any other extension returns null.
     */
    public static Model load(File target) throws IOException, XmlSerializeException {
        if(FileUtil.hasExtension(target, ".cmox")) {
            return (Model) XmlSerializer.loadArchiveUrl(target.toURI().toURL(), null, null, true);
        }
        else if(FileUtil.hasExtension(target, ".cmo") || FileUtil.hasExtension(target, ".mo")) {
            return (Model)XmlSerializer.loadFile(target);
        }
        else if(FileUtil.hasExtension(target, ".model")) {
            return (Model)XmlSerializer.readFile(target);
        }
        
        return null;
    }
    
    /**
     * Same extension dispatch as the File overload, applied to a URL.
     */
    public static Model load(URL url) throws IOException, XmlSerializeException {
        if(UtURL.isSameExt(url, ".cmox")) {
            return (Model) XmlSerializer.loadArchiveUrl(url, null, null, true);
        }
        else if(UtURL.isSameExt(url, ".cmo") || UtURL.isSameExt(url, ".mo")) {
            return (Model)XmlSerializer.loadUrl(url);
        }
        else if(UtURL.isSameExt(url, ".model")) {
            return (Model)XmlSerializer.readUrl(url);
        }
        
        return null;
    }

    /**
     * Fields are read under version gates, and older files get the defaults listed in each else
     * branch; derived state is rebuilt and verify runs at the end, so the loaded model leaves here
     * already reconciled.
     */
    @Override
    public void read(XsReader reader, Element node) {
    	
    	int version = reader.readVersion(node);
    	
    	
    	if (version >= 1010){
    		// 保存時のcubismのバージョンを確認。
        	// (このバージョンより大きい場合はメッセージを表示)
        	try{
        		// Compares the stored build against the same constant that write stores, so files
        		// saved by this code never trigger the dialog; a read failure is only printed and
        		// loading continues.
        		long build = reader.readLong(node,"CUBISM_VERSION");
        		if (build > 200950215 ){
        			String errMsg = "";
        			
                    errMsg += Translator.tr2("CUBI-1195");
                    errMsg += Translator.tr2("CUBI-1196");
                    errMsg += Translator.tr2("CUBI-1197");
                    errMsg += Translator.tr2("CUBI-1198");

        			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), errMsg);
        		}
        		
        	}catch (Exception e){e.printStackTrace();}
    	}
    	
        
    	
        if(version >= 1007) {
            // The texture manager is read first and registered as shared, so objects read later
            // from the same reader, such as the parts, can reach it under
            // TextureManager.clientPropertyKey.
            this.textureManager = (TextureManager)reader.readObject(node, "textureManager");

            reader.putShared(TextureManager.clientPropertyKey, this.textureManager);
        }
        else {
            // Files older than 1007 store no manager, so a new empty one is created and registered
            // under the same key.
            this.textureManager = this.getTextureManager();
            reader.putShared(TextureManager.clientPropertyKey, this.textureManager);
        }
        
        if(version >= 1003) {
            this.name = (String)reader.readObject(node, "name");
        }
        
        if(version >= 1000) {
            // From 1000 on the parameter set is read before the parts; older files stored the
            // parts first, so the order is kept per version.
            this.paramDefSet = (ParamDefSet)reader.readObject(node, "paramDefSet");
            this.partsList = (ArrayList)reader.readObject(node, "partsList");
        }
        else {
            this.partsList = (ArrayList)reader.readObject(node, "partsList");
            this.paramDefSet = (ParamDefSet)reader.readObject(node, "paramDefSet");
        }
        
        {
        // A failure here is printed and swallowed, leaving modelProfile at its previous value, an
        // empty map on a new instance.
        try {
            if(version >= 1012) {
                this.modelProfile = (HashMap)reader.readObject(node, "modelProfile");
            }
        } catch(Throwable ex) {
            ex.printStackTrace();
        }
        }
        
        
        if (version < 1002) {
            // 古いバージョンのモデルは再度整理
            try {
                // Runs after parts and parameters are loaded, since the migration works on this
                // model's loaded data.
                UtModel.migrateIds(this);
            } catch (CloneException ex) {
                ex.printStackTrace();
            }
        }
        
        if(version >= 1004) {
            this.canvas = (ImageCanvas)reader.readObject(node, "canvas");
        }
        else {
            // Files without a stored canvas get a fixed 400 by 400 one.
            this.canvas = new ImageCanvas(400, 400);
        }
        
        
        if(version >= 1008) {
            this.visibleGroups = (ArrayList)reader.readObject(node, "visibleGroups");
            this.lockGroups = (ArrayList)reader.readObject(node, "lockGroups");
            this.selectedVisibleGroup = (PartsGroup) reader.readObject(node, "selectedVisibleGroup");
            this.selectedLockGroup = (PartsGroup) reader.readObject(node, "selectedLockGroup");
        }
        else {
            this.visibleGroups = new ArrayList();
            this.lockGroups = new ArrayList();
            this.selectedVisibleGroup = null;
            this.selectedLockGroup = null;
        }
        
        if(version >= 1009) {
            // Stored under the singular key "exportTarget", which matches what write uses.
            this.exportTargets = (ArrayList) reader.readObject(node, "exportTarget");
        }
        else {
            // デフォルトの出力先を作成
            this.exportTargets.add(ExportTarget.createDefault());
        }
        

        if(version >= 1011) {
            this.avatarColorDefList = (ArrayList) reader.readObject(node, "avatarColorDefList");
        }
        else {
            this.avatarColorDefList = ColorGroup.createDefaultList();
        }
        
        
        // colorGroupMap is transient and never written, so it must be rebuilt from the freshly
        // read list.
        this.rebuildColorGroupMap();
        
        
        
        verify();
    }
    
    /**
     * Writes version 1012, the highest gate read checks, so every field written here is read back.
     */
    @Override
    public void write(XsWriter writer, Element node) {
    	
        writer.writeVersion(node, 1012); 
        
        // Runs verify first so the texture manager's source list is reconciled and deduplicated
        // before it is stored.
        verify();
        
        // 保存時のcubismのバージョンを書き込む
        writer.writeObject(node, "CUBISM_VERSION", 200950215L);
        
        writer.writeObject(node, "textureManager", this.textureManager);
        writer.writeObject(node, "name", this.name);
        writer.writeObject(node, "paramDefSet", this.paramDefSet);
        writer.writeObject(node, "partsList", this.partsList);
        writer.writeObject(node, "modelProfile", this.modelProfile);
        
        writer.writeObject(node, "canvas", this.canvas);
        
        writer.writeObject(node, "visibleGroups", this.visibleGroups);
        writer.writeObject(node, "lockGroups", this.lockGroups);
        writer.writeObject(node, "selectedVisibleGroup", this.selectedVisibleGroup);
        writer.writeObject(node, "selectedLockGroup", this.selectedLockGroup);
        writer.writeObject(node, "exportTarget", this.exportTargets);
        
        writer.writeObject(node, "avatarColorDefList", this.avatarColorDefList);
    }
    
    /**
     * Despite the parameter name, this writes to the BinaryWriter: the texture manager is set as a
     * property first, then the parameter set, the part list and the canvas width and height, in
     * that order.
     */
    @Override
    public void readFrom(BinaryWriter reader) throws IOException {
        reader.setProperty(TextureManager.clientPropertyKey, this.getTextureManager());
        
        reader.writeObject(paramDefSet);
        reader.writeObject(partsList);
        
        
          
        {
            // The canvas must be non-null here; only its size is written, not its contents.
            reader.writeInt(canvas.getWidth());
            reader.writeInt(canvas.getHeight());
        }
    }

    
    /**
     * Recomputed on every call; nothing is cached between calls.
     */
    public RangeMap getParamRange() {
        return buildParamRange();
    }
    
    /**
     * Gathers every Range reachable from the interpolatables of each part's draw and base
     * creators, tags it with the owning data ID, binds the parameter definitions, then adds the
     * color definitions.
     */
    private RangeMap buildParamRange() {
        PartsData[] partsDatas = this.getPartsDataArray();
        RangeMap rangeMap = new RangeMap();
        
        for (int i = 0; i < partsDatas.length; i++) {
            final PartsData partsData = partsDatas[i];

            // Works on copies of the creator arrays, so the part's own arrays are not changed
            // while walking them.
            final DrawDataCreator[] drawCreators = partsData.copyDrawDataCreators();
            for (int j = 0; j < drawCreators.length; j++) {
                IInterpolatable[] interpolatables =
                    drawCreators[j].getInterpolatables();
                for (int k = 0; k < interpolatables.length; k++) {
                    collectRanges(interpolatables[k], rangeMap, drawCreators[j].getDrawData());
                }
            }

            final IBaseDataCreator[] baseCreators = partsData.copyBaseDataCreators();
            for (int j = 0; j < baseCreators.length; j++) {
                IInterpolatable[] interpolatables =
                    baseCreators[j].getInterpolatables();
                for (int k = 0; k < interpolatables.length; k++) {
                    collectRanges(interpolatables[k], rangeMap, baseCreators[j].getCreateBaseData());
                }
            }
        }
        
        rangeMap.bindDefs(this.getParamDefSet());
        
        
        IParamDef[] defs = paramDefSet.getDefs();
        // Double definitions are skipped here and color definitions added directly; any other
        // definition type throws "Not supported", so a new kind of definition must be handled here
        // first.
        for(int i = 0; i < defs.length; i++) {
            if(defs[i] instanceof ParamDefDouble) {
                continue;
            } else if(defs[i] instanceof ParamDefColor) { 
                rangeMap.addDef(defs[i]);
            } else {
                throw new RuntimeException("Not supported");
            }
        }
        
        return rangeMap;
    }
    
    
    /**
     * Non-Range interpolatables are ignored; for a Range, the range is added and then each pivot
     * is visited recursively with the same data ID, so nested ranges at any depth end up in the
     * map.
     */
    private static void collectRanges(IInterpolatable baseRange, RangeMap rangeMap, ID drawOrBaseData) {
        if(baseRange instanceof Range) {
            Range range = (Range)baseRange;
            rangeMap.addRange(range, drawOrBaseData);

            // 次の段のラインを回収
            IInterpolatable[] pivots = range.getPivots();
            for(int i = 0; i < pivots.length; i++) {
                collectRanges(pivots[i], rangeMap, drawOrBaseData);
            }
        }
    }
    
    
    /**
     * Keeps the order of the parameter set and returns an empty array when there are no color
     * definitions.
     */
    public ParamDefColor[] getColorParamDefs() {
        IParamDef[] paramDefs = paramDefSet.getDefs();
        
        ArrayList temp = new ArrayList();
        for(int i = 0; i < paramDefs.length; i++) {
            if(paramDefs[i] instanceof ParamDefColor) {
                temp.add((ParamDefColor)paramDefs[i]);
            }
        }
        return (ParamDefColor[])temp.toArray(new ParamDefColor[0]);
    }
    
    
    /**
     * 単一の Double 値を持つパラメータ定義の配列
     * @return
     */
    public ParamDefDouble[] getDoubleParamDefs() {
        IParamDef[] paramDefs = paramDefSet.getDefs();
        
        ArrayList temp = new ArrayList();
        for(int i = 0; i < paramDefs.length; i++) {
            if(paramDefs[i] instanceof ParamDefDouble) {
                temp.add((ParamDefDouble)paramDefs[i]);
            }
        }
        return (ParamDefDouble[])temp.toArray(new ParamDefDouble[0]);
    }
    

    /**
     * 指定 ID が使われているか
     * @param id
     * @return
     */
    public boolean usesId(ID id) {
        
        PartsData[] partsDatas = this.getPartsDataArray();
        for(int i = 0; i < partsDatas.length; i++) {
            if(id.equals(partsDatas[i].getPartsData())) {
                return true;
            }
            if(partsDatas[i].hasDataFor(id)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns true only when every part reports isEmpty; with no parts it returns true.
     */
    public boolean allPartsValid() {
        PartsData[] partsDatas = this.getPartsDataArray();
        for(int i = 0; i < partsDatas.length; i++) {
            PartsData it = partsDatas[i];
            if(!it.isEmpty()) {
                return false;
            }
        }
        return true;
    }
    
    
    // スレッド毎に描画コンテキストを保持する
    public ModelDrawContext getRuntimeModel() {
        // Each thread gets its own context, so parameter values set on one thread are not seen by
        // others.
        Thread current = Thread.currentThread();
        ModelDrawContext runtimeModel = (ModelDrawContext) threadRuntimeCache.get(current);
        if(runtimeModel != null) {
            return runtimeModel;
        }
        // A new context has initParams called before it is cached, so callers always receive an
        // initialized context.
        runtimeModel = new ModelDrawContext(this);
        runtimeModel.initParams();
        threadRuntimeCache.put(current, runtimeModel);
        return runtimeModel;
    }
    
    
    static Model notFoundModel;
    /**
     * The loaded model is cached in a static field after the first success; a failed load is not
     * cached, so the next call tries again.
     */
    public static Model getDefaultModel() {
        if(notFoundModel != null) {
            return notFoundModel;
        }
        try {
            notFoundModel = Model.load(
                    UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_lanlanex_model3Dp_picts/file_not_found.mo"));
            return notFoundModel;
        } catch(Exception ex) {
            // In developer mode a load failure is rethrown; otherwise an empty Model is returned
            // instead.
            if(DebugUtil.isDeveloperMode()) {
                throw new RuntimeException("Illegal state :" + "_", ex);
            }
            else {
                return new Model();
            }
        }
    }
    
    /**
     * OpenGL 初期化済み moc の取得
     * @param gl2
     * @return
     */
    public MocModel setupRuntimeModel(GL2 gl2) {
        // Logs whether this is the first setup or a rebuild, judged by whether runtimeModel was
        // already set.
        System.out.printf("--- setup runtime model  ---\t\t\t\t\t@@Model\n");
        System.out.printf(" model(%s) ## %s\t\t\t\t\t@@Model\n", 
                super.toString(),
                runtimeModel == null ? "New model" : "GL cahnged");
        
        
        // 直接最新の物に更新する。
        initRuntimeModel(gl2);
        return runtimeModel;
    }
    
    /**
     * On an export failure the exception is only printed and runtimeModel and gl keep their
     * previous values, which may be null.
     */
    public void initRuntimeModel(GL2 gl2) {
        try { 
            runtimeModel = CubismExporter.exportMoc(this, gl2);
            this.gl = gl2;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public ColorGroup[] getAvatarColorGroups() {
        return (ColorGroup[])avatarColorDefList.toArray(new ColorGroup[0]);
    }
    /**
     * Replaces the list contents in place, then rebuilds the lookup map so getColorGroup matches
     * the new groups.
     */
    public void setAvatarColorGroups(ColorGroup[] groups) {
        avatarColorDefList.clear();
        for(int i = 0; i < groups.length; i++) {
            ColorGroup g = groups[i];
            avatarColorDefList.add(g);
        }
        rebuildColorGroupMap();
    }
    
    
    /**
     * Keyed by color number; if two groups share a number, the later one in the list wins.
     */
    protected void rebuildColorGroupMap() {
        colorGroupMap.clear();
        for(int i = 0; i < avatarColorDefList.size(); i++) {
            ColorGroup g = (ColorGroup) avatarColorDefList.get(i);
            colorGroupMap.put(g.getColorNo(), g);
        }
    }
    
    
    /**
     * Returns null when no group has that color number.
     */
    public ColorGroup getColorGroup(int colorNo) {
        return (ColorGroup)colorGroupMap.get(colorNo);
    }
    
    public Object getProfileValue(String key) {
        return modelProfile.get(key);
    }
    public void setProfileValue(String key, Object value) {
        modelProfile.put(key, value);
    }
    
    /**
     * The value is clamped to the definition's range when the key names a double definition: with
     * min -1 and max 1, an input of 2.5 becomes 1.
     */
    public void setParamValue(String key, float val) {
        ID.Param id = new ID.Param(key);
        IDoubleParam value = (IDoubleParam) getRuntimeModel().get(id);
        IParamDef def = paramDefSet.findDef(id);
        if(def instanceof ParamDefDouble) {
            val = (float)MathUtil.clamp(val, 
                    ((ParamDefDouble)def).getMinValue(),
                    ((ParamDefDouble)def).getMaxValue());
        }
        
        
        // An existing ParamDouble is updated in place; when the context has no such parameter, or
        // holds another type, a new ParamDouble is added to it.
        if(value instanceof ParamDouble) {
            ((ParamDouble)value).setValue(val);
        }
        else {
            ParamDouble dValue = new ParamDouble(id, val);
            getRuntimeModel().addParam(dValue);
        }
    }
    /**
     * Reads from the calling thread's context, so the result may differ between threads.
     */
    public IDoubleParam getParam(String key) {
        return (IDoubleParam) getRuntimeModel().get(new ID.Param(key));
    }
    
    /**
     * Both updateRuntime and applyRuntime act only on the calling thread's context.
     */
    public void updateRuntime() {
        getRuntimeModel().restoreParams();
    }
    
    public void applyRuntime() {
        getRuntimeModel().saveParams();
    }
    
    public ModelDrawIterable getDrawCreatorIterable() {
        return new ModelDrawIterable(this);
    }
    
    public PartsIterable getPartsIterable() {
        return new PartsIterable(this);
    }
    
    
    
    /**
     * Returns true when some part reported changed draw data, not when everything matched.
     */
    public boolean verify() {
        if (verbose) {
            System.out.printf("--- start verify model ---\n");
        }
        final boolean ret = verifyInternal();
        if (verbose) {
            System.out.printf("--------------------------\n");
        }
        return ret;
    }
    
    /**
     * テクスチャと PSD の整合を取り、パーツの描画データの変更をチェックする
     * @return
     */
    private boolean verifyInternal() {
        boolean verifyFailCheck = false;
        
        
        
        // Uses the lazy getter, so verify also works on a model whose manager was disposed or
        // never set.
        TextureManager textureManager = this.getTextureManager();

        {
            // Creator 内部で利用している TextureImage のうち、TextureManager に無いものを追加する
            Set usesPSDinTextureImageList = new HashSet();
            // Seeds the known set with the manager's current images so that only textures missing
            // from it are added.
            ArrayList selectedPSDList = textureManager.getImages();
            usesPSDinTextureImageList.addAll(selectedPSDList);
            
            ArrayList diffAdded = new ArrayList();
            for(Iterator itr =  this.getDrawCreatorIterable().iterator(); itr.hasNext();) {
                DrawDataCreator drawCreator = (DrawDataCreator)itr.next();
                
                final IDrawData drawBeforFilterChain = (IDrawData) drawCreator.getMerged();
                // Only creators whose merged draw data is a DDMorph carry a source texture to
                // check.
                if(!(drawBeforFilterChain instanceof DDMorph)) 
                    continue;
                
                DDMorph morphBeforFilterChain = (DDMorph) drawBeforFilterChain;
                TextureImage srcTexture = morphBeforFilterChain.getSrcTexture();
                if(!usesPSDinTextureImageList.contains(srcTexture)) {
                    diffAdded.add(srcTexture);
                    usesPSDinTextureImageList.add(srcTexture);
                }
            }
            
            // Adding happens after the loop, so the manager is not changed while the creators are
            // walked.
            for(int i = 0; i < diffAdded.size(); i++) {
                TextureImage addedTexture= (TextureImage) diffAdded.get(i);
                textureManager.addOrGetIndex(addedTexture);
                
                              System.out.printf("add texture : %s\t\t\t\t\t@@Model\n", addedTexture);

            }
        }
        
        {

            // Builds the set of source images still referenced, from the manager's own collection
            // plus those used by draw creators; sources outside this set count as unused.
            LinkedHashSet lastSelectedPsdSet = textureManager.collectSourceImages();
            
            final Set usesAllSourceImages = this.getUsedSourceImages();
            
            final Set oldLastSelectedPsdSet = lastSelectedPsdSet;
            lastSelectedPsdSet = new LinkedHashSet(oldLastSelectedPsdSet);
            lastSelectedPsdSet.addAll(usesAllSourceImages);
            
            
            ISourceImage[] usedPSDs = textureManager.getSources();
            
            
            Set psdUnusedSet = new LinkedHashSet();
            // Every stored source not in the referenced set is logged and collected as unused.
            for(int i = 0; i < usedPSDs.length; i++) {
                if(!lastSelectedPsdSet.contains(usedPSDs[i])) {

                    System.err.printf("verify error : ISourceImage not using : %s\t\t\t\t@@Model\n",
                            usedPSDs[i]);
                    
                    // 未使用リストに追加
                    psdUnusedSet.add(usedPSDs[i]);
                }
            }
            
            // Starts from the referenced images only, so unused sources are dropped unless added
            // back below.
            final LinkedHashSet selectedListForTextureManager = new LinkedHashSet(lastSelectedPsdSet);
            
            
            // Asks once per model: answering yes drops the unused images; any other answer keeps
            // them and sets unusedImagesConfirmed, so later verify calls keep them without asking.
            if(true && !unusedImagesConfirmed && psdUnusedSet.size() > 0) {
                
                // 全部の画像を表示したうえで、ダイアログを表示する
                String msg = "";
                for(Iterator itr = selectedListForTextureManager.iterator(); itr.hasNext();) {
                    ISourceImage it = (ISourceImage) itr.next();
                    
                    // Lists every referenced image, marking those that are also in the unused set.
                    msg += it.getName() + (psdUnusedSet.contains(it) ? Translator.tr2("CUBI-1794") : "") + "\n";
                    
                }
                if(JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-1795") + msg
                        , "Title", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    
                    // 未使用の画像も残す
                    selectedListForTextureManager.addAll(psdUnusedSet);
                    
                    unusedImagesConfirmed = true;
                }
                
            }
            
            else if(unusedImagesConfirmed) {
                // 未使用の画像も残す
                selectedListForTextureManager.addAll(psdUnusedSet);
            }
            
            // Overwrites the manager's source list with the kept set, in insertion order.
            textureManager.setSources(selectedListForTextureManager);
        }
        
        // params チェック
        final Iterator itrParts = this.getPartsIterable().iterator();
        while (itrParts.hasNext()) {
            final PartsData dataset = (PartsData) itrParts.next();
            // Every part is checked; the OR keeps the result true once any part reports a change.
            verifyFailCheck |= dataset.checkDrawDataChanged();
            
        }
        
                if(verbose) {
                    System.out.printf("---- dump pre unify ----\n");
                }
        
        if(verbose) {
        dumpTextureManager();
        }
        
        
        if(verbose) {
        System.out.printf("------\n");
        }
        
        
        if(verbose) {
        System.out.flush();
        }
        
        
        // Merges equivalent source images only after the source list has been trimmed, so the
        // dumps before and after show its effect.
        unifySourceImages(this);
        

                if(verbose) {
                    System.out.printf("---- dump post unify ----\n");
                }
                
        if(verbose) {
        dumpTextureManager();
        }
        
                if(verbose) {
                    System.out.flush();
                }
        
        // Printed only on failure, and independent of the verbose flag.
        if (verifyFailCheck) {
            System.out.println("verify failed!\t\t\t\t\t@@Model");
        }


        return verifyFailCheck;

    }
    
    /**
     * モデル全体で使われている PSD セット
     * @return
     */
    public Set getUsedSourceImages() {
        // Insertion-ordered, and skips creators with no region or whose region has no image.
        Set ret = new LinkedHashSet();
        
        Iterator iterable = getDrawCreatorIterable().iterator();
        while(iterable.hasNext()) {
            DrawDataCreator drawCreator = (DrawDataCreator)iterable.next();
            
            ISourceRegion src = drawCreator.getSourceRegion();
            if(src != null && src.getSourceImage() != null) {
                final ISourceImage psd = src.getSourceImage();
                ret.add(psd);
            }
        }
        
        return ret;
    }
    
    
    /**
     * Finds equivalent source images, points every texture region and creator region at the first
     * of each equivalent group, then removes the duplicates from the manager.
     */
    private static void unifySourceImages(Model model) {

        TextureManager textureManager = model.getTextureManager();
        
        // 同じ内容の画像について、
        // TextureImage, Region の差し替えを行う
        // 差し替えが終わったあとで、TextureManager から重複した画像を削除する
        ISourceImage[] oldSourceImages_storedPsds = textureManager.getSources();
        
        // With fewer than two sources no duplicate can exist, so nothing is done.
        if(oldSourceImages_storedPsds != null && oldSourceImages_storedPsds.length >= 2) {
            Map psdUnityMap = new HashMap();
            Map regionUnity = new HashMap();
            
            for(int i = 0; i < oldSourceImages_storedPsds.length; i++) {
                ISourceImage it = oldSourceImages_storedPsds[i];
                // An image already mapped as a duplicate is not used as a keeper for later images.
                if(psdUnityMap.get(it) != null) {
                    continue;
                }
                // 同じ内容の物は統一
                for(int j = i + 1; j < oldSourceImages_storedPsds.length; j++) {
                    ISourceImage other = oldSourceImages_storedPsds[j];
                    
                    // With sources [A, B, C] and B equivalent to A, the map gets B to A, and C is
                    // still compared against A.
                    if(it.isEquivalentTo(other)) {
                        psdUnityMap.put(other, it);
                        
                        // 領域置き換えのためのマップも作成しておく
                        ISourceRegion[] oldRegions = it.getRegions();
                        ISourceRegion[] unityRegions = other.getRegions();
                        // Regions are paired by index, so the k-th region of the duplicate maps to
                        // the k-th region of the kept image.
                        for(int k = 0; k < unityRegions.length; k++) {
                            regionUnity.put( unityRegions[k], oldRegions[k]);
                        }
                    }
                    
                }
            }
            
            // Stops early when nothing was equivalent, leaving textures, creators and sources
            // untouched.
            if(psdUnityMap.size() == 0 && regionUnity.size() == 0) {
                return;
            }
            
            
            // 含まれている textureImage の中身を差し替え
            ArrayList textureImages = textureManager.getImages();
            for(int i = 0; i < textureImages.size(); i++) {
                TextureImage textureImage = (TextureImage)textureImages.get(i);
                // Only regions that belong to a duplicate image are swapped; other regions keep
                // their current value.
                ISourceRegion[] srcRegions = textureImage.getSourceRegions();
                for(int j = 0; j < srcRegions.length; j++) {
                    ISourceRegion old = srcRegions[j];
                    ISourceRegion newer = (ISourceRegion) regionUnity.get(old);
                    if(newer != null) {
                        textureImage.setSourceRegion(j, newer);
                    }
                }
            }
            
            // 含まれている drawdata creator の中身を差し替え
            DrawDataCreator[] allCreators = UtModel.getDrawDataCreators(model, false);
            for(int i = 0; i < allCreators.length; i++) {
                DrawDataCreator itCreator = allCreators[i];
                ISourceRegion oldRegion = itCreator.getSourceRegion();
                // Creators without a region have nothing to replace.
                if(oldRegion == null) {
                    continue;
                }
                
                ISourceRegion newRegion = (ISourceRegion) regionUnity.get(oldRegion);
                if(newRegion != null) {
                    itCreator.setSourceRegion(newRegion);
                }
            }
            
            // 差し替えで利用されなくなった画像の削除
            ISourceImage[] allImages = textureManager.getSources();
            ArrayList editedImageList = new ArrayList();
            for(int i = 0; i < allImages.length; i++) {
                ISourceImage it = allImages[i];
                
                // A source that appears as a key in the unity map is a duplicate and is dropped;
                // all others keep their order.
                ISourceImage statusOfSameKey = (ISourceImage) psdUnityMap.get(it);
                if(statusOfSameKey != null) {
                    System.err.printf("duplicated source image removed : %s\t\t\t\t\t@@Model\n",
                            it.toString());
                } 
                else {
                    editedImageList.add(it);
                }
            }
            
            textureManager.setSources(editedImageList);
        }
    }
    
    /**
     * Per instance and not stored by write, so a reloaded model asks again.
     */
    boolean unusedImagesConfirmed = false;

    /**
     * Prints, for debugging, the manager's sources, the images reached through TextureImage
     * regions, those used by draw creators, and the sources used by neither.
     */
    private void dumpTextureManager() {
        TextureManager textureManager = this.getTextureManager();

        ArrayList textureManager_selectPsdList = textureManager.getImages();
        System.out.printf("  PSD in TextureManager ---\n");

        // ##1 Texture Manager が保持しているテクスチャ
        ISourceImage[] textureManagerImages = textureManager.getSources();
        {
            int idx = 0;
            for(int i = 0; i < textureManagerImages.length; i++) {
                ISourceImage image = textureManagerImages[i];
                System.out.printf("    [%d] %s\n", idx++, image);
            }
        }
        

        // ##2 各 TextureImage が利用しているテクスチャ。
        Set sourceImagesFromTextureImageList = new LinkedHashSet();
        {
            for(int i = 0; i < textureManager_selectPsdList.size(); i++) {
                TextureImage textureImage = (TextureImage) textureManager_selectPsdList.get(i);

                ISourceRegion[] regions = textureImage.getSourceRegions();
                for(int j = 0; j < regions.length; j++) {
                    // Assumes every region has an image; a null image is simply added to the set.
                    sourceImagesFromTextureImageList.add(regions[j].getSourceImage());
                }
            }
            
            System.out.printf("  PSD in TextureImage[] ---\n");
            int idx = 0;
            for (Iterator itr = sourceImagesFromTextureImageList.iterator(); itr.hasNext();) {
                ISourceImage it = (ISourceImage) itr.next();
                System.out.printf("    [%d] %s\n", idx++, it);
            }
        }

        

        Set usedSourceImages = this.getUsedSourceImages();
        {
            System.out.printf("  PSD in DrawDataCreator[] ---\n");
            int idx = 0;
            for (Iterator itr = usedSourceImages.iterator(); itr
                    .hasNext();) {
                ISourceImage it = (ISourceImage) itr.next();


                System.out.printf("    [%d] %s\n", idx++, it);

            }
        }
        
        // texturemanager に保持している img 
        // が、TextureImage か DrawCreator に利用されているか

        
        {
            // Here a source counts as used when a TextureImage region or a draw creator refers to
            // it, a different test from the one in verifyInternal.
            Set verifyLeftSet = new LinkedHashSet(sourceImagesFromTextureImageList);
            verifyLeftSet.addAll(usedSourceImages);

            ISourceImage[] usedPSDs = textureManager.getSources();
            Set psdUnusedSet = new LinkedHashSet();
            for(int i = 0; i < usedPSDs.length; i++) {
                if(!verifyLeftSet.contains(usedPSDs[i])) {

                    System.err.printf("verify error : ISourceImage not using : %s\t\t\t\t@@Model\n",
                            usedPSDs[i]);

                    // 未使用リストに追加
                    psdUnusedSet.add(usedPSDs[i]);
                }
            }
            
            System.out.printf("  PSD not using ---\n");

            int idx = 0;
            for (Iterator itr = psdUnusedSet.iterator(); itr
                    .hasNext();) {
                ISourceImage it = (ISourceImage) itr.next();

                System.out.printf("    [%d] %s\n", idx++, it);

            }
        }
        
        
        System.out.printf("--------------------\n");
    }
    
}
