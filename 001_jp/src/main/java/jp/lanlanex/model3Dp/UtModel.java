/*
 * Static helpers that read and edit a Model through its PartsData array. Each part holds draw-data
 * creators and base-data creators, and each creator holds interpolatables. An interpolatable is
 * either a leaf (an IDrawData or an IBaseCreatorEnt) or a Range, which names a target parameter
 * and pairs each of its bounds with a pivot that can itself be a Range. Most methods walk parts,
 * then creators, then recurse through Range pivots to collect IDs, bounds or leaves, or to find a
 * creator by ID. The editing methods (translate, scale, opacity, rename, bindings) add undo edits
 * to a CompoundEdit the caller passes in, and usually take a snapshot before they change a
 * creator. Unique IDs and names come from trying PathTemplate.nextName on a default name until
 * nothing in the model clashes.
 */
package jp.lanlanex.model3Dp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.SdkVersion;
import jp.telvifen.cubism.UiColors;
import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.ui.controls.PartsTreeNode;
import jp.telvifen.cubism.ui.morphEditor.source.ISourceImage;
import jp.telvifen.cubism.undo.BaseCreatorEntEdit;
import jp.telvifen.cubism.undo.PartsBaseDataEdit;
import jp.telvifen.cubism.undo.RangeEdit;
import jp.telvifen.cubism.undo.SourceImageEdit;
import jp.telvifen.cubism.undo.TransformEdit;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.color.ColorXsParam;
import jp.lanlanex.design.morph.simple.BasicMorph.MoPoint;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.framework.range.RangeUtils;
import jp.lanlanex.framework.range.BoundWrapper;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.model3Dp.param.ParamDefColor;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.model3Dp.parts.IPartsBinding;
import jp.lanlanex.model3Dp.parts.IPartsTarget;
import jp.lanlanex.model3Dp.parts.ParamMatcher;
import jp.lanlanex.model3Dp.parts.ParamValue;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.AbstractTransformCreator;
import jp.lanlanex.model3Dp.parts.base.creator.BDAffineCreator;
import jp.lanlanex.model3Dp.parts.base.creator.BDTransformCreator;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDTransformCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDImage;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.ConsoleHook;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.util.PerfTimer;

/**
 * モデルに関するさまざまなユーティリティです。
 * 
 */
public class UtModel implements UiColors, ParamIds {
	/**
	 * Hands the thread to GuiUtils as its waiting thread; resetState clears it again, so a caller
	 * that registers a thread should call resetState when it is done.
	 */
	public static void registerThread(Thread currentThread) {
		GuiUtils.setWaitingThread(currentThread);
	}
	public static void resetState() {
		GuiUtils.clearWaitingThread();
	}
	
	/**
	 * 描画パーツがいくつ含まれるか数えてみます。
	 * 
	 * @param model 
	 * @return モデルの描画パーツの数
	 */
	public static int countDrawData(Model model) {
		// Adds up each part's getDrawDataCount. Locked and invisible parts are counted too, and a
		// model with no parts gives 0.
		PartsData[] parts = model.getPartsDataArray();
		int count = 0;
		for(int i=0; i<parts.length; i++) {
			count += parts[i].getDrawDataCount();
		}
		return count;
	}

	/**
	 * ベースデータがいくつ含まれるか数えてみます。
	 * 
	 * @param model 
	 * @return モデルのベースデータの数
	 */
	public static int countBaseData(Model model) {
		// Counts base-data creators in every part. The root base data has no creator, so it is not
		// part of this count, unlike getBaseDataIds.
		PartsData[] parts = model.getPartsDataArray();
		int count = 0;
		for(int i=0; i<parts.length; i++) {
			count += parts[i].getBaseDataCreators().length;
		}
		return count;
	}
    
	/**
	 * @param model モデル
	 * @param frameForChild 
	 * @return 描画パーツを構成するすべての描画 (IDrawData)
	 */
    public static IDrawData[] collectDrawData(Model model, Map frameForChild) {
        // Gathers the draw-data leaves that are active for one parameter frame. Locked parts, and
        // creators whose draw-data ID is locked in their part, are skipped. Every other top-level
        // interpolatable is narrowed through resolveInterpolatable against frameForChild, a map
        // from parameter ID to IParam.
        PartsData[] parts = model.getPartsDataArray();
        ArrayList arr = new ArrayList();
        for(int pi=0; pi<parts.length; pi++) {
            PartsData parent = parts[pi];
            if(parent.isLocked()) continue;
            DrawDataCreator[] creators = parent.copyDrawDataCreators();
            for(int ti=0; ti<creators.length; ti++) {
                if(parent.containsLockedID(creators[ti].getDrawData())) continue;
                
                IInterpolatable[] ips = creators[ti].getInterpolatables();
                for(int ii=0; ii<ips.length; ii++) {
                    IInterpolatable ip = UtModel.resolveInterpolatable(ips[ii], frameForChild);
                    // A null result means no bound matched the frame value, or the parameter was
                    // missing, so nothing is added for that interpolatable.
                    if(ip==null) continue;
                    
                    // resolveInterpolatable can return any leaf type, so only IDrawData leaves are
                    // kept. Entries of other types are dropped without an error.
                    if(ip instanceof IDrawData) {
                        arr.add((IDrawData)ip);
                    }
                }
            }
        }
        return (IDrawData[]) arr.toArray(new IDrawData[0]);
    }

	/**
	 * @param model モデル
	 * @param frameForChild 
	 * @return ロックされていない変形処理(ベースデータ)を構成するすべてのベースデータ (IBaseCreatorEnt)
	 */
    public static IBaseCreatorEnt[] collectBaseCreators(Model model, Map frameForChild) {
        // Same walk as collectDrawData, but over base-data creators. The lock test uses the
        // creator's created base-data ID, and only IBaseCreatorEnt leaves are kept.
        PartsData[] parts = model.getPartsDataArray();
       ArrayList arr = new ArrayList();
        for(int pi=0; pi<parts.length; pi++) {
            PartsData parent = parts[pi];
            if(parent.isLocked()) continue;
        	IBaseDataCreator[] creators = parent.copyBaseDataCreators();
        	for(int di=0; di<creators.length; di++) {
        		if( parent.containsLockedID(creators[di].getCreateBaseData()) ) continue;
	            IInterpolatable[] ips = creators[di].getInterpolatables();
	            for(int ii=0; ii<ips.length; ii++) {
	                IInterpolatable ip = UtModel.resolveInterpolatable(ips[ii], frameForChild);
	                if(ip==null) continue;
	                if(ip instanceof IBaseCreatorEnt) {
	                	arr.add((IBaseCreatorEnt)ip);
	                }
	            }
        	}
        }
        return (IBaseCreatorEnt[]) arr.toArray(new IBaseCreatorEnt[0]);
    }
    
    /**
     * range内のobjectを解決する
     * @param ip
     * @param frameForChild
     * @return 
     */
    private static IInterpolatable resolveInterpolatable(IInterpolatable ip, Map frameForChild) {
        // Leaves pass through unchanged. Only a Range needs the frame to pick one of its pivots.
        if( !(ip instanceof Range) ) return ip;
        Range r = (Range)ip;
        // A parameter missing from the frame gives null here. That fails the ParamDouble test and
        // falls to the final return null.
        IParam param = (IParam)frameForChild.get(r.getTargetParam());
        if(param instanceof ParamDouble) {
        	// Reads the first value of the parameter. A pivot is chosen only when a bound equals
        	// this value exactly, with no interpolation. For bounds -1, 0, 1 and a value of 0, the
        	// second pivot is resolved in turn. For a value of 0.5, no bound matches and the
        	// method returns null.
        	double boundValue = ((ParamDouble)param).getValue(0);
            if(r instanceof Range) {
                Range ir = r;
    	        Bound[] bounds = ir.getBounds();
    	        for(int bi=0; bi<bounds.length; bi++) {
    	            if(bounds[bi].getDoubleValue()!=boundValue) continue;
    	            // Recursion handles nested Ranges, each keyed on its own parameter in the same
    	            // frame, until a leaf or null is reached.
    	            return UtModel.resolveInterpolatable(ir.getPivots()[bi], frameForChild);
    	        }
    	        return null;
            } else {
            	throw new RuntimeException("Not supported IRange  : " + r);
            }
	        
        } else {
        	return null;
        }
    }

    /**
     * モデル内のすべての Range に含まれている bound を収集し、パラメータごとに分類して返します。
     * @param model 収集対象のモデル
     * @return パラメータID をキーとし、その値から参照される bound のリストを値とする map
     */
    public static HashMap buildParamBoundMap(Model model) {
        // Unlike the collect methods, this includes locked parts and locked IDs, and it covers
        // both draw-data and base-data creators, all merged into one map.
        PartsData[] partsArray = model.getPartsDataArray();
        HashMap map = new HashMap();
        for(int pi=0; pi<partsArray.length; pi++) {
            PartsData parts = partsArray[pi];
            
            DrawDataCreator[] drawDataCreators = parts.copyDrawDataCreators();
			for(int di=0; di<drawDataCreators.length; di++) {                
                IInterpolatable[] ips = drawDataCreators[di].getInterpolatables();
                for(int ii=0; ii<ips.length; ii++) {
                    collectParamBounds(ips[ii], map);
                }                
            }
            IBaseDataCreator[] baseDataCreators = parts.copyBaseDataCreators();
            for(int di=0; di<baseDataCreators.length; di++) {
                IInterpolatable[] ips = baseDataCreators[di].getInterpolatables();
                for(int ii=0; ii<ips.length; ii++) {
                    collectParamBounds(ips[ii], map);
                }                
            }
        }
        return map;
    }
    
    /**
     * elemID が関わるすべての Range に含まれている bound を収集し、パラメータごとに分類して返します。
     * @param model 収集対象のモデル
     * @param elemID 関わるかどうか調べるエレメントの ID
     * @return パラメータID をキーとし、その値から参照される bound のリストを値とする map
     */
    public static HashMap getParamBounds(Model model, ID elemID) {
        // Dispatches on the kind of ID. An ID of another kind, or one with no creator in the
        // model, yields an empty map rather than null, so callers can read from the result
        // straight away.
        HashMap map = new HashMap();
        if( elemID instanceof IDa.DrawData) {
        	DrawDataCreator dc = UtModel.getDrawDataCreator(model, (IDa.DrawData)elemID);
            if(dc==null) return map;
	        IInterpolatable[] ips = dc.getInterpolatables();
	        for(int ii=0; ii<ips.length; ii++) {
                collectParamBounds(ips[ii], map);
	        }
        } else if( elemID instanceof IDa.BaseData) {
        	IBaseDataCreator bc = UtModel.getBaseDataCreator(model, (IDa.BaseData)elemID);
        	if(bc==null) return map;
            IInterpolatable[] ips = bc.getInterpolatables();
            for(int ii=0; ii<ips.length; ii++) {
                collectParamBounds(ips[ii], map);
            }
        } else {
        	return map;
        }
        return map;
    }
    
    /**
     * RangeがあればParamIdとBoundをhashmapに保存する。再帰メソッド
     * @param ip range　もしくはINumberTarget
     * @param map 呼び出し毎に ID ごとに分けたリスト[ID->List(Bound)]
     */
    private static void collectParamBounds(IInterpolatable ip, HashMap map) {

        // Anything that is not a Range contributes nothing, so a bare leaf leaves the map as it
        // is.
        if(ip instanceof Range) {
            Range r = (Range)ip;
            ID.Param paramID = r.getTargetParam();
            // Lists are created lazily per parameter ID and shared across calls, so one map can
            // collect bounds from many creators.
            ArrayList list = (ArrayList)map.get(paramID);
            if(list==null) {
                list = new ArrayList();
                map.put(paramID, list);
            }
            Bound[] bound = r.getBounds();
            for(int boundi=0;boundi<bound.length;boundi++){
               // ArrayList.contains uses equals, so a bound that several Ranges share for the same
               // parameter is listed once.
               if(!list.contains(bound[boundi])) list.add(bound[boundi]);
            }
            // Nested Ranges are walked depth first. Their bounds go under their own target
            // parameter, which may differ from the outer Range's parameter.
            IInterpolatable[] subs = r.getPivots();
            for(int si=0; si<subs.length; si++) {
                if(subs[si] instanceof Range) {
                    collectParamBounds((Range)subs[si], map);
                }
            }
        }
    }

    /**
     * コンソールにモデルの内容を出力します。
     * @param model ダンプするモデル
     */
    public static void dumpModel(Model model) {
        // Prints every part, then its draw-data creators and base-data creators with their
        // interpolatable trees, to standard output after installing ConsoleHook. Each
        // ConsoleHook.writeChar(4) is matched by a writeChar(-4) once the nested output is
        // written.
        PartsData[] partsArray = model.getPartsDataArray();
        ConsoleHook.install();
        for(int i=0; i<partsArray.length; i++) {
            PartsData parts = partsArray[i];
            System.out.println("PartsData : " + parts.getPartsData());
            ConsoleHook.writeChar(4);
            
            System.out.println("--------- DrawData ---------");
            DrawDataCreator[] creatorArray = parts.copyDrawDataCreators();
            for(int di=0; di<creatorArray.length; di++) {
                System.out.println("draw data : " + creatorArray[di].getDrawData());
                creatorArray[di].getInterpolatables();
                IInterpolatable[] objs = creatorArray[di].getInterpolatables();
                ConsoleHook.writeChar(4);
                for(int ii=0; ii<objs.length; ii++) {
                    dumpInterpolatable(objs[ii]);
                    System.out.println("");
                }
                ConsoleHook.writeChar(-4);
            }
            
            System.out.println("--------- BaseData ---------");
            IBaseDataCreator[] baseDataCreatorArray = parts.copyBaseDataCreators();
            for(int di=0; di<baseDataCreatorArray.length; di++) {
                System.out.println("base data : " + baseDataCreatorArray[di].getCreateBaseData());
                IInterpolatable[] objs = baseDataCreatorArray[di].getInterpolatables();
                ConsoleHook.writeChar(4);
                for(int ii=0; ii<objs.length; ii++) {
                    dumpInterpolatable(objs[ii]);
                    System.out.println("");
                }
	            ConsoleHook.writeChar(-4);
	        }
	        ConsoleHook.writeChar(-4);
	    }
	    
	}

    /**
     * Prints a Range and then its pivots recursively between a matched writeChar(4) and
     * writeChar(-4) pair. A leaf is printed on its own through its toString.
     */
    private static void dumpInterpolatable(IInterpolatable ip) {
        if(ip instanceof Range) {
            Range r = (Range)ip;
            System.out.println(""+r);
            ConsoleHook.writeChar(4);
            IInterpolatable[] subs = r.getPivots();
            for(int si=0; si<subs.length; si++) {
                dumpInterpolatable(subs[si]);
            }
            ConsoleHook.writeChar(-4);
        } else {
            System.out.println(""+ip);
        }
    
    }

    /**
     * モデルのもつベースデータのIDをすべて取得します。
     * この配列にはルートのベースデータも含まれます。
     * @param model 対象となるモデル
     * @return model に含まれる全 base data ID を含む配列
     */
    public static IDa.BaseData[] getBaseDataIds(Model model) {
        // The root base data always comes first, at index 0, followed by each part's created
        // base-data IDs in part order. Duplicates are not removed.
        PartsData[] partsArray = model.getPartsDataArray();
        ArrayList arr = new ArrayList();
        // ルートの親を追加
        arr.add( UtModel.ROOT_BASE_DATA );
        for(int i=0; i<partsArray.length; i++) {
            PartsData parts = partsArray[i];
            
            IBaseDataCreator[] creatorArray = parts.copyBaseDataCreators();
            for(int di=0; di<creatorArray.length; di++) {
                arr.add( creatorArray[di].getCreateBaseData() );
            }
        }
        return (IDa.BaseData[])arr.toArray(new IDa.BaseData[0]);
    }
    
    /**
     * モデルのもつTransformのBaseData IDをすべて取得します。
     * この配列にはルートのベースデータも含まれます。
     */
    public static IDa.BaseData[] getTransformBaseDataIds(Model model) {
        // Keeps the root at index 0 but takes only creators that extend AbstractTransformCreator.
        // removeUnusedBaseData depends on the root being at that first position.
        PartsData[] partsArray = model.getPartsDataArray();
        ArrayList arr = new ArrayList();
        // ルートの親を追加
        arr.add( UtModel.ROOT_BASE_DATA );
        for(int i=0; i<partsArray.length; i++) {
            PartsData parts = partsArray[i];
            
            IBaseDataCreator[] creatorArray = parts.copyBaseDataCreators();
            for(int di=0; di<creatorArray.length; di++) {
            	if( creatorArray[di] instanceof AbstractTransformCreator ) {
            		arr.add( creatorArray[di].getCreateBaseData() );
            	}
            }
        }
        return (IDa.BaseData[])arr.toArray(new IDa.BaseData[0]);
    }
    /**
     * Builds picker nodes for the root and for each transform-type base data. Each label is the
     * creator's local name followed by its part's local name in square brackets.
     */
    public static PartsTreeNode[] getBaseDataItems(Model model) {
        PartsData[] partsArray = model.getPartsDataArray();
        ArrayList arr = new ArrayList();
        // ルートの親を追加
        arr.add( PartsTreeNode.createRoot() );
        for(int i=0; i<partsArray.length; i++) {
            PartsData parts = partsArray[i];
            
            IBaseDataCreator[] creatorArray = parts.copyBaseDataCreators();
            for(int di=0; di<creatorArray.length; di++) {
            	if( creatorArray[di] instanceof AbstractTransformCreator ) {
	                arr.add( new PartsTreeNode(
	                		creatorArray[di].getCreateBaseData(),
	                		creatorArray[di].getLocalName()+"  [ "+partsArray[i].getLocalName()+" ]",
	                		creatorArray[di].getBaseData()) );
            	}
            }
        }
        return (PartsTreeNode[])arr.toArray(new PartsTreeNode[0]);
    }
    
    /**
     * すでに存在するベースデータと重複しないデータIDを作成します。
     * @param model IDを作成する対象となるモデル
     * @param defaultName
     */
    public static IDa.BaseData createBaseData(Model model, String defaultName) {
    	// Wraps the single model in an array so the multi-model search below applies.
    	return createBaseData(new Model[] { model }, defaultName);
    }
    
    /**
     * すでに存在するベースデータと重複しないデータIDを作成します。
     * @param modelArray IDを作成する対象となるモデル
     * @param defaultName
     * @return 
     */
    public static IDa.BaseData createBaseData(Model[] modelArray, String defaultName) {
    	
        // Tries defaultName first, then successive PathTemplate.nextName results, and returns the
        // first ID that no model creates. With an empty model array, the first candidate is
        // returned at once. After a million clashes it throws with a translated message.
        for(int n=0; n<1000*1000; n++) {
            IDa.BaseData dataId = new IDa.BaseData(defaultName);
            boolean contains = false;
            for(int mi=0; mi<modelArray.length; mi++) {                
                if(hasBaseData(modelArray[mi], dataId)) {
                    contains = true;
                    break;
                }
            }
            if(!contains) return dataId;
            defaultName = PathTemplate.nextName(defaultName);
        }
        throw new RuntimeException( Translator.tr2("CUBI-1320") );
    }
    /**
     * Matches only IDs created by some part's base-data creator. The root has no creator here, so
     * it is never reported as present.
     */
    public static boolean hasBaseData(Model model, IDa.BaseData dataId) {
        PartsData[] pa = model.getPartsDataArray();
        for(int i=0; i<pa.length; i++) {
            if(partsHasBaseData(pa[i], dataId)) return true;
        }
        return false;
    }
    public static boolean partsHasBaseData(PartsData pd, IDa.BaseData id) {
        // Compares each creator's created ID with equals and stops at the first match.
        IBaseDataCreator[] ca = pd.copyBaseDataCreators();
        for(int i=0; i<ca.length; i++) {
            if(ca[i].getCreateBaseData().equals(id)) return true;
        }
        return false;
    }

    
    /**
     * すでに存在するベースデータと重複しないユニークなベースデータ名を作成します。
     * @param model 名前を作成する対象となるモデル
     * @param defaultName
     */
    public static String uniqueBaseDataName(Model model, String defaultName) {
    	return uniqueBaseDataName(new Model[] {model}, defaultName);
    }

    /**
     * すでに存在するベースデータと重複しないユニークなベースデータ名を作成します。
     * @param modelArray 名前を作成する対象となるモデル
     * @param defaultName
     * @return
     */
    public static String uniqueBaseDataName(Model[] modelArray, String defaultName) {
        // Like createBaseData, but the test is on creator local names (String.equals), not on IDs,
        // and the winning name is returned as a plain String.
        for(int n=0; n<1000*1000; n++) {
        	String name = defaultName;
            boolean contains = false;
            for(int mi=0; mi<modelArray.length; mi++) {
                if(hasBaseDataName(modelArray[mi], name)) {
                    contains = true;
                    break;
                }
            }
            if(!contains) return name;
            defaultName = PathTemplate.nextName(defaultName);
        }
        throw new RuntimeException( Translator.tr2("CUBI-1320") );
    }
    
    /**
     * Reports whether any base-data creator in any part carries this local name.
     */
    public static boolean hasBaseDataName(Model model, String name) {
        PartsData[] parts = model.getPartsDataArray();
        for(int i=0; i<parts.length; i++) {
            if(partsHasBaseDataName(parts[i], name)) return true;
        }
        return false;
    }

    public static boolean partsHasBaseDataName(PartsData parts, String name) {
        IBaseDataCreator[] creators = parts.copyBaseDataCreators();
        for(int i=0; i<creators.length; i++) {
            if(creators[i].getLocalName().equals(name)) return true;
        }
        return false;
    }
    
    /**
     * すでに存在する描画データと重複しないデータIDを作成します。
     * @param model IDを作成する対象となるモデル
     * @param defaultName
     */
    public static IDa.DrawData createDrawData(Model model, String defaultName) {
    	return createDrawData(new Model[] { model }, defaultName);
    }

    /**
     * すでに存在する描画データと重複しないデータIDを作成します。
     * @param modelArray IDを作成する対象となるモデル
     * @param defaultName
     * @return 
     */
    public static IDa.DrawData createDrawData(Model[] modelArray, String defaultName) {
    	// Delegates with no extra reserved IDs.
    	return createDrawData(modelArray, defaultName, null);
    }

    /**
     * すでに存在する描画データと重複しないデータIDを作成します。
     * @param modelArray IDを作成する対象となるモデル
     * @param defaultName
     * @param genDrawList 重複を避ける追加のID (null 可)
     * @return 
     */
    public static IDa.DrawData createDrawData(Model[] modelArray, String defaultName, IDa.DrawData[] genDrawList) {
    	
        // The same candidate loop as createBaseData, checking draw-data IDs across all the given
        // models.
        for(int n=0; n<1000*1000; n++) {
            IDa.DrawData dataId = new IDa.DrawData(defaultName);
            boolean contains = false;
            for(int mi=0; mi<modelArray.length; mi++) {                
                if(hasDrawData(modelArray[mi], dataId)) {
                    contains = true;
                    break;
                }
            }
            
            // IDs in genDrawList count as taken even though no model holds them yet. A null array
            // is allowed, and null entries in it are skipped.
            if (genDrawList != null) {
                for(int i = 0 ; i < genDrawList.length; i++){
                    if (genDrawList[i] != null && genDrawList[i].equals(dataId)) {
                        contains = true;
                        break;
                    }
                }
            }

            if(!contains) return dataId;
            defaultName = PathTemplate.nextName(defaultName);
        }
        throw new RuntimeException( Translator.tr2("CUBI-1320") );
    }
    /**
     * 指定したHashSetに含まれないユニークな描画データIDを生成します。
     * 
     * @param registeredIdSet 
     * @param defaultName
     * @return 生成されたユニークな IDa
     */
    public static IDa.DrawData createUniqueDrawData(HashSet registeredIdSet, String defaultName) {
    	
        // Uses the caller's set as the only record of taken IDs, so no model is scanned. The
        // caller must put in the set every ID that should be avoided.
        for(int n=0; n<1000*1000; n++) {
            IDa.DrawData dataId = new IDa.DrawData(defaultName);
            // This relies on IDa.DrawData equality, since HashSet.contains uses equals and
            // hashCode.
            if(!registeredIdSet.contains(dataId)) return dataId;
            defaultName = PathTemplate.nextName(defaultName);
        }
        throw new RuntimeException( Translator.tr2("CUBI-1320") );
    }
    /**
     * 指定したHashSetに含まれないユニークなベースデータIDを生成します。
     * 
     * @param registeredIdSet 
     * @param defaultName
     * @return 生成されたユニークな IDa
     */
    public static IDa.BaseData createUniqueBaseData(HashSet registeredIdSet, String defaultName) {
        // Base-data version of createUniqueDrawData, with the same limit of a million tries and
        // the same exception.
        for(int n=0; n<1000*1000; n++) {
            IDa.BaseData id = new IDa.BaseData(defaultName);
            if(!registeredIdSet.contains(id)) return id;
            defaultName = PathTemplate.nextName(defaultName);
        }
        throw new RuntimeException( Translator.tr2("CUBI-1320") );
    }

    /**
     * 指定したベースデータが存在しないことを検査します。
     * 
     * @param model 検索対象となるモデル
     * @param baseData 検索するベースデータ
     * @return 存在しないなら true 存在するなら false
     */
    public static boolean notHasBaseData(Model model, IDa.BaseData baseData) {
    	// Plain negation of hasBaseData, so the root base data is also reported as absent.
    	return !hasBaseData(model, baseData);
    }

    /**
     * 指定した描画データが存在しないことを検査します。
     * 
     * @param model 検索対象となるモデル
     * @param drawData 検索する描画データ
     * @return 存在しないなら true 存在するなら false
     */
    public static boolean notHasDrawData(Model model, IDa.DrawData drawData) {
    	// Plain negation of hasDrawData.
    	return !hasDrawData(model, drawData);
    }

    /**
     * 指定したDrawDataIDがすでにモデルのなかに存在するかどうかをチェックします。
     * @param model 
     * @param drawId 
     * @return 
     */
    public static boolean hasDrawData(Model model, IDa.DrawData drawId) {
        // Scans every part, including locked and invisible ones, and stops at the first creator
        // whose draw-data ID equals drawId.
        PartsData[] parts = model.getPartsDataArray();
        for(int i=0; i<parts.length; i++) {
            DrawDataCreator[] creators = parts[i].copyDrawDataCreators();
            for(int j=0; j<creators.length; j++) {
                if(creators[j].getDrawData().equals(drawId)) return true;
            }
        }
        return false;
    }

    /**
     * 指定したモデルに含まれる描画データIDをすべて取得します。
     * @param model 
     * @return 
     */
    public static IDa.DrawData[] getDrawDataIds(Model model) {
        // Lists every draw-data ID in part order and then creator order. Duplicates across parts
        // are kept.
        ArrayList arr = new ArrayList();
        PartsData[] parts = model.getPartsDataArray();
        for(int i=0; i<parts.length; i++) {
            DrawDataCreator[] creators = parts[i].getDrawDataCreators();
            for(int j=0; j<creators.length; j++) {
                arr.add(creators[j].getDrawData());
            }
        }
        return (IDa.DrawData[]) arr.toArray(new IDa.DrawData[0]);
    }
    
    /**
     * 指定したモデルに含まれる描画データIDをすべて取得します。
     * @param modelArray 
     * @return 
     */
    public static HashSet collectDrawDataIds(Model[] modelArray) {
        // Merges draw-data IDs from all the given models into one HashSet, so an ID that occurs
        // more than once is stored once.
        HashSet _idSet = new HashSet();
        for(int mi=0; mi<modelArray.length; mi++){
            PartsData[] parts = modelArray[mi].getPartsDataArray();
            for(int i=0; i<parts.length; i++) {
                DrawDataCreator[] creators = parts[i].getDrawDataCreators();
                for(int j=0; j<creators.length; j++) {
                    _idSet.add( creators[j].getDrawData() );
                }
            }
        }
        return _idSet;
    }

    /**
     * 指定したモデルに含まれる <code>DrawDataCreator</code> をすべて取得します。
     * @param model 
     * @param visibleOnly 表示可能な <code>DrawDataCreator</code> のみを取得するなら true
     * @return 指定したモデルに含まれる <code>DrawDataCreator</code>
     */
    public static DrawDataCreator[] getDrawDataCreators(Model model, boolean visibleOnly) {
        // When visibleOnly is true, parts whose isVisible is false are skipped whole. Locking is
        // not taken into account.
        ArrayList arr = new ArrayList();
        PartsData[] parts = model.getPartsDataArray();
        for(int i=0; i<parts.length; i++) {
            if(visibleOnly && !parts[i].isVisible()) continue;
            DrawDataCreator[] creators = parts[i].getDrawDataCreators();
            for(int j=0; j<creators.length; j++) {
                arr.add(creators[j]);
            }
        }
        return (DrawDataCreator[]) arr.toArray(new DrawDataCreator[0]);
    }

    /**
     * 指定したモデルに含まれるベースデータIDをすべて取得します。
     * @param modelArray 
     * @return 
     */
    public static HashSet collectBaseDataIds(Model[] modelArray) {
        // Base-data counterpart of collectDrawDataIds. The root is not added because no creator
        // creates it.
        HashSet _idSet = new HashSet();
        for(int mi=0; mi<modelArray.length; mi++){
            PartsData[] parts = modelArray[mi].getPartsDataArray();
            for(int i=0; i<parts.length; i++) {
                IBaseDataCreator[] creators = parts[i].getBaseDataCreators();
                for(int j=0; j<creators.length; j++) {
                    _idSet.add( creators[j].getCreateBaseData() );
                }
            }
        }
        return _idSet;
    }

    /**
	 * モデルを更新したことをブロードキャストします。
     * @param model 編集したモデル
     * @param updateDrawId 編集した描画のID
     */
    public static void notifyDrawDataChanged(Model model, IDa.DrawData updateDrawId ) {
        // Does nothing when CubismApp.frame is null. Otherwise it forwards the single ID wrapped
        // in a one-element array.
        if( CubismApp.frame==null) return;
        CubismApp.frame.updateDrawData(model, new IDa.DrawData[]{ updateDrawId });
    }

    /**
     * 指定したドキュメント、DrawDataIDから、同定するパーツの <code>DrawDataCreator</code> を返します。
     * 該当するデータがない場合は null を返します。
     * WARNING: このメソッドは編集していないパーツのオブジェクトを返します。編集しないようにしてください。
     * @param model 
     * @param ddId 
     */
    public static DrawDataCreator getDrawDataCreator(Model model, IDa.DrawData ddId) {
        // Returns the first creator in part order whose draw-data ID equals ddId, or null. Many
        // methods below call this and use the result without a null check, so they expect the ID
        // to exist.
        PartsData[] pa = model.getPartsDataArray();
        for(int i=0; i<pa.length; i++) {
            DrawDataCreator[] creators = pa[i].getDrawDataCreators();
            for(int j=0; j<creators.length; j++) {
                if(creators[j].getDrawData().equals(ddId)) return creators[j];
            }
        }
        return null;
    }
    /**
     * Returns the first base-data creator that creates bdId, or null. The root base data has no
     * creator, so it always gives null. translateModel treats a null result as "no parent
     * deformer".
     */
    public static IBaseDataCreator getBaseDataCreator(Model model, IDa.BaseData bdId) {
        PartsData[] pa = model.getPartsDataArray();
        for(int i=0; i<pa.length; i++) {
            IBaseDataCreator[] creators = pa[i].getBaseDataCreators();
            for(int j=0; j<creators.length; j++) {
                if(creators[j].getCreateBaseData().equals(bdId)) return creators[j];
            }
        }
        return null;
    }
    
    /**
     * 指定したドキュメント、ID から、同定するパーツの <code>IPartsTarget</code> を返します。
     * 該当するデータがない場合は null を返します。
     * WARNING: このメソッドは編集していないパーツのオブジェクトを返します。編集しないようにしてください。
     * @param model 
     * @param createId 
     */
    public static IPartsTarget getCreator(Model model, ID createId) {
        // One lookup for both kinds of creator, chosen by the runtime type of createId. It returns
        // the matching creator as an IPartsTarget, or null.
        PartsData[] pa = model.getPartsDataArray();
        
        if( createId instanceof IDa.BaseData ) {
            for(int i=0; i<pa.length; i++) {
                IBaseDataCreator[] creators = pa[i].getBaseDataCreators();
                for(int j=0; j<creators.length; j++) {
                    if(creators[j].getCreateBaseData().equals(createId)) return creators[j];
                }
            }
            return null;
        } else if(createId instanceof IDa.DrawData ) {
            for(int i=0; i<pa.length; i++) {
                DrawDataCreator[] creators = pa[i].getDrawDataCreators();
                for(int j=0; j<creators.length; j++) {
                    if(creators[j].getDrawData().equals(createId)) return creators[j];
                }
            }
            return null;
            
        } else {
        	// In developer mode an unexpected kind of ID throws. Otherwise the method returns null
        	// like a miss.
        	if(DebugUtil.isDeveloperMode()) throw new RuntimeException("Not supported _" + createId);
            return null;
        }
    }
    
    /**
     * 指定したBaseDataIdに依存しているすべてのID (BaseData/DrawId) を返します。
     * @param model 
     * @param bd 
     */
    public static ID[] getDependentIds(Model model, IDa.BaseData bd) {
        // Collects only direct children: base-data creators and draw-data creators whose parent
        // base data equals bd. Within each part, base-data IDs come before draw-data IDs.
        // Grandchildren are not included.
        PartsData[] pa = model.getPartsDataArray();
        ArrayList arr = new ArrayList();
        for(int i=0; i<pa.length; i++) {
            IBaseDataCreator[] bcArray = pa[i].getBaseDataCreators();
            for(int j=0; j<bcArray.length; j++) {
                if(bcArray[j].getBaseData().equals(bd)) arr.add(bcArray[j].getCreateBaseData());
            }
            DrawDataCreator[] ddArray = pa[i].copyDrawDataCreators();
            for(int j=0; j<ddArray.length; j++) {
                if(ddArray[j].getBaseData().equals(bd)) arr.add(ddArray[j].getDrawData());
            }
        }
        return (ID[]) arr.toArray(new ID[0]);
    }
    /**
     * 指定したBaseDataに依存しているすべての Affine系 BaseData を返します。
     * @return childrenToFind に依存している Affine 系 BaseData。Affine 系のベースデータのみを収集します。
     */
    public static IDa.BaseData[] getAffineBaseDataIds(Model model, IDa.BaseData childrenToFind) {
        // Starts the recursive search from every part, with a fresh result list.
        ArrayList arr = new ArrayList(); 
        collectAffineBaseData(model.getPartsDataArray(), childrenToFind, arr);
        return (IDa.BaseData[]) arr.toArray(new IDa.BaseData[0]);
    }
    
    
    /**
     * For each base-data creator whose parent equals target, an affine creator's ID is added and
     * the search does not go below it. Any other creator is not added, but its own children are
     * searched. Affine creators nested under an affine creator are therefore not reported.
     */
    public static void collectAffineBaseData(PartsData[] pa, IDa.BaseData target, ArrayList result) {
        for(int i = 0; i < pa.length; i++) {
            IBaseDataCreator[] bcArray = pa[i].getBaseDataCreators();
            for(int j = 0; j < bcArray.length; j++) {
                if( !bcArray[j].getBaseData().equals(target) ) continue;
                if(bcArray[j] instanceof BDAffineCreator) {
                    result.add(bcArray[j].getCreateBaseData());
                } else {
                	collectAffineBaseData(pa, bcArray[j].getCreateBaseData(), result); // 再帰呼び出し
                }
            }
        }
    }
    
    /**
     * Keeps the targets that name an existing base or draw creator. The result follows the model's
     * order, not the order of targets, and an ID absent from the model, such as the root, is
     * dropped.
     */
    public static ID[] filterExistingIds(Model model, ID[] targets) {
        ArrayList newlist = new ArrayList();
        PartsData[] pa = model.getPartsDataArray();
        for(int i=0; i<pa.length; i++) {
            IBaseDataCreator[] creators = pa[i].copyBaseDataCreators();
            for(int j=0; j<creators.length; j++) {
                IDa.BaseData id = creators[j].getCreateBaseData();
                for(int k=0; k<targets.length; k++) {
                    if(targets[k].equals(id)) {
                        newlist.add(targets[k]);
                        break;
                    }
                }
            }
            
            DrawDataCreator[] drawCreatorArray = pa[i].copyDrawDataCreators();
            for(int j=0; j<drawCreatorArray.length; j++) {
                IDa.DrawData id = drawCreatorArray[j].getDrawData();
                for(int k=0; k<targets.length; k++) {
                    if(targets[k].equals(id)) {
                        newlist.add(targets[k]);
                        break;
                    }
                }
            }
        }
        return (ID[]) newlist.toArray( new ID[newlist.size()] );
    }
    /**
     * Returns the IDs related to the given elements, with optionally the elements themselves. The
     * first pass builds two parent-to-children maps from every part: one from parent base data to
     * child base data, one from parent base data to child draw data.
     */
    public static ID[] getRelatedIds(Model model, ID[] _elemArray, boolean includeSelf) {
        PartsData[] pa = model.getPartsDataArray();
        LinkedHashMap bd2bdMap = new LinkedHashMap();
        LinkedHashMap bd2ddMap = new LinkedHashMap();

        for(int i=0; i<pa.length; i++) {
            PartsData pd = pa[i];
            IBaseDataCreator[] bcArray = pd.getBaseDataCreators();
            for(int j=0; j<bcArray.length; j++) {
                IBaseDataCreator bc = bcArray[j];
                IDa.BaseData parentBD = bc.getBaseData();
                ArrayList list = (ArrayList)bd2bdMap.get(parentBD);
                if(list==null) {
                    list = new ArrayList();
                    bd2bdMap.put(parentBD, list);
                }
                list.add(bc.getCreateBaseData());
            }
            
            DrawDataCreator[] ddArray = pd.getDrawDataCreators();
            for(int j=0; j<ddArray.length; j++) {
                DrawDataCreator bc = ddArray[j];
                IDa.BaseData parentBD = bc.getBaseData();
                ArrayList list = (ArrayList)bd2ddMap.get(parentBD);
                if(list==null) {
                    list = new ArrayList();
                    bd2ddMap.put(parentBD, list);
                }
                list.add(bc.getDrawData());
            }
        }
        
        // Every base-data element is expanded to all of its descendants through collectChildIds.
        // Draw-data elements have no children, so they add only themselves, and only when
        // includeSelf is true.
        HashSet resultSet = new HashSet();
        for(int ei=0; ei<_elemArray.length; ei++) {
        	ID id = _elemArray[ei];
        	if(includeSelf) resultSet.add(id);
            if(id instanceof IDa.BaseData) {
            	IDa.BaseData bdId = (IDa.BaseData)id;
                collectChildIds(bdId, resultSet, bd2bdMap, bd2ddMap);
            }
        }
        
        // The final pass walks the model again and keeps the IDs found in resultSet. Output is in
        // model order with no duplicates, and any ID that is not a creator in the model, such as
        // the root, is left out even when includeSelf added it.
        ArrayList arr = new ArrayList();
        for(int i=0; i<pa.length; i++) {
            PartsData pd = pa[i];
            IBaseDataCreator[] bcArray = pd.getBaseDataCreators();
            for(int j=0; j<bcArray.length; j++) {
                IBaseDataCreator bc = bcArray[j];
                if(resultSet.contains(bc.getId())) arr.add(bc.getId());
            }
            DrawDataCreator[] ddArray = pd.getDrawDataCreators();
            for(int j=0; j<ddArray.length; j++) {
                DrawDataCreator bc = ddArray[j];
                if(resultSet.contains(bc.getId())) arr.add(bc.getId());
            }
        }
        return (ID[]) arr.toArray(new ID[0]);
    }

    private static void collectChildIds(IDa.BaseData id, HashSet itemSet, LinkedHashMap bd2bdMap, LinkedHashMap bd2ddMap) {
        // Recursive depth-first walk. Child base data are added and then expanded. Child draw data
        // are added but not expanded, since they have no entries in either map.
        ArrayList bdList = (ArrayList)bd2bdMap.get(id);
        if(bdList!=null) {
            for(int i=0; i<bdList.size(); i++) {
                IDa.BaseData childID = (IDa.BaseData)bdList.get(i);
                itemSet.add(childID);
                collectChildIds(childID, itemSet, bd2bdMap, bd2ddMap);
            }
        }
        ArrayList ddList = (ArrayList)bd2ddMap.get(id);
        if(ddList!=null) {
            for(int i=0; i<ddList.size(); i++) {
                itemSet.add((IDa.DrawData)ddList.get(i));
            }
        }
    }
    
    /**
     * 指定したIDをもつデータが属するパーツデータを返します。
     * 該当するデータが存在しない場合は null を返します。
     * WARNING: このメソッドは編集していないパーツのオブジェクトを返します。編集しないようにしてください。
     * @param model 
     * @param id 
     */
    public static PartsData findPartsData(Model model, ID id) {
        // A null ID throws at once. Otherwise the method returns the first part whose hasDataFor
        // accepts the ID, or null.
        if(id==null) throw new RuntimeException("Illegal state :_");
        PartsData[] parts = model.getPartsDataArray();
        for(int i=0; i<parts.length; i++) {
            if(parts[i].hasDataFor(id)) return parts[i];
        }
        return null;
    }
    /**
     * 指定したIDをもつデータが属する親パーツIDを返します。
     * 該当するデータが存在しない場合は null を返します。
     * WARNING: このメソッドは編集していないパーツのオブジェクトを返します。編集しないようにしてください。
     * @param model 
     * @param id 
     */
    public static IDa.PartsData getPartsDataId(Model model, ID id) {
        // Returns the ID of the owning part, or null when no part holds the data.
        if(id==null) throw new RuntimeException("Illegal state :_");
        PartsData result = findPartsData(model, id);
        if(result == null)
            return null;
        else
        return result.getPartsData();
    }
    /**
     * 指定された描画データが指定されたパラメータに依存しているなら、その Bound を配列にして返します。
     * 
     * @param model モデル
     * @param param 検査するパラメータ
     * @param id 調べる描画データのID
     * @return 指定したid の描画データが、検査するパラメータに依存なら、その bound を値とする配列。依存して
     * いなければ要素数 0 の配列を返します。
     */
    public static Bound[] getParamBoundsFor(Model model, ID.Param param, ID id) {
    	// Collects the distinct bounds that any Range in the creator's tree holds for the given
    	// parameter. The creator is looked up and used without a null check, so the ID must exist
    	// in the model. Kinds of ID other than draw data or base data throw.
    	if(id instanceof IDa.DrawData) {
    		IInterpolatable[] ips = getDrawDataCreator(model, (IDa.DrawData)id).getInterpolatables();
    		ArrayList boundList = new ArrayList();
    		for(int i = 0; i < ips.length; i++) {
    			collectBoundsForParam(ips[i], param, boundList);
    		}
    		return (Bound[])boundList.toArray(new Bound[boundList.size()]);

    	} else if(id instanceof IDa.BaseData) {
    		IInterpolatable[] ips = getBaseDataCreator(model, (IDa.BaseData)id).getInterpolatables();
    		ArrayList boundList = new ArrayList();
    		for(int i = 0; i < ips.length; i++) {
    			collectBoundsForParam(ips[i], param, boundList);
    		}
    		return (Bound[])boundList.toArray(new Bound[boundList.size()]);
			
    	} else {
			throw new RuntimeException(Translator.tr2("CUBI-1321"));
    	}
    }
    
    /**
     * Unlike collectParamBounds, this keeps bounds only for Ranges whose target is param. It still
     * descends through Ranges on other parameters, so a match nested under a different parameter
     * is found.
     */
    static void collectBoundsForParam(IInterpolatable ip, ID.Param param, ArrayList boundList) {
    	if (ip instanceof Range) {
    		Range _editRange = (Range)ip;
    		if ( _editRange.getTargetParam().equals(param) ) {
    			Bound[] _boundsArray = _editRange.getBounds();
    			for ( int j = 0 ; j < _boundsArray.length ; j++ ) {
    				if ( !boundList.contains( _boundsArray[j] ) ) {
    					boundList.add( _boundsArray[j] );
    				}
    			}
    		}
    		// 再帰的に調べる
    		IInterpolatable[] ips = _editRange.getPivots();
    		for(int i = 0; i < ips.length; i++) {
    			collectBoundsForParam(ips[i], param, boundList);
    		}
    	}
    }

    /**
     * ユーザがこのパーツを編集可能かどうかを返します。
     * 
	 * @param model 
	 * @param id 
     * @return id を含むパーツがロックされているか、id がロックされているなら true
     */
    public static boolean isEditable(Model model, ID id) {
        // Despite its name, this returns true only when some part holding the ID is locked as a
        // whole or holds the ID as a locked ID, which matches the Javadoc @return. An ID that no
        // part holds gives false.
        PartsData[] parts = model.getPartsDataArray();
        for(int i=0; i<parts.length; i++) {
            if(parts[i].hasDataFor(id) && (parts[i].isLocked() || parts[i].containsLockedID(id))) return true;
        }
        return false;
    }

    /**
     * ユーザがこのモデルを編集可能かどうかを返します。
     * 
	 * @param model 
     * @return ロックされた ID を持つパーツを含んでいるならtrue
     */
    public static boolean hasChildParts(Model model) {
        // Returns true as soon as one part reports a positive locked-ID count. Whole-part locks
        // set through isLocked are not counted here.
        PartsData[] parts = model.getPartsDataArray();
        for(int i=0; i<parts.length; i++) {
            if(parts[i].lockedIDCount()>0 ) return true;
        }
        return false;
    }

    /**
     * 指定したID(DrawId)が、画面描画可能かどうかを返します。
     * 
	 * @param model 
	 * @param id 
     * @return 可能なら true
     */
    public static boolean isRenderable(Model model, ID id) {
        // True when at least one part that holds the ID is visible. Parts that do not hold the ID
        // are skipped before the visibility test.
        PartsData[] parts = model.getPartsDataArray();
        for(int i=0; i<parts.length; i++) {
            if(!parts[i].hasDataFor(id)) continue;
            if(parts[i].isVisible() ) return true;
        }
        return false;
    }

	/**
	 * Fails when the draw data is missing or has no interpolatables, because it reads the creator
	 * and then ips[0] without checks. One interpolatable that is not a Range gives false.
	 */
	public static boolean hasMultipleOrRangeParams(Model model, IDa.DrawData drawId) {
		IInterpolatable[] ips = UtModel.getDrawDataCreator(model, drawId).getInterpolatables();
		if(ips.length>1) return true;
		if(ips[0] instanceof Range) return true;
		return false;
	}

	public static IDrawData[] getDrawDataSiblings(Model model, IDrawData target) {
		// Default form that leaves the target itself out of the result.
		return getDrawDataSiblings(model, target, false);
	}
	
	/**
	 * 兄弟ドローデータの配列を取得します。
	 * @param target 
	 * @param includeTarget
	 * @return IDrawData[] 兄弟ドローデータ配列
	*/

	public static IDrawData[] getDrawDataSiblings(Model model, IDrawData target, boolean includeTarget) {
		// First finds which top-level interpolatable holds the target, using identity, then
		// collects every draw-data leaf under that interpolatable. For a single Range on one
		// parameter with pivots A, B and C and target B, the result is A and C, or A, B and C when
		// includeTarget is true.
		DrawDataCreator drawDataCreator = UtModel.getDrawDataCreator(model, target.getDrawData());
		IInterpolatable[] ips = drawDataCreator.getInterpolatables();
		int index = indexOfDrawData(ips, target);
		// A target that is not in its own creator's tree throws in developer mode and otherwise
		// gives an empty array.
		if(index==-1) {
			if(DebugUtil.isDeveloperMode()) {
				indexOfDrawData(ips, target);
				throw new RuntimeException("Illegal state :_" + index);
			}
			return new IDrawData[0];
		}

		IInterpolatable ipseek = ips[index];
		if(ipseek==null) throw new RuntimeException("Illegal state");

		ArrayList result = new ArrayList();
		collectDrawDataPath(ipseek, target, result, includeTarget);

		return (IDrawData[]) result.toArray( new IDrawData[result.size()] );
	}
	
	/**
	 * 指定した drawData を含むRangeがあれば、その下層のドローデータをすべて収集します。
	 * 
	 * @param ip Target検査対象となる　IDrawData/Range
	 * @param targetData 兄弟ドローデータ 
	 * @param includeTarget 
	 * @param result <IDrawData>
	 */
	private static void collectDrawDataPath(IInterpolatable ip,IDrawData targetData, ArrayList result, boolean includeTarget) {
		// Leaves are matched by reference (==), not equals, so an equal but different object is
		// counted as a sibling.
		if(ip==targetData) {
			if(includeTarget) result.add((IDrawData)ip);
			return;
		}
		// Ranges are expanded through their pivots and never added themselves.
		if(ip instanceof Range) {
			Range _range = (Range)ip;
			IInterpolatable[] ips = _range.getPivots();
			for(int i = 0; i < ips.length; i++) {
				collectDrawDataPath(ips[i], targetData, result, includeTarget);
			}
			return;
		}

		// Any other leaf is cast to IDrawData, so a tree holding a leaf of another type would
		// throw ClassCastException here.
		result.add( (IDrawData)ip );
	}
	
	/**
	 * Identity search through a Range tree. It returns true if the given object is ip itself or
	 * sits anywhere beneath it.
	 */
	private static boolean containsDrawData(IInterpolatable ip, IDrawData id) {
		if( ip == id ) return true;
		
		if(ip instanceof Range) {
			Range ir = (Range)ip;
			IInterpolatable[] pivots = ir.getPivots();
			for(int i=0; i<pivots.length; i++) {
				if(containsDrawData(pivots[i], id)) return true;
			}
			return false;
		}
		
		return false;
	}
	/**
	 * 指定した drawData を含む要素のインデックスを返します
	 * @param ips 
	 * @param id 
	 * @return インデックス。見つからなければ -1
	 */
	public static int indexOfDrawData(IInterpolatable[] ips, IDrawData id) {

		// Returns the index of the first top-level interpolatable whose tree holds id by
		// reference, or -1 if none does.
		for(int i=0; i<ips.length; i++) {
			if(containsDrawData(ips[i], id)) return i;
		}
		return -1;
	}
	
	/**
	 * root以下のバインディングへのパラメータパス一覧を返します。
	 * 
	 * @param root Range/IDrawData
	 * @param target 検査する IDrawData
	 * @param includeTarget include ParamPath containing targetDrawData
	 * @return
	 */
	public static ParamMatcher[] getParamPaths(IInterpolatable root, IDrawData target, boolean includeTarget) {
		// A null root throws. The stack holds the parameter values along the current path, and
		// each reachable binding becomes one ParamMatcher that carries a copy of that path.
		if(root==null) throw new RuntimeException("Illegal state");
		
		Stack paramSolStack = new Stack();
		ArrayList result = new ArrayList();
		collectParamPaths(root, target, result, paramSolStack, includeTarget);
		return (ParamMatcher[]) result.toArray( new ParamMatcher[result.size()] );
	}
	
	/**
	 * Depth-first walk. For a Range on "angle" with bounds -30, 0 and 30 whose pivots are
	 * bindings, it yields three matchers, each holding one value: (angle,-30), (angle,0) or
	 * (angle,30). A nested Range adds a second pair after the first, in order from the root.
	 */
	private static void collectParamPaths(IInterpolatable ip, IDrawData target, ArrayList result, Stack curParamPath, boolean includeTarget) {

		if(ip instanceof Range) {
			Range r = (Range)ip;
			IInterpolatable[] ips = r.getPivots();
			Bound[] bounds = r.getBounds();
			// Each pivot must have a bound at the same index. When the counts differ, developer
			// mode throws and otherwise the whole Range is skipped.
			if(ips.length!=bounds.length) {
				if(DebugUtil.isDeveloperMode()) throw new RuntimeException("Illegal state :1");
				return;
			}
			
			ID.Param paramId = r.getTargetParam();
			for(int i = 0; i < ips.length; i++) {
				double paramValue = bounds[i].getDoubleValue();
				// The push before the recursive call and the pop after it keep the stack balanced,
				// so sibling pivots do not see each other's values.
				curParamPath.push(new ParamValue(paramId, paramValue));
				collectParamPaths(ips[i], target, result, curParamPath, includeTarget);
				curParamPath.pop();
			}
			return;
		}
		
		if(ip instanceof IPartsBinding) {
			
			// With includeTarget false, only the target binding is left out. It is compared by
			// reference, and every other binding is still reported.
			if(ip==target && !includeTarget) {
				return;
			}
			
			// toArray copies the stack from bottom to top, so the matcher's values run from the
			// outermost Range to the innermost.
			result.add(new ParamMatcher( (ParamValue[])curParamPath.toArray(new ParamValue[0]), (IPartsBinding)ip ));
			return;
		}
		
		// A leaf that is neither a Range nor an IPartsBinding throws in developer mode and is
		// otherwise ignored.
		if(DebugUtil.isDeveloperMode()) throw new RuntimeException("Illegal state :2_" + ip.getClass());

	}

	/**
	 * Moves the whole model by (tx, ty), adding every change to complexEdit, and always returns
	 * true. Each source image's matrix gets the translation pre-concatenated, which puts the shift
	 * after the image's existing transform, and the result is handed to SourceImageEdit.
	 */
	public static boolean translateModel(Model model, double tx, double ty, CompoundEdit complexEdit) throws TransformException, CloneException {
		AffineMatrix trans = AffineMatrix.createTranslation(tx, ty);
		SimpleAffineTransform transform = new SimpleAffineTransform( trans );
		ISourceImage[] sis = model.getTextureManager().getSources();
		for(int i=0; i<sis.length; i++) {
			ISourceImage si = sis[i];
			AffineMatrix tm = si.getTransform().toMatrix();
			tm.preConcatenate(trans);

			complexEdit.addEdit(SourceImageEdit.create(Translator.tr2("CUBI-0867"), si, tm));
		}
		PartsData[] parts = model.getPartsDataArray();
		for(int pi=0; pi<parts.length; pi++) {
			IBaseDataCreator[] bditerator = parts[pi].copyBaseDataCreators();
			for(int i=0; i<bditerator.length; i++) {
				IBaseDataCreator bc = bditerator[i];

				// 親変形処理がある場合は除く
				if( UtModel.getBaseDataCreator(model, bc.getBaseData() ) != null ) continue;
				
				IInterpolatable[] ips = bc.getInterpolatables();
				ArrayList leaves = UtModel.flattenInterpolatables(ips);
				for(int li=0; li<leaves.size(); li++) {
					IBaseCreatorEnt leaf = (IBaseCreatorEnt)leaves.get(li);
					// oldLeaf is fetched before applyTransform changes the leaf. The edit then
					// receives both the value from before and the leaf after the shift.
					IBaseCreatorEnt oldLeaf = (IBaseCreatorEnt)leaf.getValue();
					leaf.applyTransform(transform);
					complexEdit.addEdit(BaseCreatorEntEdit.create(Translator.tr2("CUBI-1322"), oldLeaf, leaf));
				}
			}
			DrawDataCreator[] dditerator = parts[pi].copyDrawDataCreators();
			for(int i=0; i<dditerator.length; i++) {
				DrawDataCreator dd = dditerator[i];
				// 親変形処理がある場合は除く
				if( UtModel.getBaseDataCreator(model, dd.getBaseData() ) != null ) continue;
				
				// Top-level draw-data creators, under the same parent test, get a TransformEdit
				// with the same translation.
				complexEdit.addEdit(new TransformEdit(Translator.tr2("CUBI-0867"), dd, transform));
			}
		}
		return true;
	}
	
	/**
	 * Uniform scaling by the same factor on both axes, built like translateModel. The skip rule
	 * differs: only elements whose parent is a BDTransformCreator are left alone, so children of
	 * an affine deformer or of the root are scaled.
	 */
	public static boolean scaleModel(Model model, double scale, CompoundEdit complexEdit) throws TransformException, CloneException {
		AffineMatrix trans = AffineMatrix.createScale(scale, scale);
		SimpleAffineTransform transform = new SimpleAffineTransform( trans );
		ISourceImage[] sis = model.getTextureManager().getSources();
		for(int i=0; i<sis.length; i++) {
			ISourceImage si = sis[i];
			AffineMatrix tm = si.getTransform().toMatrix();
			tm.preConcatenate(trans);

			complexEdit.addEdit(SourceImageEdit.create(Translator.tr2("CUBI-0867"), si, tm));
		}
		PartsData[] parts = model.getPartsDataArray();
		for(int pi=0; pi<parts.length; pi++) {
			IBaseDataCreator[] bditerator = parts[pi].copyBaseDataCreators();
			for(int i=0; i<bditerator.length; i++) {
				IBaseDataCreator bc = bditerator[i];
				// 親変形処理がBDTransformの場合は除く
				if( UtModel.getBaseDataCreator(model, bc.getBaseData() ) instanceof BDTransformCreator) continue;
				
				IInterpolatable[] ips = bc.getInterpolatables();
				ArrayList leaves = UtModel.flattenInterpolatables(ips);
				for(int li=0; li<leaves.size(); li++) {
					IBaseCreatorEnt leaf = (IBaseCreatorEnt)leaves.get(li);
					IBaseCreatorEnt oldLeaf = (IBaseCreatorEnt)leaf.getValue();
					leaf.applyTransform(transform);
					complexEdit.addEdit(BaseCreatorEntEdit.create(Translator.tr2("CUBI-1322"), oldLeaf, leaf));
				}
			}
			DrawDataCreator[] dditerator = parts[pi].copyDrawDataCreators();
			for(int i=0; i<dditerator.length; i++) {
				DrawDataCreator dd = dditerator[i];
				// 親変形処理がBDTransformの場合は除く
				if( UtModel.getBaseDataCreator(model, dd.getBaseData() ) instanceof BDTransformCreator) continue;
				
				complexEdit.addEdit(new TransformEdit(Translator.tr2("CUBI-0867"), dd, transform));
			}
		}
		return true;
	}
	
	/**
	 * Sets one opacity on every draw-data leaf in the model, including locked parts. The snapshot
	 * edit is added before the leaves change, so undo returns to the old values. The double is
	 * narrowed to float, and every leaf must be an IDrawData or the cast throws.
	 */
	public static void setDrawDataOpacity(Model model, double allOpacity, CompoundEdit complexEdit) throws CloneException {
		PartsData[] pa = model.getPartsDataArray();

		for(int i=0; i<pa.length; i++) {
			
			DrawDataCreator[] creators = pa[i].copyDrawDataCreators();
			for(int j=0; j<creators.length; j++) {
				DrawDataCreator creator = creators[j];
				
				complexEdit.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-0867"), creator));

				ArrayList leaves = flattenInterpolatables(creator.getInterpolatables());
				for(int ii=0; ii<leaves.size(); ii++) {
					IDrawData leaf = (IDrawData)leaves.get(ii);
					leaf.setOpacity((float)allOpacity);
				}
			}
		}
	}

	/**
	 * noobj sets the runtime type of the returned array. A leaf that is not of that type throws
	 * ArrayStoreException, so callers pass an array whose type fits every leaf, such as
	 * IDrawData[0].
	 */
	public static IInterpolatable[] flattenToArray(IInterpolatable[] ips, Object[] noobj) {
		ArrayList leaves = UtModel.flattenInterpolatables(ips);
		return (IInterpolatable[]) leaves.toArray(noobj);
	}

	/**
	 * Returns the distinct leaves of the given trees in depth-first order. Range nodes themselves
	 * never appear.
	 */
	public static ArrayList flattenInterpolatables(IInterpolatable[] ips) {
		ArrayList arr = new ArrayList();
		flattenInto(ips, arr);
		return arr;
	}
	public static void flattenInto(IInterpolatable[] ips, ArrayList arr) {
		for(int i=0; i<ips.length; i++) {
			IInterpolatable ip = ips[i];
			// Nested Ranges are flattened recursively into the same list.
			if(ip instanceof Range) {
				Range ir = (Range)ip;
				flattenInto(ir.getPivots(), arr);
				
			} else {
				// Uses equals through ArrayList.contains, so a leaf that several pivots share
				// appears once.
				if(arr.contains(ip)) {
					continue;
				}
				arr.add(ip);
			}
		}
	}
	
	/**
	 * Like flattenInterpolatables, but keeps only IDrawData leaves.
	 */
	public static ArrayList flattenDrawData(IInterpolatable[] ips) {
		ArrayList arr = new ArrayList();
		flattenDrawDataInto(ips, arr);
		return arr;
	}
	
	/**
	 * Same dedup rule as flattenInto. Leaves that are neither Range nor IDrawData are skipped
	 * without an error.
	 */
	public static void flattenDrawDataInto(IInterpolatable[] ips, ArrayList arr) {

		for(int i=0; i<ips.length; i++) {
			IInterpolatable ip = ips[i];
			if(ip instanceof Range) {
				Range ir = (Range)ip;
				flattenDrawDataInto(ir.getPivots(), arr);
				
			} else if(arr.contains(ip)) {
				continue;
				
			} else if(ip instanceof IDrawData) {
				arr.add((IDrawData)ip);
			}
		}
	}

	/**
	 * Returns the first leaf in depth-first order. A Range with no pivots yields nothing, and the
	 * search moves on to the next entry. The result is null only when no tree holds a leaf.
	 */
	public static IInterpolatable findFirstLeaf(IInterpolatable[] ips) {
		for(int i=0; i<ips.length; i++) {
			IInterpolatable leaf = findLeaf(ips[i]);
			if(leaf!=null) return leaf;
		}
		return null;
	}
	/**
	 * Returns the first leaf found among a Range's pivots in order, ip itself when it is not a
	 * Range, or null.
	 */
	private static IInterpolatable findLeaf(IInterpolatable ip) {
		if(ip instanceof Range) {
			IInterpolatable[] pivots = ((Range)ip).getPivots();
			for(int i=0; i<pivots.length; i++) {
				IInterpolatable leaf = findLeaf(pivots[i]);
				if(leaf!=null) return leaf;
			}
		} else {
			return ip;
		}
		return null;
	}
	/**
	 * updateAll runs before measuring so the runtime draw data reflect the current state. The
	 * result is null when no supported draw data gave bounds.
	 */
	public static Bounds getBoundsRect(Model model) {
		ModelDrawContext rtbd = model.getRuntimeModel();
		rtbd.updateAll();
		
		Bounds result = calcBoundsRect(rtbd);
		
		if(result==null) return null;
		if( result instanceof Bounds) {
			return result;
		} else {
			Bounds resultRect = new Bounds();
			resultRect.setRect(result);
			return resultRect;
		}
	}
	/**
	 * Measures every draw data the context currently holds.
	 */
	public static Bounds calcBoundsRect(ModelDrawContext context) {
		return calcBoundsRectFromDrawData(context, context.getDrawDatas());
	}
	/**
	 * @param context
	 * @param ids 
	 * @return 
	 */
	public static Bounds calcBoundsRectFromIds(ModelDrawContext context, ID[] ids) {
		// Only draw-data IDs that the context can resolve are measured. Base-data IDs and unknown
		// IDs are skipped, so a list of those gives null.
		ArrayList arr = new ArrayList();
		for(int i=0; i<ids.length; i++) {
			if( !(ids[i] instanceof IDa.DrawData ) ) continue;
			IDrawData dd = context.getDrawData( (IDa.DrawData)ids[i]);
			if(dd != null)
			   arr.add(dd);
		}
		return calcBoundsRectFromDrawData(context, (IDrawData[]) arr.toArray(new IDrawData[0]));
	}
	/**
	 * @param context 
	 * @param drawDataItr 
	 * @return 
	 */
	private static Bounds calcBoundsRectFromDrawData(ModelDrawContext context, IDrawData[] drawDataItr) {
		// Only point-shape fills and morphs add to the union. The first rectangle found becomes
		// the result object, and each later one is merged into it with Bounds.add. Lines and other
		// types are reported once and skipped. An empty or unsupported array gives null.
		if(drawDataItr==null) {
			throw new RuntimeException("Not supported");
		}

		Bounds result = null;
		for(int idx=0; idx<drawDataItr.length; idx++) {
			IDrawData drawData = drawDataItr[idx];
			if(drawData instanceof DDPointShapeFill) {
				Bounds rect = ((DDPointShapeFill)drawData).getBounds();
				if(result==null) {
					result = rect;
				} else {
					result.add(rect);
				}
				
			} else if(drawData instanceof DDMorph) {
				Bounds rect = ((DDMorph)drawData).getBounds();
				if(result==null) {
					result = rect;
				} else {
					result.add(rect);
				}
				
			} else if(drawData instanceof DDPointShapeFill.LineDrawData) {
				if(DebugUtil.isDeveloperMode()) DebugUtil.printErrOnce(Translator.tr2("CUBI-1323") + drawData.getClass() + " @@UtModel#updateBoundsRect( )", new Object[0]);
				
			} else {
				DebugUtil.printErrOnce("Not supported : " + drawData.getClass() + " @@UtModel#updateBoundsRect( )", new Object[0]);
			}
		}
		return result;
	}
	
	/**
	 * モデルの ModelDrawContext を取得し、選択中のパラメータ値を設定します。
	 * 
	 * @param ci 
	 * @param selection null の場合はアクティブなドキュメントのパラメータ選択を使用します
	 */
	public static ModelDrawContext createParamState(Model ci, ParamSelection selection ) {
		// Fills the model's runtime context with a value for every parameter definition and forces
		// a rebuild. With a null selection, the active document's ParamSelection is used, which
		// needs an open document.
		ModelDrawContext model = ci.getRuntimeModel();

		
		model.setForceRebuild(true);
		IParamDef[] paramDefArray = ci.getParamDefSet().getDefs();

		if(selection==null) {
			selection = (ParamSelection)CubismApp.documents.getActiveDocument().getModel().getState(ParamSelection.paramSelector);
		}
		
		for(int i=0; i<paramDefArray.length; i++) {
			try {
				if( paramDefArray[i] instanceof ParamDefDouble) {
					ParamDefDouble pdf = (ParamDefDouble)paramDefArray[i];
					// A double parameter takes the selection's value, or the definition's default
					// when the selection marks the value as unset.
					double v = selection.getValue(paramDefArray[i].getId());
					if(selection.isUnset(v)){
						v = (Double)pdf.getDefaultValue();
					}
					model.addParam(new ParamDouble(paramDefArray[i].getId(), v));

				} else if( paramDefArray[i] instanceof ParamDefColor) {
					// A color parameter uses the value stored in CubismApp.documents. If none is
					// stored, one is built from the definition's value and stored, so later calls
					// share the same object. When documents is null, color parameters are skipped.
					if(CubismApp.documents!=null) {
						ColorXsParam current = (ColorXsParam)CubismApp.documents.getValue(paramDefArray[i].getId());
						if(current==null){
							current = new ColorXsParam(paramDefArray[i].getId(), (LDColor)paramDefArray[i].getValue());
							CubismApp.documents.setValue(paramDefArray[i].getId(), current, false);
							model.addParam(current);							
						}else{
							model.addParam(current);
						}
					}
				} else {
					throw new RuntimeException("Not supported");
				}
			} catch(Exception ex) {
	            ex.printStackTrace();
	        }
		}
		return model;
	}

	/**
	 * 描画データIDを変更し、他の描画データからのクリッピング参照も置き換えます。
	 */
	public static CompoundEdit renameDrawData(Model model, IDa.DrawData oldId, IDa.DrawData newId, CompoundEdit complexEdit) throws CloneException {
		// A null complexEdit is replaced with a new one that is returned. The creator is
		// snapshotted before its ID and every leaf's ID are changed. If oldId has no creator, only
		// the clipping references below are updated.
		if(complexEdit==null) complexEdit = new CompoundEdit(Translator.tr2("CUBI-1324"));

		DrawDataCreator creator = getDrawDataCreator(model, oldId);
		if(creator!=null) {
			complexEdit.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-1324"), creator));
			creator.setDrawData(newId);
			IDrawData[] leaves = (IDrawData[])flattenToArray(creator.getInterpolatables(), new IDrawData[0]);
			for(int i=0; i<leaves.length; i++) {
				leaves[i].setDrawData(newId);
			}
		}

		PartsData[] pa = model.getPartsDataArray();
		for(int i=0; i<pa.length; i++) {
			DrawDataCreator[] creators = pa[i].copyDrawDataCreators();
			for(int j=0; j<creators.length; j++) {
				IDrawData[] leaves = (IDrawData[])flattenToArray(creators[j].getInterpolatables(), new IDrawData[0]);
				for(int k=0; k<leaves.length; k++) {
					// Only point-shape fills and morphs are checked for clipping lists. Each
					// matching entry is swapped for newId, with a snapshot added to the edit
					// before the swap.
					if(leaves[k] instanceof DDPointShapeFill || leaves[k] instanceof DDMorph) {
						IDa.DrawData[] clipIds = leaves[k].getClipDataList();
						leaves[k].getClipDataList();
						if(clipIds!=null) {
							for(int ci=0; ci<clipIds.length; ci++) {
								if(oldId.equals(clipIds[ci])) {
									complexEdit.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-0531"), leaves[k]));
									clipIds[ci] = newId;
								}
							}
							// The list is written back whenever it is non-null, even when no entry
							// matched.
							leaves[k].setClipDataList(clipIds);
						}
					}
				}
			}
		}
		return complexEdit;
	}

	/**
	 * ancestor が target の親をたどった先にあるかどうかを返します。
	 */
	public static boolean isAncestor(Model model, IDa.BaseData ancestor, IDa.BaseData target) {
		// Walks parents upward from target for at most 1000 steps. It returns true when a parent
		// equals ancestor, and false on a missing creator, a null parent or the root. For a chain
		// C→B→A→root, isAncestor(A, C) checks B, then A, and returns true. target itself is never
		// compared with ancestor.
		for(int n=0; n<1000; n++) {
			IBaseDataCreator creator = getBaseDataCreator(model, target);
			if(creator==null) return false;
			IDa.BaseData parent = creator.getBaseData();
			if(parent==null) return false;
			if(ancestor.equals(parent)) return true;
			if(parent.equals(IDa.BaseData.BASE_DATA)) return false;
			target = parent;
		}
		// Running out of steps means the parent chain did not reach the root within 1000 steps.
		// Developer mode throws, and otherwise the answer is false.
		if(DebugUtil.isDeveloperMode()) throw new RuntimeException(Translator.tr2("CUBI-1325"));
		return false;
	}

	/**
	 * 指定した変形処理の子要素とバインディングを再構成します。
	 */
	public static void relinkBaseDataChildren(Model model, IBaseDataCreator creator, HashMap paramRangeMap, ParamSelection selection, CompoundEdit complexEdit) {
		// Gathers the IDs of the creators that filterCreators accepts with a PartsDataMatcher for
		// this base data. It passes them with the creator's parent to the main frame's
		// fitDrawDataToGrid, then adds a PartsBaseDataEdit for the part. A base data that no part
		// holds is left alone.
		if(creator==null) return;

		IDa.BaseData id = creator.getCreateBaseData();
		try {
			PartsData parts = findPartsData(model, id);
			if(parts!=null) {
				IDa.BaseData parentId = creator.getBaseData();
				ArrayList children = filterCreators(model, new PartsDataMatcher(id));
				ID[] childIds = new ID[children.size()];
				for(int i=0; i<children.size(); i++) {
					childIds[i] = ((IPartsTarget)children.get(i)).getId();
				}
				CubismApp.mainFrame.fitDrawDataToGrid(model, childIds, parentId, paramRangeMap, selection, complexEdit);
				complexEdit.addEdit(PartsBaseDataEdit.create(parts, getBaseDataCreator(model, id)));
				return;
			}
		} catch(Exception ex) {
			// Any failure is printed and reported in a dialog with the base-data ID, and no
			// exception reaches the caller.
			ex.printStackTrace();
			JOptionPane.showMessageDialog(GuiUtils.getDefaultFrame(),
					String.format(Translator.tr2("CUBI-1326"), id) + "\n\n\n"
					+ Translator.tr2("CUBI-1327") + Translator.tr2("CUBI-1328") + Translator.tr2("CUBI-1329") + "\n"
					+ Translator.tr2("CUBI-1330") + Translator.tr2("CUBI-1331"));
		}
	}

	/**
	 * ベースデータIDを変更し、それを親とする描画データ・ベースデータの参照も置き換えます。
	 */
	public static CompoundEdit renameBaseData(Model model, IDa.BaseData oldId, IDa.BaseData newId, CompoundEdit complexEdit) throws CloneException {
		// Renames the creator and its entries under a snapshot, then repoints everything parented
		// to oldId. Draw-data creators get a snapshot and a new parent, and so do their leaves
		// whose own base data was oldId. Base-data creators get a snapshot and a new parent. A
		// null complexEdit is replaced with a new one.
		if(complexEdit==null) complexEdit = new CompoundEdit(Translator.tr2("CUBI-1324"));

		IBaseDataCreator creator = getBaseDataCreator(model, oldId);
		if(creator!=null) {
			complexEdit.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-1324"), creator));
			creator.setCreateBaseData(newId);
			IBaseCreatorEnt[] ents = (IBaseCreatorEnt[])flattenToArray(creator.getInterpolatables(), new IBaseCreatorEnt[0]);
			for(int i=0; i<ents.length; i++) {
				ents[i].setBaseData(newId);
			}
		}

		PartsData[] pa = model.getPartsDataArray();
		for(int i=0; i<pa.length; i++) {
			DrawDataCreator[] drawCreators = pa[i].copyDrawDataCreators();
			for(int j=0; j<drawCreators.length; j++) {
				if(!oldId.equals(drawCreators[j].getBaseData())) continue;
				complexEdit.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-1324"), drawCreators[j]));
				drawCreators[j].setBaseData(newId);
				IDrawData[] leaves = (IDrawData[])flattenToArray(drawCreators[j].getInterpolatables(), new IDrawData[0]);
				for(int k=0; k<leaves.length; k++) {
					if(leaves[k] instanceof DDPointShapeFill) {
						DDPointShapeFill fill = (DDPointShapeFill)leaves[k];
						if(oldId.equals(fill.getBaseData())) fill.setBaseData(newId);
					} else if(leaves[k] instanceof DDMorph) {
						DDMorph morph = (DDMorph)leaves[k];
						if(oldId.equals(morph.getBaseData())) morph.setBaseData(newId);
					} else if(leaves[k] instanceof DDImage) {
						DDImage image = (DDImage)leaves[k];
						if(oldId.equals(image.getBaseData())) image.setBaseData(newId);
					} else {
						// A leaf type other than fill, morph or image throws. Edits and changes
						// made before that point stay in place.
						throw new RuntimeException(Translator.tr2("CUBI-1332") + leaves[k]);
					}
				}
			}
			IBaseDataCreator[] baseCreators = pa[i].copyBaseDataCreators();
			for(int j=0; j<baseCreators.length; j++) {
				if(!oldId.equals(baseCreators[j].getBaseData())) continue;
				complexEdit.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-1324"), baseCreators[j]));
				baseCreators[j].setBaseData(newId);
			}
		}
		return complexEdit;
	}

	/**
	 * Only the base-data creator's local name is changed, under a snapshot. oldName is not read.
	 * An unknown ID leaves the model unchanged and returns the edit.
	 */
	public static CompoundEdit setBaseDataLocalName(Model model, IDa.BaseData id, String oldName, String newName, CompoundEdit complexEdit) throws CloneException {
		if(complexEdit==null) complexEdit = new CompoundEdit(Translator.tr2("CUBI-1324"));

		IBaseDataCreator creator = getBaseDataCreator(model, id);
		if(creator!=null) {
			complexEdit.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-1333"), creator));
			creator.setLocalName(newName);
		}
		return complexEdit;
	}

	/**
	 * Same as setBaseDataLocalName, for draw-data creators.
	 */
	public static CompoundEdit setDrawDataLocalName(Model model, IDa.DrawData id, String oldName, String newName, CompoundEdit complexEdit) throws CloneException {
		if(complexEdit==null) complexEdit = new CompoundEdit(Translator.tr2("CUBI-1324"));

		DrawDataCreator creator = getDrawDataCreator(model, id);
		if(creator!=null) {
			complexEdit.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-1333"), creator));
			creator.setLocalName(newName);
		}
		return complexEdit;
	}

	/**
	 * Snapshots the transform creator before setting its grid division. A null creator changes
	 * nothing.
	 */
	public static CompoundEdit setTransformDivision(Model model, BDTransformCreator creator, int divX, int divY, CompoundEdit complexEdit) throws CloneException {
		if(complexEdit==null) complexEdit = new CompoundEdit(Translator.tr2("CUBI-1334"));

		if(creator!=null) {
			complexEdit.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-1334"), creator));
			creator.setDivision(divX, divY);
		}
		return complexEdit;
	}

	/**
	 * 旧形式の ID 名 (BASE_ / B_FACE_ / DRAW_) を新形式に変換し、変換履歴を設定に保存します。
	 */
	public static void migrateIds(Model model) throws CloneException {
		// Renames IDs in the old formats. It first replays every rename stored in ComponentSetup,
		// then scans the model for names that still use an old prefix. Each rename goes through
		// renameBaseData or renameDrawData with a null edit, so it is applied without being added
		// to any caller's undo history.
		PartsData[] pa = model.getPartsDataArray();

		// 保存済みの変換履歴を先に適用する
		HashMap baseRenameLog = (HashMap)ComponentSetup.getValue("jp.lanlanex.model3Dp.UtModel", "RENAME_LOG_BASE2");
		if(baseRenameLog!=null) {
			// Stored renames are applied whether or not the old IDs still exist. renameDrawData
			// still rewrites clipping references even when no creator has the old ID.
			for(String oldName : (Set<String>)baseRenameLog.keySet()) {
				String newName = (String)baseRenameLog.get(oldName);
				renameBaseData(model, new IDa.BaseData(oldName), new IDa.BaseData(newName), null);
			}
		} else {
			baseRenameLog = new HashMap();
		}
		HashMap drawRenameLog = (HashMap)ComponentSetup.getValue("jp.lanlanex.model3Dp.UtModel", "RENAME_LOG_DRAW2");
		if(drawRenameLog!=null) {
			for(String oldName : (Set<String>)drawRenameLog.keySet()) {
				String newName = (String)drawRenameLog.get(oldName);
				renameDrawData(model, new IDa.DrawData(oldName), new IDa.DrawData(newName), null);
			}
		} else {
			drawRenameLog = new HashMap();
		}

		for(int i=0; i<pa.length; i++) {
			PartsData parts = pa[i];
			IBaseDataCreator[] baseCreators = parts.copyBaseDataCreators();
			for(int j=0; j<baseCreators.length; j++) {
				String oldName = baseCreators[j].getCreateBaseData().toString();
				// "BASE_arm" in a part whose ID prints as P1 becomes "B_P1.arm". "B_FACE_x" does
				// not start with "BASE_", so it falls to the next branch and becomes "B_FACE.x".
				if(oldName.startsWith("BASE_")) {
					String newName = "B_" + parts.getPartsData().toString() + "." + oldName.substring("BASE_".length());
					renameBaseData(model, baseCreators[j].getCreateBaseData(), new IDa.BaseData(newName), null);
					baseRenameLog.put(oldName, newName);
				} else if(oldName.startsWith("B_FACE_")) {
					String newName = "B_FACE." + oldName.substring("B_FACE_".length());
					renameBaseData(model, baseCreators[j].getCreateBaseData(), new IDa.BaseData(newName), null);
					baseRenameLog.put(oldName, newName);
				}
			}
			DrawDataCreator[] drawCreators = parts.copyDrawDataCreators();
			for(int j=0; j<drawCreators.length; j++) {
				String oldName = drawCreators[j].getDrawData().toString();
				// Draw data follow the same rule: "DRAW_x" becomes "D_" plus the part ID, a dot
				// and "x".
				if(oldName.startsWith("DRAW_")) {
					String newName = "D_" + parts.getPartsData().toString() + "." + oldName.substring("DRAW_".length());
					renameDrawData(model, drawCreators[j].getDrawData(), new IDa.DrawData(newName), null);
					drawRenameLog.put(oldName, newName);
				}
			}
		}
		// The logs are saved back with this run's renames added, so a later call on another model
		// replays them too.
		ComponentSetup.putValue("jp.lanlanex.model3Dp.UtModel", "RENAME_LOG_BASE2", baseRenameLog);
		ComponentSetup.putValue("jp.lanlanex.model3Dp.UtModel", "RENAME_LOG_DRAW2", drawRenameLog);
	}

	/**
	 * 指定した要素群の bound をパラメータごとにまとめます。
	 * すべての要素に共通しない bound は共有でないものとして印を付けます。
	 * @return パラメータID をキーとし、SharedBound の配列を値とする map
	 */
	public static HashMap getRangesForIds(Model model, ID[] ids) {
		// A null or empty ID array gives an empty map. For one ID, every bound is wrapped with the
		// one-argument BoundWrapper constructor.
		if(ids!=null && ids.length!=0) {
			if(ids.length==1) {
				Map boundMap = getParamBounds(model, ids[0]);
				HashMap result = new HashMap();
				for(ID.Param param : (Set<ID.Param>)boundMap.keySet()) {
					ArrayList list = (ArrayList)boundMap.get(param);
					BoundWrapper[] entries = new BoundWrapper[list.size()];
					for(int i=0; i<entries.length; i++) {
						entries[i] = new BoundWrapper((Bound)list.get(i));
					}
					result.put(param, entries);
				}
				return result;
			}
			if(ids.length>1) {
				// For several IDs, the first ID's bounds seed the result, all enabled. Each later
				// ID then disables entries it does not share and appends its own unmatched bounds
				// as disabled. For example, first {-1,0,1} and second {0,1} on one parameter leave
				// 0 and 1 enabled and -1 disabled.
				HashMap firstMap = getParamBounds(model, ids[0]);
				HashMap merged = new HashMap();
				for(ID.Param param : (Set<ID.Param>)firstMap.keySet()) {
					ArrayList list = (ArrayList)firstMap.get(param);
					ArrayList entries = new ArrayList();
					for(Bound bound : (ArrayList<Bound>)list) {
						entries.add(new BoundWrapper(bound, true));
					}
					merged.put(param, entries);
				}
				for(int i=1; i<ids.length; i++) {
					Map otherMap = getParamBounds(model, ids[i]);
					for(ID.Param param : (Set<ID.Param>)merged.keySet()) {
						ArrayList entries = (ArrayList)merged.get(param);
						ArrayList otherBounds = (ArrayList)otherMap.get(param);
						// When the other ID has no bounds for a parameter, every entry of that
						// parameter is disabled.
						if(otherBounds==null) {
							if(entries!=null) {
								for(BoundWrapper entry : (ArrayList<BoundWrapper>)entries) {
									entry.setEnabled(false);
								}
							}
							continue;
						}
						if(entries==null) {
							ArrayList newEntries = new ArrayList();
							for(Bound bound : (ArrayList<Bound>)otherBounds) {
								newEntries.add(new BoundWrapper(bound, false));
							}
							merged.put(param, newEntries);
							continue;
						}
						for(BoundWrapper entry : (ArrayList<BoundWrapper>)entries) {
							boolean found = false;
							// Each of the other ID's bounds can satisfy at most one entry, because
							// a match is removed from the list. Entries added as disabled in an
							// earlier round can also take a match, but they stay disabled.
							Iterator it = otherBounds.iterator();
							while(it.hasNext()) {
								if(entry.matches((Bound)it.next())) {
									found = true;
									it.remove();
									break;
								}
							}
							if(!found) entry.setEnabled(false);
						}
					}
					// 一致しなかった残りの bound を追加する
					for(ID.Param param : (Set<ID.Param>)otherMap.keySet()) {
						ArrayList entries = (ArrayList)merged.get(param);
						ArrayList otherBounds = (ArrayList)otherMap.get(param);
						if(entries==null) {
							entries = new ArrayList();
							merged.put(param, entries);
						}
						for(Bound bound : (ArrayList<Bound>)otherBounds) {
							entries.add(new BoundWrapper(bound, false));
						}
					}
				}
				HashMap result = new HashMap();
				for(ID.Param param : (Set<ID.Param>)merged.keySet()) {
					ArrayList entries = (ArrayList)merged.get(param);
					result.put(param, (BoundWrapper[])entries.toArray(new BoundWrapper[entries.size()]));
				}
				return result;
			}
			throw new RuntimeException("Illegal state :_");
		}
		return new HashMap();
	}

	/**
	 * Draw-data creators that report the parameter come first, across all parts, then base-data
	 * creators, across all parts.
	 */
	public static ArrayList getCreatorsUsingParam(Model model, ID.Param param) {
		PartsData[] pa = model.getPartsDataArray();
		ArrayList arr = new ArrayList();
		for(int i=0; i<pa.length; i++) {
			DrawDataCreator[] creators = pa[i].getDrawDataCreators();
			for(int j=0; j<creators.length; j++) {
				if(creators[j].hasParam(param)) arr.add(creators[j]);
			}
		}
		for(int i=0; i<pa.length; i++) {
			IBaseDataCreator[] creators = pa[i].copyBaseDataCreators();
			for(int j=0; j<creators.length; j++) {
				if(creators[j].containsParam(param)) arr.add(creators[j]);
			}
		}
		return arr;
	}

	/**
	 * Same ordering as getCreatorsUsingParam, with the filter deciding which creators to keep.
	 */
	public static ArrayList filterCreators(Model model, ObjectFilter filter) {
		PartsData[] pa = model.getPartsDataArray();
		ArrayList arr = new ArrayList();
		for(int i=0; i<pa.length; i++) {
			DrawDataCreator[] creators = pa[i].getDrawDataCreators();
			for(int j=0; j<creators.length; j++) {
				if(filter.accept(creators[j])) arr.add(creators[j]);
			}
		}
		for(int i=0; i<pa.length; i++) {
			IBaseDataCreator[] creators = pa[i].copyBaseDataCreators();
			for(int j=0; j<creators.length; j++) {
				if(filter.accept(creators[j])) arr.add(creators[j]);
			}
		}
		return arr;
	}

	/**
	 * 親をたどり、変形範囲を持つ最初のベースデータを返します。
	 */
	public static IDa.BaseData findDeformerWithBounds(Model model, IDa.BaseData id) {
		IBaseDataCreator creator;
		// Starts with id itself and moves through parents until the root. It returns the first
		// base data whose creator has non-null bounds. A missing creator in the chain, or starting
		// at the root, gives null.
		for(IDa.BaseData cur = id; !IDa.BaseData.BASE_DATA.equals(cur); cur = creator.getBaseData()) {
			creator = getBaseDataCreator(model, cur);
			if(creator==null) return null;
			if(creator.getBounds()!=null) return cur;
		}
		return null;
	}

	public static Bounds getDeformerBounds(Model model, IDa.BaseData id) {
		// Root and affine deformers have no bounds here. Transform deformers return their bounds,
		// and any other creator type throws in developer mode.
		if(IDa.BaseData.BASE_DATA.equals(id)) return null;
		IBaseDataCreator creator = getBaseDataCreator(model, id);
		if(creator==null) return null;
		if(creator instanceof BDAffineCreator) return null;
		if(creator instanceof BDTransformCreator) return creator.getBounds();
		if(DebugUtil.isDeveloperMode()) throw new RuntimeException("Not impl type_" + creator);
		return creator.getBounds();
	}

	/**
	 * Maps each locked draw-data ID to itself, so the map works as a set. An ID counts as locked
	 * when its whole part is locked or the part lists the ID as locked.
	 */
	public static HashMap getLockedDrawDataMap(Model model) {
		HashMap map = new HashMap();
		PartsData[] pa = model.getPartsDataArray();
		for(int i=0; i<pa.length; i++) {
			DrawDataCreator[] creators = pa[i].copyDrawDataCreators();
			for(int j=0; j<creators.length; j++) {
				IDa.DrawData id = creators[j].getDrawData();
				if(pa[i].isLocked() || pa[i].containsLockedID(id)) map.put(id, id);
			}
		}
		return map;
	}

	/**
	 * Hit test against the context's current draw data. When the context holds none, it is updated
	 * once and read again, and if it still holds none this throws. Only fills (by shape) and
	 * morphs are tested, and the first hit returns true.
	 */
	public static boolean containsPoint(Model model, ModelDrawContext context, Point2 point) {
		IDrawData[] drawDataArray = context.getDrawDatas();
		if(drawDataArray==null) {
			context.updateAll();
			drawDataArray = context.getDrawDatas();
		}
		if(drawDataArray==null) {
			throw new RuntimeException("Not supported");
		}
		for(int i=0; i<drawDataArray.length; i++) {
			IDrawData drawData = drawDataArray[i];
			if(drawData instanceof DDPointShapeFill) {
				if(((DDPointShapeFill)drawData).getShape().contains(point)) return true;
			} else if(drawData instanceof DDMorph) {
				if(((DDMorph)drawData).contains(point)) return true;
			} else if(drawData instanceof DDPointShapeFill.LineDrawData) {
				if(DebugUtil.isDeveloperMode()) DebugUtil.printOnce(Translator.tr2("CUBI-1190") + drawData.getClass() + " @@ModelLayer#contains( )", new Object[0]);
			} else {
				DebugUtil.printErrOnce("Not supported : " + drawData.getClass() + " @@ModelLayer#contains( )", new Object[0]);
			}
		}
		return false;
	}

	/**
	 * 指定した要素群が param に対して持つ bound の値を重複なく昇順で返します。
	 */
	public static double[] getBoundValues(Model model, ID[] ids, ID.Param param) {
		// Bound values are keyed by Double, so each value appears once. Double.equals treats 0.0
		// and -0.0 as different. A failure for one ID is printed and skipped. For example, bounds
		// {0,1} and {-1,0} give [-1, 0, 1] after the sort.
		HashMap valueMap = new HashMap();
		for(int i=0; i<ids.length; i++) {
			try {
				ArrayList list = (ArrayList)getParamBounds(model, ids[i]).get(param);
				if(list!=null) {
					for(int j=0; j<list.size(); j++) {
						Bound bound = (Bound)list.get(j);
						valueMap.put(bound.getDoubleValue(), bound.getDoubleValue());
					}
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		Double[] values = (Double[])valueMap.values().toArray(new Double[0]);
		double[] result = new double[values.length];
		for(int i=0; i<result.length; i++) {
			result[i] = values[i];
		}
		Arrays.sort(result);
		return result;
	}

	/**
	 * Does nothing unless both parameters are non-null.
	 */
	public static void replaceParam(IInterpolatable[] ips, ID.Param oldParam, ID.Param newParam) {
		if(oldParam!=null && newParam!=null) {
			replaceParamRecursive(ips, oldParam, newParam);
			return;
		}
	}

	/**
	 * A Range on oldParam is retargeted in place, and its pivots are not searched further. Ranges
	 * on other parameters are searched through their pivots.
	 */
	private static void replaceParamRecursive(IInterpolatable[] ips, ID.Param oldParam, ID.Param newParam) {
		for(int i=0; i<ips.length; i++) {
			if(ips[i] instanceof Range) {
				Range r = (Range)ips[i];
				if(oldParam.equals(r.getTargetParam())) {
					r.setTargetParam(newParam);
				} else {
					replaceParamRecursive(r.getPivots(), oldParam, newParam);
				}
			}
		}
	}

	/**
	 * Looks up the creator's tree by the kind of ID. Other kinds throw, and the creator is used
	 * without a null check.
	 */
	public static boolean dependsOnParam(Model model, ID id, ID.Param param) {
		IInterpolatable[] ips;
		if(id instanceof IDa.BaseData) {
			ips = getBaseDataCreator(model, (IDa.BaseData)id).getInterpolatables();
		} else if(id instanceof IDa.DrawData) {
			ips = getDrawDataCreator(model, (IDa.DrawData)id).getInterpolatables();
		} else {
			throw new RuntimeException("Not supported _" + id);
		}
		return dependsOnParam(ips, param);
	}

	/**
	 * True when any Range at any depth targets param. Leaves never match.
	 */
	public static boolean dependsOnParam(IInterpolatable[] ips, ID.Param param) {
		for(int i=0; i<ips.length; i++) {
			if(ips[i] instanceof Range) {
				Range r = (Range)ips[i];
				if(param.equals(r.getTargetParam())) return true;
				if(dependsOnParam(r.getPivots(), param)) return true;
			}
		}
		return false;
	}

	/**
	 * 指定した変形処理を親とする要素の creator を返します。
	 */
	public static IPartsTarget[] getChildCreators(Model model, IBaseDataCreator creator) {
		// Returns the direct children of the creator's base data, with base-data creators before
		// draw-data creators in each part. A null created ID throws only in developer mode.
		IDa.BaseData id = creator.getCreateBaseData();
		if(id==null && DebugUtil.isDeveloperMode()) throw new RuntimeException("Illegal state :_");

		ArrayList arr = new ArrayList();
		PartsData[] pa = model.getPartsDataArray();
		for(int i=0; i<pa.length; i++) {
			IBaseDataCreator[] baseCreators = pa[i].getBaseDataCreators();
			for(int j=0; j<baseCreators.length; j++) {
				if(id.equals(baseCreators[j].getBaseData())) arr.add(baseCreators[j]);
			}
			DrawDataCreator[] drawCreators = pa[i].getDrawDataCreators();
			for(int j=0; j<drawCreators.length; j++) {
				if(id.equals(drawCreators[j].getBaseData())) arr.add(drawCreators[j]);
			}
		}
		return (IPartsTarget[])arr.toArray(new IPartsTarget[0]);
	}

	/**
	 * Walks a HashSet of IDs, so the result order follows the set's iteration order, not the
	 * model's. Each creator is kept when its range list contains every requested parameter.
	 */
	public static IDa.DrawData[] getDrawDataIdsWithParams(Model model, ID.Param[] params) {
		HashSet idSet = collectDrawDataIds(new Model[]{ model });
		ArrayList arr = new ArrayList();
		for(IDa.DrawData id : (HashSet<IDa.DrawData>)idSet) {
			DrawDataCreator creator = getDrawDataCreator(model, id);
			if(containsAllParams(creator.getRangeList(), params)) arr.add(creator.getDrawData());
		}
		return (IDa.DrawData[])arr.toArray(new IDa.DrawData[0]);
	}

	/**
	 * Base-data counterpart of getDrawDataIdsWithParams, using the creator's getRanges list.
	 */
	public static IDa.BaseData[] getBaseDataIdsWithParams(Model model, ID.Param[] params) {
		HashSet idSet = collectBaseDataIds(new Model[]{ model });
		ArrayList arr = new ArrayList();
		for(IDa.BaseData id : (HashSet<IDa.BaseData>)idSet) {
			IBaseDataCreator creator = getBaseDataCreator(model, id);
			if(containsAllParams(creator.getRanges(), params)) arr.add(creator.getCreateBaseData());
		}
		return (IDa.BaseData[])arr.toArray(new IDa.BaseData[0]);
	}

	/**
	 * Copies the list into an array of parameter IDs. Elements of another type throw
	 * ArrayStoreException.
	 */
	public static boolean containsAllParams(ArrayList list, ID.Param[] params) {
		return containsAllParams((ID.Param[])list.toArray(new ID.Param[0]), params);
	}

	/**
	 * required のすべてが params に含まれるなら true を返します。
	 */
	public static boolean containsAllParams(ID.Param[] params, ID.Param[] required) {
		// Counts how many required entries appear in params. An empty required array gives true. A
		// parameter listed twice in required is counted twice, and one match in params covers
		// both.
		int count = 0;
		for(int i=0; i<required.length; i++) {
			ID.Param param = required[i];
			for(int j=0; j<params.length; j++) {
				if(param.equals(params[j])) {
					count++;
					break;
				}
			}
		}
		if(count==required.length) return true;
		return false;
	}

	/**
	 * 依存する要素のない Transform 系ベースデータを、なくなるまで繰り返し削除します。
	 */
	public static void removeUnusedBaseData(Model model) {
		// Skips the root, which comes first from getTransformBaseDataIds, and keeps only
		// transform-type base data as removal candidates.
		ArrayList arr = new ArrayList();
		IDa.BaseData[] ids = getTransformBaseDataIds(model);
		for(int i=1; i<ids.length; i++) { // ids[0] is the root, which no part holds
			arr.add(ids[i]);
		}
		boolean removed;
		do {
			removed = false;
			// Walking backwards keeps the remaining indices valid when an element is removed. The
			// outer loop repeats because removing a child can leave its parent without dependents.
			// With A the parent of B, where B has nothing under it, B goes first and then A.
			for(int i=arr.size()-1; i>=0; i--) {
				IDa.BaseData id = (IDa.BaseData)arr.get(i);
				ID[] deps = getDependentIds(model, id);
				if(deps==null || deps.length==0) {
					findPartsData(model, id).removeBaseDataCreator(id);
					arr.remove(id);
					removed = true;
				}
			}
		} while(removed);
	}

	/**
	 * パラメータ数が少なく、依存要素が少数の描画データのみである Transform 系ベースデータを返します。
	 */
	public static IDa.BaseData[] findMergeableBaseData(Model model) {
		// Takes transform-type base data and keeps those with few parameters and few plain
		// dependents. The root has no creator and is skipped.
		IDa.BaseData[] ids = getTransformBaseDataIds(model);
		ArrayList arr = new ArrayList();
		for(int i=0; i<ids.length; i++) {
			IDa.BaseData id = ids[i];
			IBaseDataCreator creator = getBaseDataCreator(model, id);
			if(creator==null) continue;
			int paramCount = creator.getDepth();
			// Depth 0 passes for any creator. Depth 1 passes only when the first leaf is not an
			// affine entry. Depth 2 or more never passes. A null first leaf fails the instanceof
			// test, so it counts as "not affine".
			if(paramCount<2 && (!((IBaseCreatorEnt)findFirstLeaf(creator.getInterpolatables()) instanceof BDAffineCreatorEnt) || paramCount<1)) {
				ID[] deps = getDependentIds(model, id);
				// At most three direct dependents, all of them draw data whose range depth is at
				// most 1. Any dependent that is base data rules the candidate out.
				if(deps.length<=3) {
					boolean mergeable = true;
					for(int j=0; j<deps.length; j++) {
						ID dep = deps[j];
						if(dep instanceof IDa.BaseData) {
							mergeable = false;
						} else if(dep instanceof IDa.DrawData && getDrawDataCreator(model, (IDa.DrawData)dep).getRangeDepth()>1) {
							mergeable = false;
						}
					}
					if(mergeable) arr.add(id);
				}
			}
		}
		return (IDa.BaseData[])arr.toArray(new IDa.BaseData[0]);
	}

	/**
	 * バインディングを RangeEdit にして複合編集に加えます。
	 * @param model 
	 * @param bsolArray 
	 * @param complexEdit 
	 */
	public static void addBindingEdits(Model model, ID[] bsolArray, CompoundEdit complexEdit) {
        // complexEdit is reassigned only inside this method, so a caller that passes null does not
        // see the edits. The active document's ParamSelection supplies the bounds later used for
        // relinking.
        if(complexEdit == null) complexEdit = new CompoundEdit();

		ParamSelection selectParam = (ParamSelection)CubismApp.documents.getActiveDocument().getModel().getState(ParamSelection.paramSelector);

		HashMap paramRangeMap = selectParam.getBounds();
		
		for(int i = 0; i < bsolArray.length; i++) {
			if(bsolArray[i] instanceof IDa.BaseData) {
				
				ID[] deps = UtModel.getDependentIds(model, (IDa.BaseData)bsolArray[i]);
			
				for(int kk = 0; kk < deps.length; kk++) {
					ID dep = deps[kk];
					
					// Merges the bounds of the base data and of one dependent, so the new Range
					// for the dependent covers both.
					HashMap rangeMap = UtModel.getRangesForIds(model, new ID[]{bsolArray[i], dep});
					try {
						if(dep instanceof IDa.DrawData) {
						   	DrawDataCreator ick = UtModel.getDrawDataCreator(model, (IDa.DrawData)dep);
					        
							IInterpolatable[] olda = ick.getInterpolatables();
					        // The dependent's interpolatables are replaced by one Range built from
					        // the merged bounds and the first old interpolatable. Any other old
					        // top-level interpolatables are not carried into the new array. The
					        // change is recorded as a RangeEdit holding both arrays.
					        IInterpolatable[] newIa = { RangeUtils.create(rangeMap, olda[0]) };
							RangeEdit edit = new RangeEdit(ick, olda, newIa);
							if(complexEdit!=null) complexEdit.addEdit(edit);
						   	
						} else if(dep instanceof IDa.BaseData) {
							
						   	IBaseDataCreator ibd = UtModel.getBaseDataCreator(model, (IDa.BaseData)dep);
							IInterpolatable[] olda = ibd.getInterpolatables();
						   	IInterpolatable[] arr = { RangeUtils.create(rangeMap, olda[0]) };
			               	RangeEdit edit = new RangeEdit(ibd, olda, arr);
							if(complexEdit!=null) complexEdit.addEdit(edit);
						}
					} catch (CloneException e) {
						e.printStackTrace();
					} catch (InterpolateException e) {
						e.printStackTrace();
					}
				}
				// 子変形処理とバインディングを再構成する
				relinkBaseDataChildren(model, getBaseDataCreator(model, (IDa.BaseData)bsolArray[i]), paramRangeMap, selectParam, complexEdit);
			}
		}

		return;
	}
	
	/**
	 * Label is the creator's local name followed by the ID in square brackets. The draw data must
	 * exist, because the creator is used without a null check.
	 */
	public static String describeDrawData(Model content, IDa.DrawData drawDataID) {
		String label = UtModel.getDrawDataCreator(content, drawDataID).getLocalName();
		return label + " [ " + drawDataID + " ]";
	}
	
	/**
	 * Times checkSdkVersion with PerfTimer and returns its result unchanged.
	 */
	public static SdkVersion getSdkVersion(Model m) {
		
		PerfTimer.start( "getSDKVersion @UtModel" );
        SdkVersion version = UtModel.checkSdkVersion(m);
        PerfTimer.printElapsed( "getSDKVersion @UtModel" );
        return version;
	}

	/**
	 * 与えられたモデル中の特徴を解析してSDKバージョンを推定する。
	 */
	private static SdkVersion checkSdkVersion(Model m) {

		// Classifies the model as SDK 2.0 if any deformer entry has opacity below 1, an affine
		// entry is reflected on either axis, or an affine entry's scale is not exactly 1 on both
		// axes. Otherwise it is SDK 1.0. Findings are printed to standard output.
		PartsData[] _partsArray = m.getPartsDataArray();
		new Bounds (0,0,1,1);
		
		boolean existReflectAffine = false;
		boolean existScaleAffine = false;
		boolean existChangeAffineOpacity = false;
    	
        System.out.printf("--- model version check ---\n");

        partsLoop:
        for (int i = 0; i < _partsArray.length; i++) {

			PartsData _partsData = _partsArray[i];

			DrawDataCreator[] _drawArray = _partsData.getDrawDataCreators();
			for (int j = 0; j < _drawArray.length; j++) {
				ArrayList _interpolatableList = UtModel.flattenInterpolatables(_drawArray[j].getInterpolatables());
				
				// この描画データが属するBDを取得
				getBaseDataCreator(m, _drawArray[j].getBaseData());
				
				Iterator _keyItr = _interpolatableList.iterator();
				while (_keyItr.hasNext()) {
					IInterpolatable el = (IInterpolatable) _keyItr.next();
					// The draw-data pass only reports unexpected leaf types in developer mode. It
					// sets no flags and is used as a point to stop early.
					if ( !(el instanceof DDMorph) && !(el instanceof DDPointShapeFill) && !(el instanceof DDImage)
							&& DebugUtil.isDeveloperMode() ) {
						System.err.printf("not supported : %s\t\t\t\t\t@@UtModel\n", el);
					}
					// SDK 2.0 の特徴が見つかっていれば検査を終える
					if ( existReflectAffine || existScaleAffine || existChangeAffineOpacity ) {
						break partsLoop;
					}
				}
			}
			// BaseData Deformerの方をチェックする。　
			IBaseDataCreator[] bdArray = _partsData.getBaseDataCreators();
			for (int j = 0; j < bdArray.length; j++) {
				ArrayList _interpolatableList = UtModel.flattenInterpolatables(bdArray[j].getInterpolatables());
				// このベースデータが属するBDを取得
				getBaseDataCreator(m, bdArray[j].getBaseData());
				Iterator _keyItr = _interpolatableList.iterator();
				while (_keyItr.hasNext()) {
					IInterpolatable el = (IInterpolatable) _keyItr.next();
					// Every base-data leaf is cast to IBaseCreatorEnt, so a leaf of another type
					// would throw here.
					if (((IBaseCreatorEnt)el).getOpacity() < 1.0f) {
						System.out.printf("  deformer transparent : %s\n", bdArray[j].getLocalName() + " / "+bdArray[j].getId());
						existChangeAffineOpacity = true;
					}
					if ( el instanceof BDAffineCreatorEnt ) {
						if (((BDAffineCreatorEnt)el).isReflectX() || ((BDAffineCreatorEnt)el).isReflectY()) {
							System.out.printf("  reflect affine : %s\n", bdArray[j].getLocalName() + " / "+ bdArray[j].getId());
							existReflectAffine = true;
						}
						// Exact float comparison, so a scale of 0.9999 counts as scaled.
						if (((BDAffineCreatorEnt)el).getScaleX() == 1.0f && ((BDAffineCreatorEnt)el).getScaleY() == 1.0f) {
							continue;
						}
						System.out.printf("  rotate deformer scale : %s\n", bdArray[j].getLocalName() + " / "+ bdArray[j].getId());
						existScaleAffine = true;
						continue;
					}
					// Base leaves that are neither affine nor transform entries throw in developer
					// mode and are otherwise ignored.
					if ( !(el instanceof BDTransformCreatorEnt) && DebugUtil.isDeveloperMode() ) {
						throw new RuntimeException("Not impl _" + el);
					}
				}
			}

        }

        SdkVersion version = null;

        // Any one of the three features is enough for SDK 2.0.
        if ( existReflectAffine == false && existScaleAffine == false && existChangeAffineOpacity == false ) {
        	version = SdkVersion.SDK_1_0;
        } else {
        	version = SdkVersion.SDK_2_0;
        }
			
        System.out.printf("--- SDK Version : %s ---\t\t\t\t\t@@UtModel\n", version);
        return version;

	}
	
	/**
	 * Times findOutOfDeformerParts with PerfTimer and returns its list of IDs.
	 */
	public static ArrayList getExtendedDeformers(Model m) {
		
		PerfTimer.start("getExtendedDeformer @UtModel"); 
		
		ArrayList outOfDeformerParts = findOutOfDeformerParts(m);

	    PerfTimer.printElapsed("getExtendedDeformer @UtModel");
	    
		return outOfDeformerParts;
	}

	/**
	 * 与えられたモデル中の特徴を解析してデフォーマー外パーツを発見する。
	 */
	private static ArrayList findOutOfDeformerParts(Model m) {

		// Lists the IDs of elements parented to a transform deformer whose bounds are not fully
		// inside the unit square, from 0 to 1 on both axes. Elements under an affine deformer, or
		// under no deformer, are not checked.
		PartsData[] _partsArray = m.getPartsDataArray();
		Bounds defDtformerBox = new Bounds (0,0,1,1);
		
		ArrayList outOfDeformerParts = new ArrayList();

        for (int i = 0; i < _partsArray.length; i++) {
        	
			PartsData _partsData = _partsArray[i];

			DrawDataCreator[] _drawArray = _partsData.getDrawDataCreators();
			for (int j = 0; j < _drawArray.length; j++) {
				ArrayList _interpolatableList = UtModel.flattenInterpolatables(_drawArray[j].getInterpolatables());
				// この描画データが属するBDを取得
				IBaseDataCreator bdctor = getBaseDataCreator(m, _drawArray[j].getBaseData());
				Iterator _keyItr = _interpolatableList.iterator();
				while (_keyItr.hasNext()) {
					IInterpolatable el = (IInterpolatable) _keyItr.next();
					if ( el instanceof DDMorph ) {
						if ( UtModel.isTransformCreator(bdctor) == false ) {
							continue;
						}
						Bounds bounds = ((DDMorph) el).getBounds();
						// A morph that is not fully inside is reported only if at least one of its
						// destination points lies inside the square, so a morph entirely outside
						// the square is not listed.
						if ( bounds != null && defDtformerBox.contains( bounds ) == false ) {
							MoPoint[] _mopt = ((DDMorph) el).getDstMapping().getPoints();
							for (int k = 0; k < _mopt.length; k++) {
								if ( defDtformerBox.contains( _mopt[k] ) ) {
									outOfDeformerParts.add(_drawArray[j].getId());
									System.out.printf("  out of deformer : %s\n", _drawArray[j].getLocalName() + " / "+ _drawArray[j].getId());
									break;
								}
							}
						}
					} else if ( el instanceof DDPointShapeFill ) {
						if ( UtModel.isTransformCreator(bdctor) == false ) {
							continue;
						}
						Bounds bounds = ((DDPointShapeFill) el).getBounds();
						// A fill leaf reaching past the square, for example spanning x from 0.9 to
						// 1.2, is reported. The break then stops scanning that creator's other
						// leaves.
						if ( bounds != null && defDtformerBox.contains( bounds ) == false ) {
							outOfDeformerParts.add(_drawArray[j].getId());
							System.out.printf("  out of deformer : %s\n", _drawArray[j].getLocalName() + " / "+ _drawArray[j].getId());
							break;
						}
					} else if ( el instanceof DDImage ) {
						if ( UtModel.isTransformCreator(bdctor) == false ) {
							continue;
						}
						// Image leaves use the same containment test as fills.
						Bounds bounds = ((DDImage) el).getBounds();
						if ( bounds != null && defDtformerBox.contains( bounds ) == false ) {
							outOfDeformerParts.add(_drawArray[j].getId());
							System.out.printf("  out of deformer : %s\n", _drawArray[j].getLocalName() + " / "+ _drawArray[j].getId());
							break;
						}
					} else {
						if ( DebugUtil.isDeveloperMode() ) {
							System.err.printf("not supported : %s\t\t\t\t\t@@UtModel\n", el);
						}
					}
				}
			}
			// BaseData Deformerの方をチェックする。　
			IBaseDataCreator[] bdArray = _partsData.getBaseDataCreators();
			for (int j = 0; j < bdArray.length; j++) {
				ArrayList _interpolatableList = UtModel.flattenInterpolatables(bdArray[j].getInterpolatables());
				// このベースデータが属するBDを取得
				IBaseDataCreator bdctor = getBaseDataCreator(m, bdArray[j].getBaseData());
				Iterator _keyItr = _interpolatableList.iterator();
				while (_keyItr.hasNext()) {
					IInterpolatable el = (IInterpolatable) _keyItr.next();
					// Affine entries are never checked, because only transform grids have bounds
					// to compare.
					if ( el instanceof BDAffineCreatorEnt ) {
						continue;
					} else if ( el instanceof BDTransformCreatorEnt ) {
						if ( UtModel.isTransformCreator(bdctor) == false ) {
							continue;
						}
						// A transform entry under a transform parent is reported when its grid's
						// bounds are not inside the square.
						Bounds bounds = ((BDTransformCreatorEnt) el).getGrid().getBounds();
						if ( bounds != null && defDtformerBox.contains( bounds ) == false ) {
							outOfDeformerParts.add(bdArray[j].getId());
							System.out.printf("  out of deformer : %s\n", bdArray[j].getLocalName() + " / "+ bdArray[j].getId());
							break;
						}
					} else {
						if ( DebugUtil.isDeveloperMode() ) {
							throw new RuntimeException("Not impl _" + el);
						}
						continue;
					}
				}
			}

        }
			
        return outOfDeformerParts;

	}
	
	/**
	 * 指定したcreatorがTransformCreatorか判定します。
	 * creator = nullの場合はfalseを返却します。
	 * @param creator 
	 * @return 
	 */
	public static boolean isTransformCreator(IBaseDataCreator creator){
		// Only BDTransformCreator counts as a transform. A null creator and an affine creator give
		// false, and any other type throws in developer mode or gives false.
		if( creator == null){
			return false;
		}else if( creator instanceof BDTransformCreator ){
			return true;		
		}else if( creator instanceof BDAffineCreator ){		
			return false;
		}
		if( DebugUtil.isDeveloperMode() )
			throw new RuntimeException("Not impl _"+creator);
		return false;
	}
}
