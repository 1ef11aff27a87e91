/*
 * Holds the tree of interpolatable entries behind one DrawData. Each entry is either an IDrawData
 * leaf or a Range whose pivots are more entries. findDrawData resolves the tree against a
 * ParamLookup into the draw data to use. setEntries, setEntry and setBaseData stamp a change time
 * through run(); setEntries and setEntry also rebuild the cached range list and pass this creator
 * to TaskRunner entries. The creator is saved as XML version 1002, and on read every DDMorph's
 * mappings are tied to the first DDMorph's source mapping. It can also be copied, transferred by
 * DataFlavor, and checked with verify.
 */
package jp.lanlanex.model3Dp.parts.draw.creator;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.telvifen.cubism.ui.morphEditor.source.ISourceRegion;
import jp.lanlanex.design.framework.tasks.Task;
import jp.lanlanex.design.framework.tasks.TaskRunner;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.ID.Param;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.IPartsBinding;
import jp.lanlanex.model3Dp.parts.IPartsTarget;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class DrawDataCreator implements Transferable ,
											Task ,
											IPartsTarget ,
											Duplicable ,
											XsSerializable{
   
    private static final long serialVersionUID = 1L;
	public static String TEX_TRANSFORM_OPTION_KEY = "OPT_TEX_TRANFORM";
	/**
	 * Options-map key under which getSourceRegion and setSourceRegion keep the ISourceRegion.
	 */
	private static String SOURCE_REGION_OPTION_KEY = "OPTION_KEY_TEXTURE_SOURCE_INFO";

	/**
	 * Top-level entries. Several methods read entries[0] directly, so they need a non-null,
	 * non-empty array.
	 */
	IInterpolatable [] entries ;
	DrawData drawData ;
	BaseData baseData ;
	
	/**
	 * Cached params gathered from entries[0]. A null value means getRangeList builds the list
	 * again on its next call.
	 */
	private ArrayList rangeList = null ;
	/**
	 * Stays -1 until run() is first called. After that it holds the epoch milliseconds of the last
	 * change.
	 */
	long timestamp = -1;

   
	/**
	 * Transient, and read and write do not store it either, so a restored creator has no parts
	 * until setParts is called.
	 */
	protected transient PartsData parts;

	protected String localName = "";

	/**
	 * Replaced on read only for version 1002 or later, so older files keep this empty map.
	 */
	protected HashMap options = new HashMap();
	

	public static final DataFlavor FLAVOR =
		new DataFlavor(DrawDataCreator.class,
			"DrawDataCreator flavor");
		/**
		 * The shared array is returned as is by getTransferDataFlavors.
		 */
		static DataFlavor FLAVORS[] = {
			FLAVOR};

	public DrawDataCreator() {}
	public DrawDataCreator(DrawData drawData , BaseData baseData){
		this.baseData = baseData;
	    this.drawData = drawData ;
	}
	
	public void putOption(Object key , Object option){
		this.options.put(key ,option);
	}
	
	public Object getOption(Object key){
		return options.get(key);
	}
	
	/** パラメータ値を更新して最新化
	 */
	public void updateEntries(){
	  // In spite of its comment, refreshAll does not recompute values. It disposes every IDrawData
	  // leaf that it reaches.
	  refreshAll(entries);
	}
	
	static public void refreshAll(IInterpolatable[] entries) {
	    // Recurses into each Range's pivots, so the leaves at every depth are reached. Entries
	    // that are neither a Range nor an IDrawData, and null slots, are skipped.
	    for(int j=0 ;j< entries.length ; j++){
	        if(entries[j] instanceof Range)
	            refreshAll( ((Range)entries[j]).getPivots() ) ;
	        else if(entries[j] instanceof IDrawData)
	            ((IDrawData)entries[j]).dispose();
	    }		
	}

	@Override
	public Object getValue() throws CloneException {
		// The copy shares drawData and baseData with the source. setValue deep-copies the entries
		// and makes a shallow clone of options, so keys and values stay shared.
		DrawDataCreator newOne = new DrawDataCreator ();
		newOne.setValue(this);
		return newOne;
	}

	@Override
	public void setValue(Object newParts) throws CloneException {
		DrawDataCreator npart = (DrawDataCreator )newParts;
		drawData = npart.drawData;
		baseData = npart.baseData;
		localName = npart.localName;
		// Going through setEntries links the copied entries to this creator instead of the source,
		// rebuilds the range list and stamps the timestamp.
		this.setEntries(ColorInterpolator.deepCopy(npart.entries));
		this.options = (HashMap) npart.options.clone();
	}
	
	public long getTimestamp(){
	    return timestamp;
	}


    @Override
    public void run() {
        // Acts as a change stamp: setEntries, setEntry and setBaseData all call it after they
        // change state.
        this.timestamp = System.currentTimeMillis();
    }


	/**
	 * @return Range階層の深さ
	 */
	public int getRangeDepth(){
		// Follows the first pivot down through each level and counts the Range layers. For
		// example, Range → Range → leaf gives 2, and a leaf at the top gives 0. The count stops at
		// 1000. Each Range must have at least one pivot.
		IInterpolatable marker = entries[0] ;
		for(int dp = 0; dp < 1000 ;dp++){
			if(!(marker instanceof Range))	return dp;
			IInterpolatable[] markers = ((Range)marker).getPivots() ;
			marker = markers[0];
		}
		return 1000;
	}
	
	public ArrayList getRangeList(){
	   if(rangeList==null) buildRangeList();
	   return rangeList;
	}

	private void buildRangeList(){
		// Only entries[0] is read, so params that appear only under later top-level entries are
		// left out. A leaf as the first entry gives an empty list that stays cached.
		if (entries[0] instanceof Range) {
			ArrayList list = new ArrayList() ;
			((Range)entries[0]).collectParams(list)	;
			// An empty result is stored as null. getRangeList then rebuilds on every call and
			// returns null.
			rangeList = list.size() > 0 ? list : null;

		} else {
			rangeList = new ArrayList();
		}

	}
	
	public boolean hasParam(Param param){
		// Checks every top-level Range and skips leaves. Returns false when none of the Ranges
		// contains the param.
		for (int j = 0; j < entries.length; j++) {
			if(!( entries[j]instanceof Range)) continue ;
			if(((Range)entries[j]).containsParam(param))	return true ;
		}
		return false;
	}    

	@Override
	public ID getId() { return drawData;}

	public  DrawData getDrawData() {
		return drawData;
	}


	public  void setDrawData(DrawData drawData) {
		this.drawData = drawData;
	}

	public  String getLocalName() {
		return localName;
	}
	
	public  void setLocalName(String localName) {
		this.localName = localName;
	}
	
	@Override
	public String toString(){
		return "DrawDataCreator : " + getDrawData();
	}

	
	
	/** Creatorの構成
	 */
	@Override
	public IInterpolatable[] getInterpolatables(){
		return entries;
	}

	public IInterpolatable getMerged() {
		// verify uses the leaf returned here as the reference type and texture.
		return UtModel.findFirstLeaf(entries);
	}

	public ArrayList collectDrawData() {
		return UtModel.flattenDrawData(entries);
	}
	
	public  void setEntries(IInterpolatable[] entries) {
		// Children are linked before the range list is rebuilt and the change is stamped, so
		// TaskRunner entries already point at this creator.
		this.entries = entries;
		linkChildren();
		buildRangeList();
		run();
	}

	public  void setEntry(int index, IInterpolatable entry) {
		// Overwrites a slot in the existing array, so the index must already be in range. Only the
		// new entry is linked; the other entries are not visited again.
		this.entries[index] = entry;
		if(entry instanceof TaskRunner) 
			((TaskRunner)entry).runTask(this);
		buildRangeList();
		run() ;
	}
	
	@Override
	public BaseData getBaseData() {return baseData;}

	@Override
	public void setBaseData(BaseData baseData) {
		this.baseData = baseData;
		run();
	}
	
	@Override
	public IPartsBinding create(ParamLookup params) {
			return findDrawData(params);
	}

	public IDrawData findDrawData(ParamLookup params){
		
		try {
			// Tries the top-level entries in order and returns the first non-null result.
			for(int i = 0; i< entries.length;i++){
				try{
					IInterpolatable marker = entries[i];
					// This brace-less if ends by returning a leaf or by throwing, so the code
					// below runs only for Ranges.
					if (!(marker instanceof Range))
						if (marker instanceof IDrawData) {
							return (IDrawData) marker;
						} else {
							// This exception reaches the outer catch, so the whole search returns
							// null even if later entries are valid.
							throw new RuntimeException("Not supported value : " + marker);
						}

					Range range = (Range) marker;
					IDrawData interpolated = null;
					try{
						interpolated = (IDrawData) range.interpolate(params);
					}catch(Exception e){
						// After any exception, interpolation is tried once more. An
						// InterpolateException from that second try moves on to the next entry.
						// Any other exception makes the method return null.
						e.printStackTrace();
						interpolated = (IDrawData) range.interpolate(params);
					}
					// A null interpolation result also moves on to the next entry.
					if(interpolated!=null) return interpolated;
					
				}catch(InterpolateException ime){
					ime.printStackTrace();
				}
			}
			return null;

		} catch (Exception e) {
			e.printStackTrace();
			return null;

		}
	}
	
	public IDrawData findDrawDataFallback(ParamLookup params){

		try {
			for (int i = 0; i < entries.length; i++) {
				try {
					IInterpolatable marker = entries[i];
					if (marker instanceof Range) {
						return (IDrawData) (((Range) marker).getPivotAt(params));
						
					} else if (marker instanceof IDrawData) {
						return (IDrawData) marker;
					} else {
						throw new RuntimeException("Not supported value : " + marker);
					}

				} catch (InterpolateException ime) {
					ime.printStackTrace();
				}
			}
			return null;

		} catch (Exception e) {
			e.printStackTrace();
			return null;

		}
	}
	
	@Override
	public void read(XsReader reader , Element parent) {
		// Each field is read according to the file version. For example, a version 1000 file reads
		// targetBaseDataID but sets localName to "" and keeps the current options map.
		int version = reader.readVersion(parent);
		drawData = (DrawData)reader.readObject(parent , "drawDataID") ;
		entries = (IInterpolatable[])reader.readObject(parent , "pivots") ;
		if(version >= 1000){
			baseData = (BaseData) reader.readObject(parent , "targetBaseDataID");
		}else{
			// Files before version 1000 take baseData from the first leaf. This runs outside the
			// try below, so a failure here propagates to the caller.
			baseData = ((IDrawData)UtModel.findFirstLeaf(entries)).getBaseData();
		}
		if(version >= 1001){
			localName = (String) reader.readObject(parent , "localName");
			if(localName == null) localName = "";
		}else{
			localName = "";
		}
		if(version >= 1002){
			options = (HashMap) reader.readObject(parent , "options");
		}
        
        //配下のDDMorphのマッピングを先頭のDDMorphのSrcMappingに関連付ける
        try{
        // The first DDMorph in the flattened list becomes the master: both its mappings are fixed,
        // and its destination copies the lines of its own source. Every later DDMorph has both
        // mappings fixed and copies its lines from the master source.
        ArrayList list = UtModel.flattenInterpolatables(entries);
        int size=list.size();
        DDMorph masterMorph = null;
        BasicMorph masterSrc =null;
    
        for(int i=0;i<size;i++) {
            IInterpolatable ent = (IInterpolatable) list.get(i);

            if(ent instanceof DDMorph){
                if(masterMorph==null){
                    masterMorph = (DDMorph)ent;
                    masterSrc = masterMorph.getSrcMapping();
                    masterSrc.setFixed(true);
                    masterMorph.getDstMapping().setFixed(true);
                    
                    masterMorph.getDstMapping().copyLinesFrom(masterSrc);
                }else{
                    BasicMorph ddSrc= ((DDMorph)ent).getSrcMapping();
                    BasicMorph ddDst= ((DDMorph)ent).getDstMapping();
                    ddSrc.setFixed(true);
                    ddDst.setFixed(true);
                    
                    ddSrc.copyLinesFrom(masterSrc);
                    ddDst.copyLinesFrom(masterSrc);
        
                }
            }
        }
        }catch(Exception e){
            // Once an exception is logged, the remaining morphs are left unlinked. The range list
            // and child links below are still built.
            DebugUtil.printErrOnce("Error @ DrawDataCreator#read() :: %s",e.getMessage());
        }
		// No run() call follows, so loading does not change the timestamp.
		buildRangeList();
		linkChildren();
	}

	
	private void linkChildren() {

		//内装ツリーにthisへの参照を注入する
		for (int i = 0; i < entries.length; i++) {
			if (entries[i] instanceof TaskRunner)
				((TaskRunner) entries[i]).runTask(this);
		}
	}
	
	@Override
	public void write(XsWriter writer , Element parent) {
		// Always writes version 1002 with all five fields, so reading the output back takes the
		// newest branch at each version check.
		writer.writeVersion(parent , 1002);
		writer.writeObject(parent , "drawDataID" , drawData) ;
		writer.writeObject(parent , "pivots" , entries) ;
		writer.writeObject(parent , "targetBaseDataID" , baseData) ;
		writer.writeObject(parent , "localName" , localName) ;
		writer.writeObject(parent , "options" , options);
	}

	/**
	 * @see java.awt.datatransfer.Transferable#getTransferData(DataFlavor)
	 */
	@Override
	public Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException {
		if (flavor.equals(FLAVOR)) {
			// Hands out this same object rather than a copy, so the receiver shares its state.
			return this;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	/**
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return FLAVORS;
	}

	/**
	 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(DataFlavor)
	 */
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(FLAVOR);
	}

	public PartsData getParts() {
		return parts;
	}

	public void setParts(PartsData pd) {
		parts = pd;
	}

	/**
	 * Returns true when a problem is found, and false when all checks pass. Any Throwable is
	 * printed and also counts as an error.
	 */
	public boolean verify() {
		try{
			boolean hasError = false;

			IInterpolatable prevMarker = getMerged();
			if (prevMarker != null) {
				//全て同じタイプのDrawDataであるか確認
				ArrayList list = collectDrawData();
				// Every flattened draw-data entry must have the same class as the first leaf. The
				// list includes that leaf, which matches itself.
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					IDrawData marker = (IDrawData) iterator.next();
					if (prevMarker.getClass() != marker.getClass()) {
						System.err
							.printf(
								"verify error : not same type entry : %s != %s\t\t\t\t\t@@DrawDataCreator\n",
								prevMarker.getClass(),
								marker.getClass());
						hasError |= true;
					}
				}

				if (prevMarker instanceof DDMorph) {
					DDMorph firstMarker = (DDMorph) prevMarker;
					BasicMorph firstSrcMapping = firstMarker.getSrcMapping();
					BasicMorph firstDstMapping = firstMarker.getDstMapping();

					for (Iterator iterator = list.iterator(); iterator.hasNext();) {
						// The type check above only logs and does not stop, so a mixed list throws
						// ClassCastException here. The catch below turns that into true.
						DDMorph marker = (DDMorph) iterator.next();

						// Textures are compared by reference, not by equals.
						if (firstMarker.getSrcTexture()
							!= marker.getSrcTexture()) {
							System.err.printf(
								"verify error : not same texture : %s \t\t\t\t\t@@DrawDataCreator\n",
								getDrawData());
							hasError |= true;

						}
						hasError |=
							verifyMorphPair(
								firstSrcMapping,
								marker.getSrcMapping(),
								"SrcMapping");
						hasError |=
							verifyMorphPair(
								firstDstMapping,
								marker.getDstMapping(),
								"DstMapping");
					}

				}

			} else {
				System.err.printf(
					"verify error : first entry of DrawDataCreator is null : %s\t\t\t\t\t@@DrawDataCreator\n",
					getDrawData());
				hasError |= true;
			}

			return hasError;
		}catch(Throwable e){
			e.printStackTrace();
			return true;
		}
	}

	private boolean verifyMorphPair(BasicMorph first, BasicMorph second , String pairName){
			// Reports a mismatch when either pointCount() or the length of getPoints() differs
			// between the two morphs.
			if (first.pointCount() != second.pointCount())  {
				System.err.printf("verify error : not same point count(%s) : %s\t\t\t\t\t@@DrawDataCreator\n",pairName , getId());
			  return true;
			}
			if (first.getPoints().length != second.getPoints().length) {
				System.err.printf("verify error : not same point count(%s) : %s\t\t\t\t\t@@DrawDataCreator\n",pairName , getId());
				return true;
			}
			return false;
	}
		
	public ISourceRegion getSourceRegion(){
		// Throws ClassCastException if a different type was stored under this key.
		return (ISourceRegion) getOption(SOURCE_REGION_OPTION_KEY);
	}
	
	public void setSourceRegion(ISourceRegion region){
		putOption(SOURCE_REGION_OPTION_KEY , region);
	}
}
