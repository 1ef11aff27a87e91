/*
 * Holds the pivots that decide which draw data a part uses, together with its draw data ID and
 * target base data ID. findDrawData walks the pivots, interpolating Range pivots with a
 * ParamResolver and returning the first draw data it finds. setPivots and setPivot notify
 * listening pivots, rebuild the cached child list and stamp the modified time. read restores this
 * state from XML and links morphs. The object also acts as an undo snapshot and as a
 * drag/clipboard transferable.
 */
package jp.lanlanex.model3Dp.parts.draw.creator;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;

import jp.lanlanex.design.framework.update.Refreshable;
import jp.lanlanex.design.framework.update.UpdateListener;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.framework.range.ParamResolver;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.Interpolator;
import jp.lanlanex.model3Dp.IDa$BaseData;
import jp.lanlanex.model3Dp.IDa$DrawData;
import jp.lanlanex.model3Dp.ModelUtil;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.PartsHolder;
import jp.lanlanex.model3Dp.parts.PartsKey;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.ui.undo.ValueAccessor;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class DrawDataCreator implements PartsHolder , XmlSerializable ,
		java.awt.datatransfer.Transferable, ValueAccessor , Refreshable {
	/**
	 * Caches the IDs collected from the first pivot's Range. Null means the list is rebuilt on the
	 * next getChildList call.
	 */
	private ArrayList childList=null; // たまに書き換えるビルドイン

	protected transient PartsData parts;

	IInterpolatable pivots[]; // IDrawData or IRange
	IDa$DrawData drawData=null;
	IDa$BaseData targetBaseData=null;

	/**
	 * Holds the milliseconds of the last refresh and stays -1 until refresh is first called.
	 */
	long modifiedTime=-1; /* 変更時刻 */

	/**
	 * 組み込み後処理
	 */
	public void refresh4(){
		refreshAll(pivots);
	}

	/*
	 * ピボットに入っているIDrawDataを再帰的に無効化する
	 */
	public static void refreshAll(IInterpolatable[] pivots){
		for(int i=0;i<pivots.length;i++){
			IInterpolatable p=pivots[i];
			// Nested Ranges are descended into, so draw data at any depth is invalidated. Other
			// pivot types are skipped.
			if(p instanceof Range){
				refreshAll(((Range)p).getPivots());
			}	
			else if(p instanceof IDrawData){
				((IDrawData)p).invalidate();
			}
		}
	}

	/*
	 * @see ValueAccessor#getValue()
	 */
	 @Override
	 public Object getValue()throws UndoStateException {
		 // The snapshot is a new instance filled through setValue, so it gets its own copied pivot
		 // array and a fresh modified time.
		 DrawDataCreator dac=new DrawDataCreator(); 
		 dac.setValue(this);
		 return dac;
	 }

	/*
	 * @see ValueAccessor#setValue(Object)
	 */
	 @Override
	 public void setValue(Object value)throws UndoStateException {
		 DrawDataCreator dac=(DrawDataCreator)value;
		 this.drawData=dac.drawData;
		 this.targetBaseData=dac.targetBaseData;
		 // Going through setPivots rather than assigning the field also notifies listeners and
		 // rebuilds the child list.
		 this.setPivots(Interpolator.copyArray(dac.pivots));
	 }

	 public long getModifiedTime(){
		 return modifiedTime;
	 }

	@Override
	public void refresh(){
		modifiedTime=System.currentTimeMillis();

	}

	/**
	 * ピボットの入れ子の深さを返す
	 */
	public int getDepth(){
		int d=0;
		IInterpolatable a=pivots[0];

		// Only the first pivot at each level is followed. For example, Range→Range→draw data gives
		// 2. The loop stops after 1000 levels.
		for(int k=0;k<1000;k++){
			if(a instanceof Range){
				d++;
				a=((Range)a).getPivots()[0];
			}else{
				return d;
			}
		}
		return d;
	}

	/**
	 * 現在の自分をビルド済みのリスト
	 */
	public ArrayList getChildList(){
		if(childList==null){
			buildChildList();
		}
		return childList;
	}

	private void buildChildList(){
		// Reads pivots[0], so the pivot array must be non-empty. An empty collection is stored as
		// null, which makes getChildList rebuild it on every call.
		if(pivots[0] instanceof Range){
			ArrayList a=new ArrayList();
			((Range)pivots[0]).collectIds(a);
			childList=a.size()>0 ? a:null;
		}else{
			childList=new ArrayList();
		}
	}

	public boolean containsParam(ID$Param param){
		// Only Range pivots are checked, so a pivot that is draw data directly never matches a
		// parameter.
		for(int i=0;i<pivots.length;i++){
			if(pivots[i] instanceof Range)
				if(((Range)pivots[i]).containsParam(param))
					return true;
		}
		return false;
	}

	/* ----------------------------------------------------
	 * Instance
	  ---------------------------------------------------- */

	public static final DataFlavor drawDataFlavor=new DataFlavor(DrawDataCreator.class,"DrawDataCreator flavor");
	static DataFlavor flavors[]={
		drawDataFlavor};

	public DrawDataCreator(){
	}

	public DrawDataCreator(IDa$DrawData dd,IDa$BaseData tbd){
		targetBaseData=tbd;
		drawData=dd;
	}

	@Override
	public ID getId(){
		return drawData;
	}

	public IDa$DrawData getDrawData(){
		return drawData;
	}
	public void setDrawData(IDa$DrawData dd){
		drawData=dd;
	}
	@Override
	public String toString(){
		return "DrawDataCreator : "+getDrawData();
	}

	@Override
	public IInterpolatable[] getInterpolatables(){
		return pivots;
	}

	/** 合成した１つのインターフェースにして返す */
	public IInterpolatable getCombined(){
		return ModelUtil.combine(pivots);
	}

	public void setPivots(IInterpolatable[] pivots){
		this.pivots=pivots;
		updateListeners();
		buildChildList();
		refresh();
	}

	/**
	 * 指定したピボットを，指定したインデクスにセットする．
	 */
	public void setPivot(int index,IInterpolatable ia){
		pivots[index]=ia;
		// Unlike setPivots, only the newly set pivot is notified.
		if(ia instanceof UpdateListener)
			((UpdateListener)ia).onUpdate(this);
		buildChildList();
		refresh();
	}

	/**
	 * 一般的なパーツのベースデータ
	 */
	@Override
	public IDa$BaseData getBaseDataId(){
		return targetBaseData;
	}
	public void setTargetBaseData(IDa$BaseData dd){
		targetBaseData=dd;
		refresh();
	}

	/**
	 * パラメータに対応するキーを作成する
	 */
	@Override
	public PartsKey createKey(ParamResolver resolver){
		return findDrawData(resolver);
	}


	public IDrawData findDrawData(ParamResolver resolver){
		try{
			// Pivots are tried in order and the first one that yields draw data wins. A Range that
			// interpolates to null passes on to the next pivot.
			for(int i=0;i <pivots.length;i++){
				try{
					IInterpolatable ia=pivots[i];
					if(ia instanceof Range){
						Range ri=(Range)ia;

						IDrawData id=null;
						try{
							id=(IDrawData)ri.interpolate(resolver);
						}catch(Exception e){
							e.printStackTrace();
							// The interpolation is retried once. If the retry throws
							// CannotInterpolateException, the next pivot is tried; any other
							// exception makes the whole lookup return null.
							id=(IDrawData)ri.interpolate(resolver);
						}
						if(id!=null){
							return id;
						}
					}else if(ia instanceof IDrawData){
						return(IDrawData)ia;
					}else{
						// The outer handler catches this, so an unsupported pivot type gives the
						// caller null rather than an exception.
						throw new RuntimeException("Not supported value : "+ia);
					}

				}catch(jp.lanlanex.graphics.interpolate.CannotInterpolateException e){
					e.printStackTrace();
				}
			}
			return null;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/* ----------------------------------------------------
	 * Seriaize
	 ---------------------------------------------------- */
	public static int instanceCount=0;
	/**
	 * Version 1000以降は対象ベースデータのIDを保持する
	 */
	@Override
	public void read(XmlReader reader,Element element)throws XmlSerializeException{
		int version=reader.parseVersion(element);
		instanceCount++;

		drawData=(IDa$DrawData)reader.readObject(element,"drawDataID");
		pivots=(IInterpolatable[])reader.readObject(element,"pivots");

		// Files from version 1000 on store the target ID. Older files take it from the draw data
		// that the combined pivots produce.
		if(version>=1000){
			targetBaseData=(IDa$BaseData)reader.readObject(element,"targetBaseDataID");
		}
		// 旧フォーマット
		else{
			/* 描画データから対象ベースデータを取得する */
			targetBaseData=((IDrawData)ModelUtil.combine(pivots)).getTargetBaseData();
		}

		try{
			ArrayList pivots=ModelUtil.flatten(this.pivots);
			DDMorph cm=null;
			BasicMorph bm0=null;
			{
				// The first DDMorph found is the reference. Its primary morph is the base that
				// each later DDMorph's primary links to, and that every secondary uses as its base
				// morph.
				int len=pivots.size();
				for(int i=0;i < len;i++){
					IInterpolatable ia=(IInterpolatable)pivots.get(i);
					if(ia instanceof DDMorph){
						if(cm==null){
							cm=(DDMorph)ia;
							bm0=cm.getPrimaryMorph();
							bm0.setLinked(true);
							//セカンダリモーフィングを挿入
							cm.getSecondaryMorph().setLinked(true);
							cm.getSecondaryMorph().setBaseMorph(bm0);
						}
						else{
							BasicMorph primary=((DDMorph)ia).getPrimaryMorph();
							BasicMorph secondary=((DDMorph)ia).getSecondaryMorph();
							primary.setLinked(true);
							secondary.setLinked(true);
							primary.setLinkTarget((Object)bm0);
							secondary.setBaseMorph(bm0);
						}
					}
				}
			}
		}catch(Exception e){
			// Linking failures are reported once and swallowed, so reading still finishes.
			DebugUtil.errorOnce(
				"Error @ DrawDataCreator#read() :: %s",
				new Object[]{e.getMessage()});
		}
		// Same steps as setPivots except that refresh is not called, so the modified time is left
		// unchanged.
		buildChildList();
		updateListeners();
	}

	private void updateListeners(){
		for(int i=0;i<pivots.length;i++){
			if(pivots[i] instanceof UpdateListener)
				((UpdateListener)pivots[i]).onUpdate(this);
		}
	}

	@Override
	public void write(XsWriter writer,Element element)throws XmlSerializeException{
		// Always writes version 1000 with the target ID, so read takes the newer branch for
		// anything saved here.
		writer.setVersionAttribute(element,1000);
		writer.writeObject(element,"drawDataID",drawData);
		writer.writeObject(element,"pivots",pivots);
		writer.writeObject(element,"targetBaseDataID",targetBaseData);
	}

	@Override
	public Object getTransferData(java.awt.datatransfer.DataFlavor flavor)
	throws java.awt.datatransfer.UnsupportedFlavorException, java.io.IOException{
		if(flavor.equals(drawDataFlavor)){
			// The transfer hands out this instance itself, not a copy.
			return this;
		}else{
			throw new java.awt.datatransfer.UnsupportedFlavorException(flavor);
		}
	}

	@Override
	public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors(){
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor flavor){
		return flavor.equals(drawDataFlavor);
	}

	public PartsData getParts(){
		return parts;
	}

	public void setParts(PartsData pd){
		parts=pd;
	}

}
