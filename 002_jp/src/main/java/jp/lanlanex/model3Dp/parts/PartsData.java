/*
 * Keeps one part's draw-data creators and base-data creators, along with its IDs, names, lock and
 * visibility flags, and lists of locked and invisible IDs. Creators added through add, insert or
 * read get setParts(this), so each one can reach its owning part. read and write store the part as
 * versioned XML, and read fills in fields missing from older versions from nameTable or defaults.
 * write2 and toAvatarItem both run writeV22, which converts creators to V2 objects. writeV22 also
 * records IDs in maps kept as BinaryWriter properties, so several parts written with one writer
 * build up the same maps and texture list.
 */
package jp.lanlanex.model3Dp.parts;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

import i18n.CubismText;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.ParamResolver;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.grid.bezierGrid.BezierGrid;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.IDa$BaseData;
import jp.lanlanex.model3Dp.IDa$DrawData;
import jp.lanlanex.model3Dp.IDa$PartsData;
import jp.lanlanex.model3Dp.IDa$PartsDef;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelUtil;
import jp.lanlanex.model3Dp.parts.avatar.AvatarPartsItem;
import jp.lanlanex.model3Dp.parts.base.creator.BDAffineCreator;
import jp.lanlanex.model3Dp.parts.base.creator.BDTransformCreator;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDTransformCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.v2.BDAffineV2;
import jp.lanlanex.model3Dp.parts.base.v2.BDBoxGridV2;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.model3Dp.parts.draw.v2.DDPathV2;
import jp.lanlanex.model3Dp.parts.draw.v2.DDTextureV2;
import jp.lanlanex.model3Dp.parts.draw.v2.IDrawDataV2;
import jp.lanlanex.model3Dp.partsDef.IPartsDef;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugFlags;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.ListUtils;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;
import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.format.v2.Writer;

import org.jdom.Element;

/**
 * 1つのパーツを構成する描画データと
 * ベースデータの生成元を管理する
 */
public class PartsData implements XmlSerializable,Writer
{
	/**
	 * Holds an ID, not a definition object; files older than version 1003 store a whole IPartsDef,
	 * and read keeps only its getId().
	 */
	IDa$PartsDef partsDef=null;

	IDa$PartsData partsId;

	String shortName;

	String localName;

    /**
     * Files before version 1007 do not store this, so a part read from them keeps 500.
     */
    int defaultOrder=500; // 便宜的

	/**
	 * When true and the writer's KEY_REMOVE_SKETCH_PARTS is true (its default), writeV22 exports
	 * nothing from this part.
	 */
	boolean sketch=false; // sketch なら true

	/**
	 * Starts empty rather than null so every loop can skip a null check; each add, insert and
	 * remove reassigns it with ArrayUtil's result.
	 */
	private DrawDataCreator[] drawDataCreators=new DrawDataCreator[0];
	
	private PartsData[] childParts=new PartsData[0];
	
	private IBaseDataCreator[] baseDataCreators=new IBaseDataCreator[0];
	
	/**
	 * Raw list of ID values; addLockedId does not check for duplicates, and it is stored as
	 * "lockedID" from version 1002.
	 */
	private ArrayList lockedIds = new ArrayList();
    
    /**
     * writeV22 checks this list and skips any creator whose draw or base ID appears in it; stored
     * from version 1009.
     */
    private ArrayList invisibleIds = new ArrayList();
	
	boolean locked=false;
	
	boolean visible=true;
    
    UndoableColor editColor = new UndoableColor(Color.BLACK);
	
	/**
	 * Set only by read, so a part built in memory reports 0.
	 */
	transient int loadedVersion;
	
	
	// 立ち絵の名称から短縮名と長い名前を割り出すためのテーブル
	String[][] nameTable={
			{"PARTS_01_FACE_001","FACE",					CubismText.getText("CUBI-1280")},
			{"PARTS_01_EYE_001","EYE",						CubismText.getText("CUBI-1281")},
			{"PARTS_01_EYE_BALL_001","EYE_BALL",			CubismText.getText("CUBI-0685")},
			{"PARTS_01_BROW_001","BROW",					CubismText.getText("CUBI-1241")},
			{"PARTS_01_MOUSE_001","MOUTH",					CubismText.getText("CUBI-1282")},
			{"PARTS_01_MOUTH_001","MOUTH",					CubismText.getText("CUBI-1282")},
			{"PARTS_01_NOSE_001","NOSE",					CubismText.getText("CUBI-1283")},
			{"PARTS_01_EAR_001","EAR",						CubismText.getText("CUBI-1284")},
			{"PARTS_01_HAIR_FRONT_001","HAIR_FRONT",		CubismText.getText("CUBI-1285")},
			{"PARTS_01_HAIR_SIDE_001","HAIR_SIDE",			CubismText.getText("CUBI-1286")},
			{"PARTS_01_HAIR_BACK_001","HAIR_BACK",			CubismText.getText("CUBI-1287")},
			{"PARTS_01_NECK","NECK",						CubismText.getText("CUBI-1288")},
			{"PARTS_01_BODY","BODY",						CubismText.getText("CUBI-1289")},
			{"PARTS_01_BACKGROUND","BACKGROUND",			CubismText.getText("CUBI-1290")},
			{"PARTS_01_SKETCH","SKETCH",					CubismText.getText("CUBI-1291")},
		};
	
	
	/**
	 * Fields keep their defaults (order 500, visible, unlocked, not sketch, empty arrays) until
	 * read or the setters fill them.
	 */
	public PartsData()
	{}
	
	
	/**
	 * パーツインスタンスを新しく作成するコンストラクタ。
	 * @param partsDef
	 * @param partsId
	 * @param shortName
	 * @param localName
	 */
	public PartsData(IDa$PartsDef partsDef, IDa$PartsData partsId,String shortName,
			String localName,int defaultOrder)
	{
		// Delegates with sketch set to false.
		this(partsDef,partsId,shortName,localName,defaultOrder,false);
	}

	/**
	 * パーツインスタンスを新しく作成するコンストラクタ。
	 * @param partsDef
	 * @param partsId
	 * @param shortName
	 * @param localName
	 */
	public PartsData(IDa$PartsDef partsDef, IDa$PartsData partsId,
			String shortName,String localName,int defaultOrder,boolean sketch)
	{
		this.partsDef=partsDef;
		this.partsId=partsId;
		this.shortName=shortName;
		this.localName=localName;
        this.defaultOrder=defaultOrder;
		this.sketch=sketch;
	}
	
	/**
	 * このパートに含まれるDrawData, DataのCreatorを更新する。
	 */
	public void updateCreators()
	{
		// Refreshes all draw creators first, then all base creators.
		for(int i=0;i<drawDataCreators.length;i++){
			drawDataCreators[i].refresh4();
		}
		for(int i=0;i<baseDataCreators.length;i++){
			baseDataCreators[i].refresh3();
		}
	}
	


	
	public IDa$PartsData getPartsId()
	{
		return partsId;
	}
	
	public void setPartsId(IDa$PartsData partsId)
	{
		this.partsId = partsId;
	}

	
	/**
	 * 渡されたパラメータが自分に所属しているかどうか調べる
	 * 
	 */
	public boolean containsData(ID paramId)
	{
		// Draw IDs are compared with each creator's getDrawData() and base IDs with
		// getCreateBase(); an ID of any other type gives false without searching.
		if(paramId instanceof IDa$DrawData){
			for(int i=0;i<drawDataCreators.length;i++){
				if(drawDataCreators[i].getDrawData().equals(paramId))return true;
			}
			return false;
		}
		else if(paramId instanceof IDa$BaseData){
			for(int i=0;i<baseDataCreators.length;i++){
				if(baseDataCreators[i].getCreateBase().equals(paramId)){
					return true;
				}
			}
			return false;
		}
		else{
			return false;
		}
	}
	
    /**
     * Only the two creator arrays count; lock and invisible lists and names are ignored.
     */
    public boolean isEmpty()
    {
        if(drawDataCreators.length>0) return false;
        if(baseDataCreators.length>0) return false;
        return true;
    }
    

	
	/**
	 * @param drawDataCreator
	 */
	public int addDrawData(DrawDataCreator drawDataCreator)
	{
		// The owner link is set before appending; the returned index is the old length, so with
		// two creators already present this returns 2.
		drawDataCreator.setParts(this);
		drawDataCreators=(DrawDataCreator[])ArrayUtil.append(
				drawDataCreators,drawDataCreator);
        if(DebugFlags.enabled){
            onChanged();
        }
        return drawDataCreators.length-1;
	}
	
	public void insertDrawData(DrawDataCreator drawDataCreator, int index)
	{
		// Valid index range is whatever ArrayUtil.insert accepts; unlike addDrawData, nothing is
		// returned.
		drawDataCreator.setParts(this);
		drawDataCreators=(DrawDataCreator[])ArrayUtil.insert(
				drawDataCreators,drawDataCreator,index);
        if(DebugFlags.enabled){
            onChanged();
        }
	}
	
	/**
	 * Linear search returning the first match, or -1.
	 */
	public int indexOfDrawData(IDa$DrawData dd)
	{
		for(int i=0; i<drawDataCreators.length; i++){
			if(drawDataCreators[i].getDrawData().equals(dd)){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Accepts any ID but only compares it with getDrawData(), so base IDs never match; returns
	 * null when none does.
	 */
	public DrawDataCreator findDrawData(ID dataId)
	{
		for(int i=0; i<drawDataCreators.length; i++){
			if(drawDataCreators[i].getDrawData().equals(dataId)){
				return drawDataCreators[i];
			}
		}
		return null;
	}
	
	public int getDrawDataCount()
	{
		return drawDataCreators.length;
	}
	
	/**
	 * Removes only the first creator whose draw ID equals dd and returns its former index, or -1
	 * when none matched.
	 */
	public int removeDrawData(IDa$DrawData dd)
	{
		for(int i=0; i<drawDataCreators.length; i++){
			if(drawDataCreators[i].getDrawData().equals(dd)){
				drawDataCreators=(DrawDataCreator[])
					ArrayUtil.removeAt(drawDataCreators,i);
				return i;
			}
		}
        if(DebugFlags.enabled){
            onChanged();
        }
		return -1;
	}

	/**
	 * Returns the field itself, not the result of ArrayUtil.copy as getDrawDataCopy does.
	 */
	public DrawDataCreator[] getDrawDataArray()
	{
		return drawDataCreators;
	}

	public DrawDataCreator[] getDrawDataCopy()
	{
        if(DebugFlags.enabled){
            onChanged();
        }
		return (DrawDataCreator[])ArrayUtil.copy(drawDataCreators);
	}
	
	/**
	 * Unlike add and insert, this does not call setParts on the given creators.
	 */
	public void setDrawDataArray(DrawDataCreator[] ddc)
	{
		drawDataCreators=(DrawDataCreator[])ArrayUtil.copy(ddc);
        if(DebugFlags.enabled){
            onChanged();
        }
	}
	
	/**
	 * Same contract as addDrawData: the owner link is set first, and the new element's index is
	 * returned.
	 */
	public int addBaseData(IBaseDataCreator baseDataCreator)
	{
		baseDataCreator.setParts(this);
		baseDataCreators=(IBaseDataCreator[])ArrayUtil.append(
				baseDataCreators,baseDataCreator);
        if(DebugFlags.enabled){
            onChanged();
        }
        return baseDataCreators.length-1;
	}
	public void insertBaseData(IBaseDataCreator baseDataCreator, int index)
	{
		baseDataCreator.setParts(this);
		baseDataCreators=(IBaseDataCreator[])ArrayUtil.insert(
				baseDataCreators, baseDataCreator, index);
        if(DebugFlags.enabled){
            onChanged();
        }
	}
	
	public IBaseDataCreator[] getBaseDataCopy()
	{
        if(DebugFlags.enabled){
            onChanged();
        }
		return (IBaseDataCreator[])ArrayUtil.copy(baseDataCreators);
	}
	
	public IBaseDataCreator[] getBaseDataArray()
	{
		return baseDataCreators;
	}
	
	/**
	 * Matches on getCreateBase() and removes only the first hit, returning its former index or -1.
	 */
	public int removeBaseData(IDa$BaseData bd)
	{
		for(int i=0;i<baseDataCreators.length;i++){
			if(baseDataCreators[i].getCreateBase().equals(bd)){
				baseDataCreators=(IBaseDataCreator[])
					ArrayUtil.removeAt(baseDataCreators,i);
				return i;
			}
		}
        if(DebugFlags.enabled){
            onChanged();
        }
		return -1;
	}
	
	
	public int indexOfBaseData(IDa$BaseData bd)
	{
		for(int i=0; i<baseDataCreators.length; i++){
			if(baseDataCreators[i].getCreateBase().equals(bd)){
				return i;
			}
		}
		return -1;
	}
	
	
	public IBaseDataCreator findBaseData(IDa$BaseData dataId)
	{
		for(int i=0; i<baseDataCreators.length; i++){
			if(baseDataCreators[i].getCreateBase().equals(dataId)){
				return baseDataCreators[i];
			}
		}
		return null;
	}
	
	
	@Override
	public String toString()
	{
		// Concatenating with "" prints "null" when no partsId is set.
		return ""+getPartsId();
	}

	
	/**
	 * バージョン2のバイナリに保存する。
	 */
	@Override
	public void write2(BinaryWriter bw) throws Exception
	{
		// The resolver comes from the writer's "KEY_PARAM_MAP" property and is used only for path
		// conversion in writeV22.
		ParamResolver pr = (ParamResolver)bw.getProperty("KEY_PARAM_MAP");
		
		ArrayList baseData = new ArrayList();
		ArrayList drawData = new ArrayList();
		writeV22(bw, baseData, drawData, pr);
		// The fields go out in a fixed order: locked, visible, partsId, base list, draw list.
		bw.writeBit(locked);
		bw.writeBit(visible);
		bw.writeObject(partsId);
		bw.writeObject(baseData);
		bw.writeObject(drawData);
	}
	
	// 描画データとベースデータをV2形式に変換してリストに追加する
	private void writeV22(BinaryWriter bw, ArrayList baseData, ArrayList drawData, ParamResolver pr)
		throws Exception
	{
		
		bw.getBoolean("KEY_REMOVE_INVISIBLE_DRAW", false);
		// When bE is false, DDPointShapeFill data falls into the unsupported branch and is not
		// exported.
		boolean bE = bw.getBoolean("KEY_EXPORT_VECTOR", false);
		boolean bP = bw.getBoolean("KEY_REMOVE_INVISIBLE_PART", false);
		// bP defaults to false but bS to true, so sketch parts are dropped unless the writer says
		// otherwise.
		boolean bS = bw.getBoolean("KEY_REMOVE_SKETCH_PARTS", true);
		
		// テクスチャを書き込むために、テクスチャ管理マネージャが必要
		TextureManager tm = (TextureManager)bw.getProperty(TextureManager.CLIENT_PROPERTY_KEY);
		// Without a TextureManager property this throws before either list gets any entry.
		if(tm == null){
			throw new Exception(CubismText.getText("CUBI-1279"));
		}
		
		// テクスチャリソースの一覧を保持する領域
		ArrayList bl = (ArrayList)bw.getProperty("KEY_TEXTURE_RESOURCES_2");
		if(bl == null){
			bl = new ArrayList();
			bw.setProperty("KEY_TEXTURE_RESOURCES_2", bl);
		}
		
		// Both maps use each ID as key and value, acting as sets shared by all parts written with
		// this writer; usingBaseData gets the IDs that exported data refers to, and expBaseData
		// gets the base IDs this part exports.
		HashMap usingBaseData = (HashMap)bw.getProperty("KEY_USING_BASE_DATA_ID_MAP");
		HashMap expBaseData = (HashMap)bw.getProperty("KEY_EXPORTED_BASE_DATA_ID_MAP");
		if(usingBaseData == null){
			usingBaseData = new HashMap();
			bw.setProperty("KEY_USING_BASE_DATA_ID_MAP", usingBaseData);
		}
		if(expBaseData == null){
			expBaseData = new HashMap();
			bw.setProperty("KEY_EXPORTED_BASE_DATA_ID_MAP", expBaseData);
		}
		
		
		// 非表示パーツを出力しない設定で
		// パーツが非表示だったら全部出力しない
		boolean bPo = (bP==true && isVisible()==false);
		// スケッチパーツも設定により出力しない
		if(isSketch() && bS)bPo=true;
		
		if(!bPo){
		// Each draw creator is sorted by its interpolatable: IDs on the invisible list are
		// skipped, DDMorph becomes a DDTextureV2 registered against tm and bl, and
		// DDPointShapeFill becomes a DDPathV2 only when bE is set.
		for(int i=0; i<drawDataCreators.length; i++){
			IInterpolatable ip = ModelUtil.getInterpolatable(drawDataCreators[i].getInterpolatables());
			boolean skip = false;
			if(isInvisibleId(drawDataCreators[i].getDrawData())){
				skip = true;
			}
			else if(ip instanceof DDMorph){
				DDTextureV2 dt = DDTextureV2.create(drawDataCreators[i], tm, bl);
				drawData.add(dt);
			}
			else if(bE && ip instanceof DDPointShapeFill){
				DDPathV2 dp = DDPathV2.create(drawDataCreators[i], pr);
				drawData.add(dp);
			}
			else{
				// Other types are logged once and nothing is added to drawData.
				DebugUtil.printOnce("Not supported data :: "+ip.getClass().getSimpleName()+" PartsData#writeV2()");
			}
			// Every creator not on the invisible list records getDataId() in usingBaseData,
			// whether or not a V2 object was produced.
			if(!skip){
				IDa dataId = drawDataCreators[i].getDataId();
				usingBaseData.put(dataId, dataId);
			}
		}
		}
		
		
		if(!bPo){
		for(int i=0; i<baseDataCreators.length; i++){
			IInterpolatable ip = ModelUtil.getInterpolatable(baseDataCreators[i].getInterpolatables());
			boolean skip = false;
			
			if(isInvisibleId(baseDataCreators[i].getCreateBase())){
				skip = true;
				System.out.printf("skip invisible :: %s\t\t\t\t\t@@PartsData\n", baseDataCreators[i]);
			}
			else if(ip instanceof BDAffineCreatorEnt){
				// Assumes a creator whose interpolatable is a BDAffineCreatorEnt is a
				// BDAffineCreator; any other class throws ClassCastException.
				BDAffineV2 af= BDAffineV2.create((BDAffineCreator)baseDataCreators[i]);
				baseData.add(af);
			}
			else if(ip instanceof BDTransformCreatorEnt){
				Model model=(Model)bw.getProperty("KEY_MODEL");
				
				BDTransformCreatorEnt bc	= (BDTransformCreatorEnt)ip;
				
				int gCols=bc.getGridCols();
				int gRows=bc.getGridRows();
				
				// A grid with fewer columns or rows than BezierGrid.defaultOrder aborts the whole
				// write with a RuntimeException.
				if(gCols<BezierGrid.defaultOrder ||
				   gRows<BezierGrid.defaultOrder ){
					throw new RuntimeException("Illegal state :_");
				}
				
				BDBoxGridV2 boxgrid= BDBoxGridV2.create(
						(BDTransformCreator)baseDataCreators[i],
						gCols, gRows);
				baseData.add(boxgrid);
			}
			else{
				// Unsupported base data is logged once and also added to the writer's messages
				// through addString; it still reaches the map updates below.
				String msg = "skip base data :: "+ip.getClass().getSimpleName()+" PartsData#writeV2()";
				DebugUtil.errorOnce(msg);
				bw.addString("skip base data :: "+ip.getClass().getSimpleName()+" PartsData#writeV2() ");
			}
			
			if(skip){
				;
			}
			else{
				IDa baseId = baseDataCreators[i].getCreateBase();
				IDa baseDataId = baseDataCreators[i].getBaseDataId();
				
				// The creator's own base ID is marked as exported, and its parent ID as used
				// unless it is ROOT; a creator whose parent is ROOT adds an entry only to
				// expBaseData.
				expBaseData.put(baseId, baseId);
				if(! baseDataId.equals(IDa$BaseData.ROOT)){
					usingBaseData.put(baseDataId, baseDataId);
				}
			}
		}
		}
	}
	
	
	/**
	 * Avatar用のパーツ項目として書き出す。
	 */
	public AvatarPartsItem toAvatarItem(BinaryWriter bw,  ArrayList exporter, ParamResolver pr, boolean abakeTexture)
		throws Exception
	{
		// テクスチャを書き込むために、テクスチャ管理マネージャが必要
		TextureManager tm = (TextureManager)bw.getProperty(TextureManager.CLIENT_PROPERTY_KEY);
		if(tm == null){
			throw new Exception(CubismText.getText("CUBI-1279"));
		}
		
		
		ArrayList baseData = new ArrayList();
		ArrayList drawData = new ArrayList();
		// After this call "KEY_TEXTURE_RESOURCES_2" is set on the writer, so bl below is not null.
		writeV22(bw,baseData, drawData, pr);
		
		// テクスチャリソースの一覧を保持する領域
		ArrayList bl = (ArrayList)bw.getProperty("KEY_TEXTURE_RESOURCES_2");
		
		
		// Only DDTextureV2 entries get image handling; abakeTexture chooses baking over plain
		// registration, and both pass the exporter list.
		for(int i=0; i<drawData.size(); i++){
			IDrawDataV2 drbw = (IDrawDataV2)drawData.get(i);
			if(drbw instanceof DDTextureV2){
				DDTextureV2 tex = (DDTextureV2)drbw;
				if(abakeTexture){
					tex.bakeTexture(tm, bl, exporter);
				}
				else{
					tex.registerImage(tm, bl, exporter);
				}
			}
		}
		
		AvatarPartsItem api = AvatarPartsItem.create(partsId, drawData, baseData, exporter);
		
		return api;
	}

	
	@Override
	public void read(XmlReader xr, Element elm) throws XmlSerializeException
	{
		// The version read here picks every branch below; fields whose branch does not apply keep
		// their current values.
		loadedVersion=xr.parseVersion(elm);
		
		if(loadedVersion<1003){
			// A null definition leaves partsDef unchanged.
			IPartsDef parsDef = (IPartsDef)xr.readObject(elm,"partsDef");
			if(parsDef!=null)
				partsDef=parsDef.getId();
		}else{
			partsDef=(IDa$PartsDef)xr.readObject(elm,"partsDefID");
		}
		
		partsId=(IDa$PartsData)xr.readObject(elm,"partsID");
		
		// Before 1000 the creators were stored as lists and converted to arrays here; both this
		// branch and the next pass the draw array to ArrayUtil.normalize.
		if(loadedVersion<1000){
			ArrayList drawDataList =
				(ArrayList)xr.readObject(elm,"drawDataList");
			ArrayList drawOrderList =
				(ArrayList)xr.readObject(elm,"drawOrderList");
			
			ArrayList baseCreatorList =
				(ArrayList)xr.readObject(elm,"baseCreatorList");

			drawDataCreators=(DrawDataCreator[])drawDataList.toArray(
				new DrawDataCreator[drawDataList.size()]);

			baseDataCreators=(IBaseDataCreator[])baseCreatorList.toArray(
				new IBaseDataCreator[baseCreatorList.size()]);

			ArrayUtil.normalize(drawDataCreators);
		}
		else if(loadedVersion<1001){
			baseDataCreators = (IBaseDataCreator[])xr.readObject(elm,"baseCreator");
			drawDataCreators = (DrawDataCreator[])xr.readObject(elm,"drawData");
			ArrayUtil.normalize(drawDataCreators);
		}
		else{
			baseDataCreators = (IBaseDataCreator[])xr.readObject(elm,"baseCreator");
			drawDataCreators = (DrawDataCreator[])xr.readObject(elm,"drawData");
			// Locked IDs exist only from 1002; earlier files keep the current list.
			if(loadedVersion >= 1002){
				lockedIds = (ArrayList)xr.readObject(elm,"lockedID");
			}
		}
		
		//親パーツの設定と、各BDCの設定
		for(int i=0;i<drawDataCreators.length;i++){
			drawDataCreators[i].setParts(this);
		}
		for(int i=0;i<baseDataCreators.length;i++){
			baseDataCreators[i].setParts(this);
		}
		
		// This must follow the partsId read, since shortNameOf looks it up.
		if(loadedVersion>=1004){
			this.shortName = (String)xr.readObject(elm,"partsShortName");
		}
		else{
			this.shortName = shortNameOf(partsId);
		}
		
		// Older files keep the current locked and visible values, which are unlocked and visible
		// on a newly constructed part.
		if(loadedVersion>=1005){
			this.locked=xr.readBoolean(elm,"partsLocked");
			this.visible=xr.readBoolean(elm,"partsVisible");
		}
		
		if(loadedVersion>=1006){
			this.localName = (String)xr.readObject(elm,"localName");
		}
		else{
			// localNameOf falls back to getShortName, so shortName must already be set above.
			this.localName = localNameOf(partsId);
		}
        if(loadedVersion>=1007){
            this.defaultOrder = xr.readInt(elm, "defaultOrder_forEditor");
        }
		if(loadedVersion>=1008){
			this.sketch = xr.readBoolean(elm,"isSketch");
		}
		else{
			// Before 1008, a part counts as a sketch only when its ID string is exactly
			// "PARTS_01_SKETCH".
			this.sketch = "PARTS_01_SKETCH".equals(partsId.toString());
		}
        if(loadedVersion>=1009){
            invisibleIds = (ArrayList)xr.readObject(elm,"invisibleID");
        }
        if(loadedVersion>=1010){
            editColor = (UndoableColor)xr.readObject(elm,"partsEditColor");
        }
        if(DebugFlags.enabled){
            onChanged();
        }
	}
	

	@Override
	public void write(XsWriter xsw, Element elm) throws XmlSerializeException
	{
        if(DebugFlags.enabled){
            onChanged();
        }
		// Always writes version 1010 with every field, so a file this writes goes through the
		// newest branches of read.
		xsw.setVersionAttribute(elm,1010);
		xsw.writeObject(elm,"partsDefID",partsDef);
		xsw.writeObject(elm,"partsID",partsId);
		xsw.writeObject(elm,"baseCreator",baseDataCreators);
		
		// drawOrder は常に null を書く
		xsw.writeObject(elm,"drawOrder",null);
		xsw.writeObject(elm,"drawData",drawDataCreators);
		
		xsw.writeObject(elm,"lockedID",lockedIds);
        xsw.writeObject(elm,"invisibleID",invisibleIds);
		xsw.writeObject(elm,"partsShortName",shortName);
		xsw.writeBoolean(elm,"partsLocked",locked);
		xsw.writeBoolean(elm,"partsVisible",visible);
		xsw.writeObject(elm,"localName",localName);
        xsw.writeInt(elm,"defaultOrder_forEditor",defaultOrder);
		xsw.writeBoolean(elm,"isSketch",sketch);
        xsw.writeObject(elm,"partsEditColor",editColor);
	}
    
    
    public UndoableColor getEditColor() {
        return editColor;
    }

    public void setEditColor(UndoableColor editColor) {
        this.editColor = editColor;
    }

    /**
	 * IDと呼び名のテーブルから短縮名をとって来る
	 */
	private String shortNameOf(IDa$PartsData id){
		// Returns the short name from the first table row whose ID matches, or the ID string
		// itself; "PARTS_01_MOUSE_001" gives "MOUTH", while an ID not in the table is returned
		// unchanged.
		String istr=id.toString().intern();
		
		for(int i=0;i<nameTable.length;i++){
			if(nameTable[i][0].equals(istr))return nameTable[i][1];
		}
		
		//無ければそのまま
		return istr;
	}
	
	/**
	 * IDと呼び名のテーブルからユーザ向け名称をとって来る
	 */
	private String localNameOf(IDa$PartsData id){
		// Same lookup, returning the localized column, or the current shortName when no row
		// matches.
		String istr=id.toString().intern();
		
		for(int i=0;i<nameTable.length;i++){
			if(nameTable[i][0].equals(istr))return nameTable[i][2];
		}
		
		//無ければ短縮名
		return getShortName();
	}
	
	/**
	 * Empty here; the class calls it only when DebugFlags.enabled is true.
	 */
	public void onChanged()
	{
	}

    /**
     * 指定のDrawDataをロック状態にする
     */
    public void addLockedId(ID drawDataId)
    {
        // The same ID can be added more than once.
        lockedIds.add(drawDataId);
    }

    /**
     * 指定のDrawDataをロック解除する
     */
    public void removeLockedId(ID drawDataId)
    {
        ListUtils.removeMatching(lockedIds, drawDataId);
    }

    /**
     * 全てのロックを解除する
     */
    public void clearLockedIds()
    {
        lockedIds.clear();
    }
    
    public boolean containsLockedId(ID id)
    {
        return lockedIds.contains(id);
    }

    public ID[] getLockedIds()
    {
        return (ID[])lockedIds.toArray(new ID[lockedIds.size()]);
    }
    
	public int getLockedCount()
	{
	    return lockedIds.size();
	}
    
    
    public void addInvisibleId(ID drawDataId)
    {
        invisibleIds.add(drawDataId);
    }
    
    public void removeInvisibleId(ID drawDataId)
    {
    	ListUtils.removeMatching(invisibleIds, drawDataId);
    }
    
    public void clearInvisibleIds()
    {
        invisibleIds.clear();
    }
    
    public boolean isInvisibleId(ID drawDataId)
    {
    	// Membership uses List.contains, so IDs match by equals.
    	boolean res = invisibleIds.contains(drawDataId);
    	return res;
    }
    
    public boolean isLocked() {
        return locked;
    }
    
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    
    public boolean isVisible() {
        return visible;
    }
    
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    public String getShortName()
    {
        return shortName;
    }

    public void setShortName(String shortName)
    {
        this.shortName = shortName;
    }

    public String getLocalName()
    {
        return localName;
    }

    public void setLocalName(String localName)
    {
        this.localName = localName;
    }
    
    public int getLoadedVersion()
    {
        return loadedVersion;
    }

    public int getDefaultOrder()
	{
		return defaultOrder;
	}
    
    public void setDefaultOrder(int defaultOrder) {
        this.defaultOrder = defaultOrder;
    }

    public boolean isSketch() {
        return sketch;
    }

    public void setSketch(boolean sketch) {
        this.sketch = sketch;
    }

}
