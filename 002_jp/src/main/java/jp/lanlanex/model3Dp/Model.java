/*
 * Holds one editable model: its parameter definitions, list of parts, canvas, texture manager,
 * export targets, visibility and lock groups, avatar color definitions and a string-keyed property
 * map. read and write move these to and from XML under a version number, and read fills in
 * defaults for fields that older files lack. write2 emits a binary form of the parameters, the
 * parts and the canvas size. computeRange walks every part's draw and base data creators to gather
 * ranges into a RangeRegistry. The avatar color lookup map, the per-thread resolvers and the
 * runtime model built through CubismExporter are derived, transient state rebuilt on demand.
 */
package jp.lanlanex.model3Dp;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.media.opengl.GL;
import javax.swing.JOptionPane;

import jp.telvifen.cubism.export.CubismExporter;
import jp.telvifen.cubism.ui.avatarColorSetting.AvatarColorDef;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.format.v2.Writer;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.map.SoftValueMap;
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
import jp.lanlanex.model3Dp.parts.range.RangeRegistry;
import jp.lanlanex.model3Dp.parts.visibleSet.PartsGroup;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.ui.undo.ValueAccessor;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.UrlUtil;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XmlSerializer;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

import i18n.CubismText;

public class Model implements XmlSerializable,ParamContainer,Writer,ValueAccessor {
    /**
     * Starts as ParamDefSet.DEFAULT and is replaced by read; computeRange and the
     * getColorParamDefs and getDoubleParamDefs filters read their definitions from it.
     */
    ParamDefSet paramDefSet = ParamDefSet.DEFAULT;
    /**
     * Stays null until addParts, insertParts or read sets it; findParts, setPartsArray and
     * removeParts need it non-null.
     */
    ArrayList partsList;
    String name = "";
    ImageCanvas canvas;
    TextureManager textureManager;
    /**
     * setExportTargets refills this list in place, so a list returned by getExportTargets stays
     * live; read from version 1009 on replaces the object.
     */
    ArrayList exportTargets = new ArrayList();
    ArrayList visibleGroups = new ArrayList();
    PartsGroup selectedVisibleGroup = null;
    ArrayList lockGroups = new ArrayList();
    PartsGroup selectedLockGroup = null;
    ArrayList avatarColorDefs = new ArrayList();
    /**
     * Backs getProperty and setProperty; write always saves it, but read restores it only from
     * version 1012.
     */
    HashMap modelProfile = new HashMap();
    /**
     * Built by setupRuntimeModel for the GL held in runtimeGl; both are rebuilt when
     * getRuntimeModel receives a different GL.
     */
    transient jp.telvifen.a runtimeModel = null;
    transient GL runtimeGl = null;
    /**
     * Maps each thread to its own DrawDataResolver; see getThreadInstance.
     */
    transient SoftValueMap threadCache = new SoftValueMap(true);
    /**
     * Lookup by color number derived from avatarColorDefs; it has to be rebuilt through
     * rebuildAvatarColorMap whenever that list changes.
     */
    transient HashMap avatarColorMap = new HashMap();

    /**
     * Textures are released and the field cleared, so a later getTextureManager creates a fresh
     * manager. Then updateCreators runs on every part, iterating over an array copy of the list.
     */
    public void dispose() {
    	if(textureManager != null) {
    		textureManager.disposeAll();
    		textureManager = null;
    	}
    	if(partsList != null) {
    		PartsData[] parts = (PartsData[])partsList.toArray(new PartsData[0]);
    		for(int i = 0; i < parts.length;i++) {
    			parts[i].updateCreators();
    		}
    	}   	
    }
    @Override
    public Model getValue() throws UndoStateException {
        return null;
    }
    @Override
    public void setValue(Object v) throws UndoStateException {
    }
    
    /**
     * Created lazily, so this never returns null.
     */
    public TextureManager getTextureManager() {
    	if(textureManager == null) {
    		textureManager = new TextureManager();
    	}
    	return textureManager;
    }

    public void setTextureManager(TextureManager textureManager) {
		this.textureManager = textureManager;
	}

	public ExportTarget[] getExportTargetArray() {
    	return (ExportTarget[])exportTargets.toArray(new ExportTarget[0]);
    }
	public ArrayList getExportTargets() {
		return exportTargets;
	}
	
	public void setExportTargets(ExportTarget[] targets) {
		exportTargets.clear();
		for(int i = 0; i < targets.length;i++) {
			ExportTarget target = targets[i];
			exportTargets.add(target);
		}
	}

    @Override
    public String toString() {
        return getName();
    }

    public ImageCanvas getCanvas() {
        return canvas;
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
	 * Does nothing while no visible group is selected; otherwise the selected group collects its
	 * visible parts from this model.
	 */
	public void applySelectedVisibleGroup() {
		if(selectedVisibleGroup != null) {
			selectedVisibleGroup.collectVisibleParts(this);
		}
	}

	public void applySelectedLockGroup() {
		if(selectedLockGroup != null) {
			selectedLockGroup.collectSelectedParts(this);
		}
	}

	/**
	 * Returns a copy, so callers can keep or change the array without touching partsList; before
	 * any part is added it returns an empty array, not null.
	 */
	public PartsData[] getPartsArray() {
        if(partsList == null) {
            return new PartsData[0];
        }
        return (PartsData[])partsList.toArray(new PartsData[0]);
    }
    /**
     * Linear search comparing each part's id with pd; returns the first match, or null if none.
     */
    public PartsData findParts(IBaseData2$PartsData pd) {
        for(Iterator i = partsList.iterator();i.hasNext();) {
            PartsData pd2 = (PartsData)i.next();
            if(pd2.getPartsId().equals(pd)) {
                return pd2;
            }
        }
        return null;
    }
    
    /**
     * Refills the existing list in place, in the array's order.
     */
    public void setPartsArray(PartsData[] array) {
        partsList.clear();
        for(int i =0; i < array.length;i++) {
            partsList.add(array[i]);
        }
    }
    public int getPartsCount() {
        return partsList != null ? partsList.size() : 0;
    }
    public void addParts(PartsData pd) {
        if(partsList == null) {
            partsList = new ArrayList();
        }
        partsList.add(pd);
    }

    /**
     * An index below zero or beyond the size appends. With three parts, n = 5 appends at index 3,
     * while n = 1 inserts at index 1 and shifts the rest up.
     */
    public void insertParts(PartsData pd,int n) {
        if(partsList == null) {
            partsList = new ArrayList();
        }
        if(n < 0 || partsList.size() < n) {
            partsList.add(pd);
        } else {
            partsList.add(n,pd);
        }
    }

    public void removeParts(IBaseData2$PartsData pid) {    
        // removes only the first part with the given id
        for(Iterator i = partsList.iterator();i.hasNext();) {
            PartsData pd = (PartsData)i.next();
            if(pid.equals(pd.getPartsId())) {
                i.remove();
                break;
            }
        }
    }
    
    public static Model getInstance() {
        return ModelHolder.getModel();
    }

    /**
     * Picks the loader by extension: .cmox as an archive, .cmo and .mo through loadFile, .model
     * through readFile. Any other extension yields null rather than an exception.
     */
    public static Model loadModel(File file) throws XmlSerializeException, IOException {
        if(FileUtil.hasExtension(file, ".cmox")) {
            return (Model)XmlSerializer.loadArchiveUrl(file.toURI().toURL(),null,null,true);
        } else if(FileUtil.hasExtension(file, ".cmo") || FileUtil.hasExtension(file, ".mo")) {
            return (Model)XmlSerializer.loadFile(file);
        } else if(FileUtil.hasExtension(file, ".model")) {
            return (Model)XmlSerializer.readFile(file);
        } else {
            return null;
        }
    }
    
    /**
     * Same dispatch as the File overload, using the URL's extension and the URL-based loaders.
     */
    public static Model loadModel(URL url) throws XmlSerializeException, IOException {
        if(UrlUtil.hasExtension(url, ".cmox")) {
            return (Model)XmlSerializer.loadArchiveUrl(url,null,null,true);
        } else if(UrlUtil.hasExtension(url, ".cmo") || UrlUtil.hasExtension(url, ".mo")) {
            return (Model)XmlSerializer.loadUrl(url);
        } else if(UrlUtil.hasExtension(url, ".model")) {
            return (Model)XmlSerializer.readUrl(url);
        } else {
            return null;
        }
    }

    
    
    @Override
    public void read(XmlReader r, Element e) throws XmlSerializeException {
        // Every block below tests this version, so files written before a field existed get a
        // default value for it.
        int version = r.parseVersion(e);
        if(version >= 1010) {
            try {
                // Shows a notice when the value stored in the file exceeds the one write stores.
                // Any failure while reading it is printed and loading continues.
                if(r.readLong(e,"CUBISM_VERSION") > 100100300L) {
                    JOptionPane.showMessageDialog(UtGui.getLastWindow(),
                            CubismText.getText("CUBI-1195")+ 
                            CubismText.getText("CUBI-1196") + 
                            CubismText.getText("CUBI-1197") +
                            CubismText.getText("CUBI-1198")  
                    );

                }
            }catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        // In both branches the manager is registered with the reader before the parameters, parts
        // and canvas are read.
        if(version >= 1007) {
        	textureManager = (TextureManager)r.readObject(e,"textureManager");
        	r.putShared(TextureManager.CLIENT_PROPERTY_KEY, textureManager);
        } else {
        	textureManager = getTextureManager();
        	r.putShared(TextureManager.CLIENT_PROPERTY_KEY, textureManager);
        }
        if(version >= 1003) {
            name = (String)r.readObject(e,"name");
        }
        // From version 1000 on the parameters are read before the parts, and earlier files are
        // read the other way round; both branches set the same two fields.
        if(version >= 1000) {
            paramDefSet = (ParamDefSet)r.readObject(e,"paramDefSet");
            partsList = (ArrayList)r.readObject(e,"partsList");
        } else {
            partsList = (ArrayList)r.readObject(e,"partsList");
            paramDefSet = (ParamDefSet)r.readObject(e,"paramDefSet");
        }
        // プロファイル読み込み
        try {
            // Any Throwable here is printed and swallowed, leaving modelProfile with its current
            // value, so a bad profile does not stop loading.
            if(version >= 1012) {
                modelProfile = (HashMap)r.readObject(e,"modelProfile");
            }
        } catch(Throwable x) {
            x.printStackTrace();
        }
        // Files older than 1002 are upgraded after their parameters and parts are in place; an
        // UndoStateException is printed and reading continues.
        if(version < 1002) {
            try {
                ModelUtil.upgrade(this);
            }catch(UndoStateException ex) {
                ex.printStackTrace();
            }
        }
        if(version >= 1004) {
        	canvas = (ImageCanvas)r.readObject(e,"canvas");        	
        } else {
        	// Older files get a fixed 400 x 400 canvas, whereas the constructor asks
        	// ImageCanvas.getDefaultSize for its size.
        	canvas = new ImageCanvas(400,400);
        }
        
        if(version >= 1008) {
        	visibleGroups = (ArrayList)r.readObject(e,"visibleGroups");  
        	lockGroups = (ArrayList)r.readObject(e,"lockGroups");  
        	selectedVisibleGroup = (PartsGroup)r.readObject(e,"selectedVisibleGroup");
        	selectedLockGroup = (PartsGroup)r.readObject(e,"selectedLockGroup");            	
        } else {
        	visibleGroups = new ArrayList();
        	lockGroups = new ArrayList();
        	selectedVisibleGroup = null;
        	selectedLockGroup = null;
        }
        if(version >= 1009) {
        	exportTargets = (ArrayList)r.readObject(e,"exportTarget");        	
        } else {
        	// Adds to the current list instead of replacing it, so a model whose list starts empty
        	// ends with exactly one default target.
        	exportTargets.add(ExportTarget.createDefault());
        }
        if(version >= 1011) {
        	avatarColorDefs = (ArrayList)r.readObject(e,"avatarColorDefList");
        } else {
        	avatarColorDefs = AvatarColorDef.createDefaultList();        	
        }
        // Has to follow the avatarColorDefs assignment above so that getAvatarColor and
        // setAvatarColor see the loaded definitions.
        rebuildAvatarColorMap();
    }

    @Override
    public void write(XsWriter w, Element e) throws XmlSerializeException {
        // バージョンアップは必ずここと双対で行うこと...
        w.setVersionAttribute(e,1012);
        // This is the value read compares against when deciding whether to show its notice. Every
        // field that read handles up to version 1012 is written below.
        w.writeObject(e,"CUBISM_VERSION",Long.valueOf(100100300L));
        w.writeObject(e,"textureManager", textureManager);        
        w.writeObject(e,"name",name);      
        w.writeObject(e,"paramDefSet",paramDefSet);
        w.writeObject(e,"partsList",partsList);
        w.writeObject(e,"modelProfile",modelProfile);
        // ver1004
        w.writeObject(e,"canvas",canvas);
        // ver1008
        w.writeObject(e,"visibleGroups",visibleGroups);
        w.writeObject(e,"lockGroups",lockGroups);        
        w.writeObject(e,"selectedVisibleGroup",selectedVisibleGroup);
        w.writeObject(e,"selectedLockGroup",selectedLockGroup);            
        // ver1009
        w.writeObject(e,"exportTarget",exportTargets);   
        // ver1011
        w.writeObject(e,"avatarColorDefList",avatarColorDefs);
        
    }

    @Override
    public void write2(BinaryWriter writer) throws Exception {
        // The texture manager is passed as a writer property, created first if missing, rather
        // than written as data. Only the parameters, the parts, and then the canvas width and
        // height follow, in that order.
        writer.setProperty(TextureManager.CLIENT_PROPERTY_KEY,this.getTextureManager());
        writer.writeObject(this.paramDefSet);
        writer.writeObject(this.partsList);
        // We don't output the Canvas
        writer.writeInt(this.canvas.getWidth());
        writer.writeInt(this.canvas.getHeight());
        
    }

    /**
     * Builds a fresh registry on each call; nothing is cached.
     */
    public RangeRegistry getRange()  {
        return computeRange();
    }
    
    /**
     * 予定可能範囲を求める
     * @return
     */
    private RangeRegistry computeRange() {
        PartsData[] physicsPartsDataArray = getPartsArray();
        // Registryを完成させる
        RangeRegistry rg = new RangeRegistry();
        // For each part, every Range reachable from the interpolatables of its draw and base data
        // creators is registered under that creator's data id.
        for(int im = 0; im< physicsPartsDataArray.length;im++) {
            PartsData pd = physicsPartsDataArray[im];
            
            DrawDataCreator[] ddcs = pd.getDrawDataCopy();
            for(int k = 0; k < ddcs.length;k ++) {
                IInterpolatable[] itps = ddcs[k].getInterpolatables();
                for(int l = 0; l < itps.length;l ++) {
                    collectRanges(itps[l],rg,ddcs[k].getDrawData());
                }
            }
            // BaseDataもRegistryに登録する
            IBaseDataCreator[] bds = pd.getBaseDataCopy();
            for(int k = 0; k < bds.length;k ++) {
                IInterpolatable[] itps = bds[k].getInterpolatables();
                for(int l = 0; l < itps.length;l ++) {
                    collectRanges(itps[l],rg,bds[k].getCreateBase());
                }
            }
            
        }


        // 最後にパラメータを登録して終わり
        rg.bindDefs(this.getParamDefSet());
        
        
        // ----------------- カラーパラメータで使用するRangeを登録する --------------------
        IParamDef[] defAry = paramDefSet.getParamDefs();
        // Double definitions are skipped here and color definitions are added one by one; any
        // other IParamDef kind makes the whole computation throw.
        for(int i = 0; i < defAry.length;i++) {
            if(defAry[i] instanceof ParamDefDouble) {
                continue;
            } else if(defAry[i] instanceof ParamDefColor) {
                rg.addDef(defAry[i]);
                continue;
            } else {
                throw new RuntimeException("Not supported");
            }
        }

        return rg;
    }

    /**
     * Only Range instances are registered. Their pivots are visited recursively under the same id,
     * so nested ranges are registered too, while any other interpolatable is ignored.
     */
    private static void  collectRanges(IInterpolatable itp,RangeRegistry rg,ID id) {
        if(itp instanceof Range) {
            Range range = (Range)itp;
            rg.addRange(range,id);
            IInterpolatable[] itps = range.getPivots();
            for(int i = 0; i < itps.length;i++) {
                collectRanges(itps[i],rg,id);
            }
            return;
        }
    }
    
    /**
     * Filters paramDefSet's definitions by type and keeps their order; getDoubleParamDefs does the
     * same for ParamDefDouble.
     */
    public ParamDefColor[] getColorParamDefs() {
        IParamDef[] defAry = paramDefSet.getParamDefs();
        ArrayList list = new ArrayList();
        for(int i = 0; i < defAry.length;i++) {
            if(defAry[i] instanceof ParamDefColor) {
                list.add((ParamDefColor)defAry[i]);
            }
        }
        return (ParamDefColor[])list.toArray(new ParamDefColor[0]);
    }

    
    public ParamDefDouble[] getDoubleParamDefs() {
        IParamDef[] defAry = paramDefSet.getParamDefs();
        ArrayList list = new ArrayList();
        for(int i = 0; i < defAry.length;i++) {
            if(defAry[i] instanceof ParamDefDouble) {
                list.add((ParamDefDouble)defAry[i]);
            }
        }
        return (ParamDefDouble[])list.toArray(new ParamDefDouble[0]);    
    }
    
    /**
     * Returns true when id names a part itself, or something inside a part that containsData
     * reports; with no parts it returns false.
     */
    public boolean hasPart(ID id) {
        PartsData[] pa = getPartsArray();
        for(int i = 0; i < pa.length;i++) {
            if(id.equals(pa[i].getPartsId())) {
                return true;
            }        
            if(pa[i].containsData(id)) {
            	return true;
            }
        }
        return false;
    }
    
    /**
     * Returns true only when every part reports isEmpty; a model with no parts counts as true.
     */
    public boolean checkAllParts() {
        PartsData[] pa = getPartsArray();
        for(int i = 0; i < pa.length;i++) {
            if(!pa[i].isEmpty()) {
                return false;
            }        
        }
        return true;
    }

    public DrawDataResolver getThreadInstance() {
        // one resolver per thread
        Thread cur = Thread.currentThread();
        // On a miss the new resolver runs init before it is put in the cache, so the cache only
        // hands out initialised resolvers.
        DrawDataResolver es = (DrawDataResolver)threadCache.get(cur);
        if(es != null) {
            return es;
        } else {
            es = new DrawDataResolver(Model.this);
            es.init();
            threadCache.put(cur,es);
            return es;
        }
    }
    /**
     * Counts constructions; each new Model takes the next value as its instanceId, starting at 0.
     */
    public static transient int instanceCount = 0;
    public transient int instanceId = 0;
    public Model() {
        this.instanceId = instanceCount++;
        try {
            // If the canvas cannot be created, the error is printed and canvas stays null.
            Dimension defaultSize = ImageCanvas.getDefaultSize(400, 400);
            canvas = new ImageCanvas(defaultSize.width, defaultSize.height);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    static String sampleDataDir = "C:\\dev\\Debug\\_共通サンプルデータ\\_デバッグモデル\\";
    
    static String[] sampleModelPaths = new String[] {
        sampleDataDir + "bakano.cmo",
        sampleDataDir + "shizuku.cmo",
        sampleDataDir + "hibiki.cmo"
    };
    
    static Model fallbackModel;

    /**
     * Loaded once from a bundled resource and cached. If loading fails, developer mode rethrows;
     * otherwise a new empty Model is returned without being cached, so the next call tries the
     * resource again.
     */
    public static Model getFallbackModel() {
        if(fallbackModel != null) {
            return fallbackModel;
        } else {
            try {
                fallbackModel = Model.loadModel(UrlUtil.getResourceUrl(Model.class,"picts/file_not_found.mo"));
                return fallbackModel;
            } catch(Exception e) {
                if(DebugUtil.getDeveloperMode()) {
                    throw new RuntimeException("Illegal state :_",e);
                }
                return new Model();
            }
        }
    }

    public jp.telvifen.a getRuntimeModel(GL gl) {
    	// GL is compared by identity, so a call with a different GL instance rebuilds the runtime
    	// model.
    	if(runtimeModel == null || runtimeGl != gl) {
    		setupRuntimeModel(gl);
    	}
    	return runtimeModel;
    }
    public void setupRuntimeModel(GL gl) {
        try {
        System.out.printf("--- setup runtime model ---\t\t\t\t\t@@Model\n");

    		// If export throws, the error is printed and runtimeModel and runtimeGl keep their old
    		// values. getRuntimeModel then returns the previous model or null, and retries the
    		// export on every call with that GL.
    		runtimeModel = CubismExporter.exportModel(this,gl);
			runtimeGl = gl;
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	public AvatarColorDef[] getAvatarColorDefs() {
        return (AvatarColorDef[])avatarColorDefs.toArray(new AvatarColorDef[0]);
    }
    /**
     * Refills the same list, then rebuilds the lookup map so color numbers resolve to the new
     * definitions.
     */
    public void setAvatarColorDefs(AvatarColorDef[] vs) {
    	avatarColorDefs.clear();
    	for(int i = 0; i < vs.length;i++) {
    		AvatarColorDef v = vs[i];
    		avatarColorDefs.add(v);
    	}
    	rebuildAvatarColorMap();
    }
    protected void rebuildAvatarColorMap() {
    	avatarColorMap.clear();
    	for(int i = 0; i < avatarColorDefs.size(); i++) {
    		AvatarColorDef d = (AvatarColorDef)avatarColorDefs.get(i);
    		// Keyed by getColorNo; when two definitions share a number, the later one in the list
    		// wins.
    		avatarColorMap.put(d.getColorNo(),d);
       	}
    }
	/**
	 * Unknown color numbers are silently ignored.
	 */
	public void setAvatarColor(int colorNo,UndoableColor color) {
		AvatarColorDef d = (AvatarColorDef)avatarColorMap.get(colorNo);
		if(d != null) {
			d.setDebugColor(color);
		}
	}

	public UndoableColor getAvatarColor(int colorNo) {
		try {
			AvatarColorDef d = (AvatarColorDef)avatarColorMap.get(colorNo);
			if(d != null) {
				return d.getDebugColor();
			} else {
				// A missing number is reported once under the "avatarColor" key and then falls
				// back to LD_WHITE; any exception also yields LD_WHITE.
				DebugUtil.errorOnce("avatarColor" , "Avatar color is not availble :: No.%d\t\t\t\t\t@@Model\n",colorNo);
			}
			return UndoableColor.LD_WHITE;
		} catch(Exception e) {
			e.printStackTrace();
			return UndoableColor.LD_WHITE;
		}
	}
	
	
    /// ------------------------------------- ここにModelの情報を記録する ------------------
    
    /**
     * プロパティを取得する
     * @param key
     * @return 指定されたキーのオブジェクト、无ければ null
     */
    public Object getProperty(String key) {
        // Values live in modelProfile, so they are saved by write and restored by read for version
        // 1012 and later.
        return modelProfile.get(key);
    }

    /**
     * プロパティを設定する。
     * 
     * @param key
     * @param value
     */
    public void setProperty(String key, Object value) {
        modelProfile.put(key, value);
    }
}
