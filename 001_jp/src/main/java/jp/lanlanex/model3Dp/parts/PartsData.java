/*
 * Holds one model part: its ID, short and local names, editor order, sketch, lock and visibility
 * flags, edit color, and two ordered arrays of draw-data and base-data creators. Every creator
 * added, inserted, copied in or read from XML is pointed back at this object through setParts or
 * setPartsData. Export goes through writeV2Data, which turns creators into V2 draw and base
 * records and records base IDs in maps kept as properties on the shared BinaryWriter, so the maps
 * build up across every part written with that writer. readFrom writes the records directly, while
 * createAvatarPartsItem also registers or crops textures and can pack them into one atlas with
 * rewritten UVs. XML read and write persist the state under a version number, and read fills or
 * derives fields that older versions lack.
 */
package jp.lanlanex.model3Dp.parts;

import java.awt.Color;
import java.awt.geom.NoninvertibleTransformException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import a.Translator;
import jp.telvifen.cubism.format.TextureItem;
import jp.telvifen.cubism.ui.layout.LayoutImage;
import jp.telvifen.cubism.ui.layout.LayoutResult;
import jp.telvifen.cubism.ui.layout.LayoutSettings;
import jp.telvifen.cubism.ui.layout.TextureLayout;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.cubism.ui.partstree.ExportOptions;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.binary.ObjectReader;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.grid.bezierGrid.BezierGrid;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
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
import jp.lanlanex.model3Dp.parts.draw.v2.PartDataBuilder;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugFlag;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.ListUtil;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class PartsData implements ObjectReader,Duplicable,XsSerializable {
  /**
   * Console tracing switch used by the static block and createAtlas; it is false, so those prints
   * stay off unless it is changed here.
   */
  static private boolean debug=false;
  static {
    // Prints the marker once at class load, and only when both the flag and developer mode are on.
    if (debug && DebugUtil.isDeveloperMode()) {
      System.out.println(" < DEBUG : jp.lanlanex.model3Dp.parts.PartsData > ");
    }
  }
  
  /**
   * Leaves every field at its declared default; copy() fills the instance afterwards through
   * setValue.
   */
  public PartsData() {
  }

  public PartsData(
    IDa.PartsData _partsData, String _partsShortName
    , String _localName, int _defaultOrder
    ){
    // Delegates with isSketch false, so parts built this way are never sketches unless setSketch
    // is called later.
    this(_partsData,_partsShortName,_localName,_defaultOrder,false);
  }
  
  public PartsData(
    IDa.PartsData _partsData, String _partsShortName
    , String _localName, int _defaultOrder, boolean isSketch
    ){
    // Creator arrays stay empty here and are filled later through the add and insert methods.
    partsData      = _partsData ;
    partsShortName = _partsShortName ;
    localName      = _localName ;
    defaultOrder   = _defaultOrder ;
    sketch         = isSketch ;
  }
  
  // 属性値
  IDa.PartsData partsData ;
  /**
   * Persisted from version 1004; older files derive it from partsTable, falling back to
   * partsData's text.
   */
  String partsShortName;
  /**
   * Persisted from version 1006; older files take the third partsTable column, falling back to the
   * short name.
   */
  String localName;

  /**
   * Stays 500 unless a constructor sets it or a file of version 1007 or later supplies it.
   */
  int defaultOrder = 500;
  
  /**
   * パーツをスケッチとして扱う場合はtrueに設定する。
   */
  boolean sketch = false;
  
  /**
   * Array order is the export and XML order; files older than version 1001 stored it reversed, so
   * read flips it.
   */
  DrawDataCreator[]  drawDataCreators = new DrawDataCreator[0];
  
  private IBaseDataCreator[] baseDataCreators = new IBaseDataCreator[0];

  /**
   * Raw list of IDs, persisted from version 1002; addLockedID does not check for duplicates, so
   * one ID can appear more than once.
   */
  private ArrayList lockedIDs=new ArrayList();

  /**
   * IDs of draw or base data that writeV2Data leaves out of the export; persisted from version
   * 1009.
   */
  private ArrayList invisibleIDs=new ArrayList();
  
  /**
   * Both flags are persisted from version 1005; visible false removes every child from export when
   * the writer has KEY_REMOVE_INVISIBLE_PART set.
   */
  boolean locked=false;
  boolean visible=true;
  
  /**
   * The getter, the setter and read all replace a null here with LDColor.DEFAULT.
   */
  LDColor editColor = new LDColor(Color.BLACK);
  
  /**
   * Version of the XML last read into this object, 0 for a new one; write always stores 1010
   * whatever this holds.
   */
  transient int version;
  
  // コピーする
  public PartsData copy() {
    // Builds an empty instance and fills it from this one, so the copy's creators are re-parented
    // to the copy by setValue.
    PartsData o = new PartsData();
    o.setValue(this);
    return o;
  }
 
  // 他のPartsDataからデータをコピーする
  @Override
  public void setValue(Object _source){
    // Any argument that is not a PartsData throws ClassCastException here.
    final PartsData source = (PartsData) _source;
    
    // IDs, names and the edit color below are shared by reference with the source.
    partsData      = source.partsData ;
    partsShortName = source.partsShortName ;
    localName      = source.localName ;
    defaultOrder   = source.defaultOrder ;
    sketch         = source.sketch;
    
    // The loops at the end point every creator in these arrays at this object, so any creator
    // instance also held by the source is re-parented too.
    drawDataCreators = (DrawDataCreator[])    
        ArrayUtil.shallowCloneArray(source.drawDataCreators);
    baseDataCreators = (IBaseDataCreator[])
        ArrayUtil.shallowCloneArray(source.baseDataCreators);
    locked=source.locked;
    visible=source.visible;
    version=source.version;
    // New list objects, so adding or removing IDs on either part leaves the other's list alone;
    // the ID elements themselves are shared.
    lockedIDs=new ArrayList(source.lockedIDs);
    invisibleIDs=new ArrayList(source.invisibleIDs);
    editColor=source.editColor;
    // Re-parenting is needed because each creator resolves its owning part through the reference
    // set here.
    for (int i = 0; i < drawDataCreators.length; i++) {
      drawDataCreators[i].setParts(this);
    }
    for (int i = 0; i < baseDataCreators.length; i++) {
      baseDataCreators[i].setPartsData(this);
    }
  }
  
  // 更新する
  public void refresh() {
    // Draw creators update their entries before base creators refresh.
    for (int i = 0; i < drawDataCreators.length; i++) {
      drawDataCreators[i].updateEntries();
    }
    for (int i = 0; i < baseDataCreators.length; i++) {
      baseDataCreators[i].refresh();
    }
  }
  
  public IDa.PartsData getPartsData() { return partsData; }
  public void setPartsData(IDa.PartsData _partsData) { partsData=_partsData; }
  
  // 同じDataIdになるデータを持ってるか
  public boolean hasDataFor(ID _id) {
    // DrawDataの場合はDrawDataチェック
    if (_id instanceof IDa.DrawData) {
      // Compares each creator's reported ID with equals; an ID that is neither a draw nor a base
      // ID always gives false.
      for (int i = 0; i < drawDataCreators.length; i++) {
        if(drawDataCreators[i].getDrawData().equals(_id)) return true;
      }
      return false;
    }
    // BaseDataの場合はBaseDataチェック
    else if (_id instanceof IDa.BaseData) {
      for (int i = 0; i < baseDataCreators.length; i++) {
        if(baseDataCreators[i].getCreateBaseData().equals(_id)) return true;
      }
      return false;
    }
    return false;
  }

  public boolean isEmpty(){
    // Only the two creator arrays count; locked and invisible ID lists do not affect emptiness.
    if(drawDataCreators.length>0) return false;
    if(baseDataCreators.length>0) return false;
    return true;
  }
  
  // 要素管理

  // 追加
  public int addDrawDataCreator(DrawDataCreator _drawDataCreator) {
    // The parent is set before the array grows; the array is then replaced by the one ArrayUtil
    // returns.
    _drawDataCreator.setParts(this);
    drawDataCreators = (DrawDataCreator[])
        ArrayUtil.appendElement(drawDataCreators, _drawDataCreator);
    // The check's result is ignored; it only runs verify on each draw creator when DebugFlag is
    // on.
    if(DebugFlag.enabled) checkDrawDataChanged();
    // Returns the new element's index, the old length: with three creators the new one is at 3.
    return drawDataCreators.length - 1;
  }

  // 挿入
  public void insertDrawDataCreator(DrawDataCreator _drawDataCreator,int index) {
    _drawDataCreator.setParts(this);
    drawDataCreators = (DrawDataCreator[])
      ArrayUtil.insertElement(drawDataCreators,_drawDataCreator,index);
    if(DebugFlag.enabled) checkDrawDataChanged();
  }
  // IDでドローデータを検索
  public int indexOfDrawData(IDa.DrawData _id) {
    // First match wins; -1 when no creator produces that draw ID.
    for (int i = 0; i < drawDataCreators.length; i++) {
      if(drawDataCreators[i].getDrawData().equals(_id)) {
        return i;
      }
    }
    return -1;
  }

  // IDでドローデータを検索
  public DrawDataCreator findDrawDataCreator(ID id) {
    // Same search as indexOfDrawData, but returns the creator itself, or null when none matches.
    for (int i = 0; i < drawDataCreators.length; i++) {
      if(drawDataCreators[i].getDrawData().equals(id)) {
        return drawDataCreators[i];
      }
    }
    return null;
  }
  
  // 数取得
  public int getDrawDataCount() {
    return drawDataCreators.length;
  }
  
  // 削除
  public int removeDrawDataCreator(IDa.DrawData _id) {
    // Removes only the first match and returns its former index; the removed creator keeps its
    // parent reference.
    for (int i = 0; i < drawDataCreators.length; i++) {
      if(drawDataCreators[i].getDrawData().equals(_id)) {
        drawDataCreators = (DrawDataCreator[])
            ArrayUtil.removeAt(drawDataCreators, i);
        return i;
      }
    }
    if(DebugFlag.enabled) checkDrawDataChanged();
    return -1;
  }

  // 取得
  public DrawDataCreator[] getDrawDataCreators() {
    // Returns the field itself, so writing into this array changes this part.
    return drawDataCreators;
  }

  // クローン取得
  public DrawDataCreator[] copyDrawDataCreators() {
    if(DebugFlag.enabled) checkDrawDataChanged();
    // Unlike getDrawDataCreators, hands out the result of ArrayUtil.copyObjectArray rather than
    // the field.
    return (DrawDataCreator[]) ArrayUtil.copyObjectArray(drawDataCreators);
  }

  // 要素管理 basedata

  // 追加
  public int addBaseDataCreator(IBaseDataCreator _baseDataCreator) {
    // Base creators are parented through setPartsData, the counterpart of setParts for draw
    // creators.
    _baseDataCreator.setPartsData(this);
    baseDataCreators = (IBaseDataCreator[])
        ArrayUtil.appendElement(baseDataCreators, _baseDataCreator);
    if(DebugFlag.enabled) checkDrawDataChanged();
    // Returns the appended index, equal to the previous array length.
    return baseDataCreators.length - 1;
  }
  
  // 挿入
  public void insertBaseDataCreator(IBaseDataCreator _baseDataCreator,int index) {
    _baseDataCreator.setPartsData(this);
    baseDataCreators = (IBaseDataCreator[])
        ArrayUtil.insertElement(baseDataCreators, _baseDataCreator,index);
    if(DebugFlag.enabled) checkDrawDataChanged();
  }
  
  // クローン取得
  public IBaseDataCreator[] copyBaseDataCreators() {
    if(DebugFlag.enabled) checkDrawDataChanged();
    // Hands out ArrayUtil.copyObjectArray's result rather than the field.
    return (IBaseDataCreator[]) ArrayUtil.copyObjectArray(baseDataCreators);
  }

  // 取得
  public IBaseDataCreator[] getBaseDataCreators() {
    // Returns the live field, not a copy.
    return baseDataCreators;
  }

  // 削除
  public int removeBaseDataCreator(IDa.BaseData _id) {
    // Removes the first creator whose produced base ID matches and returns its old index, or -1.
    for (int i = 0; i < baseDataCreators.length; i++) {
      if(baseDataCreators[i].getCreateBaseData().equals(_id)) {
        baseDataCreators = (IBaseDataCreator[])
            ArrayUtil.removeAt(baseDataCreators, i);
        return i;
      }
    }
    if(DebugFlag.enabled) checkDrawDataChanged();
    return -1;
  }

  public int indexOfBaseData(IDa.BaseData baseData){
      // Matches on the ID the creator produces, not on the parent base ID it uses.
      for (int i = 0; i < baseDataCreators.length; i++) {
        if(baseDataCreators[i].getCreateBaseData().equals(baseData)) {
          return i;
        }
      }
      return -1;
  }
  
  // IDでベースデータを検索
  public IBaseDataCreator findBaseDataCreator(IDa.BaseData _id) {
    // Returns the first creator producing this base ID, or null.
    for (int i = 0; i < baseDataCreators.length; i++) {
      if(baseDataCreators[i].getCreateBaseData().equals(_id)) {
        return baseDataCreators[i];
      }
    }
    return null;
  }
  
  // オーバーライドメソッド
  
  @Override
  public String toString() {
    // String concatenation gives "null" when partsData is null instead of throwing.
    return "" + getPartsData();
  }

  ///// ReadFromメソッド //////
  
  @Override
  public void readFrom(BinaryWriter writer) throws IOException {
    // Writes this part to the binary stream in a fixed order: locked bit, visible bit, partsData,
    // base list, draw list; a reader must consume them in the same order.
    ParamLookup paramMapper = (ParamLookup)writer.getProperty("KEY_PARAM_MAP");
    ArrayList baseDataList = new ArrayList();
    ArrayList drawDataList = new ArrayList();
    // Conversion runs first so both lists are filled before they are written; it also updates the
    // shared texture and base-ID maps on the writer.
    writeV2Data(writer,baseDataList,drawDataList,paramMapper);
    writer.writeBit(locked);
    writer.writeBit(visible);
    writer.writeObject(partsData);
    writer.writeObject(baseDataList);
    writer.writeObject(drawDataList);
  }

  private void writeV2Data(BinaryWriter writer,ArrayList baseDataList,ArrayList drawDataList,ParamLookup paramMapper) {
    try {
      // Option flags read from the writer; sketch parts are removed by default, everything else is
      // kept unless requested.
      final boolean removeInvisibleDraw = writer.getBoolean("KEY_REMOVE_INVISIBLE_DRAW", false);
      final boolean useVector = writer.getBoolean("KEY_EXPORT_VECTOR", false);
      final boolean removeInvisibleParts = writer.getBoolean("KEY_REMOVE_INVISIBLE_PART", false);
      final boolean removeSketchParts = writer.getBoolean("KEY_REMOVE_SKETCH_PARTS", true);
      
      // A texture manager must be registered on the writer; without one the method throws, and the
      // catch rethrows it unchanged.
      TextureManager textureManager =(TextureManager) writer.getProperty(TextureManager.clientPropertyKey);
      if (textureManager == null) {
        throw new Exception(Translator.tr2("CUBI-1279"));
      }
      
      // Created on the first part that needs it and stored back, so every part written with this
      // writer appends to one texture list.
      ArrayList textureList = (ArrayList) writer.getProperty("KEY_TEXTURE_RESOURCES_2");
      if (textureList == null) {
        textureList = new ArrayList();
        writer.setProperty("KEY_TEXTURE_RESOURCES_2", textureList);
      }
      
      // Both maps act as sets with key equal to value: usingBases gathers base IDs that data
      // points to, exportedBases gathers base IDs actually written.
      HashMap usingBases = (HashMap) writer.getProperty("KEY_USING_BASE_DATA_ID_MAP");
      HashMap exportedBases = (HashMap) writer.getProperty("KEY_EXPORTED_BASE_DATA_ID_MAP");
      if (usingBases == null) {
        usingBases = new HashMap();
        writer.setProperty("KEY_USING_BASE_DATA_ID_MAP", usingBases);
      }
      if (exportedBases == null) {
        exportedBases = new HashMap();
        writer.setProperty("KEY_EXPORTED_BASE_DATA_ID_MAP", exportedBases);
      }
      
      // A skipped part writes no draw or base records and registers no IDs, though readFrom still
      // writes its flags and partsData.
      boolean skipChildren=false;
      if( removeInvisibleParts && !isVisible()){
        skipChildren = true;
      }
      if(isSketch() && removeSketchParts){
        skipChildren = true;
      }
      if(!skipChildren){
        // 描画データ
        for (int i = 0; i < drawDataCreators.length; i++) {
          // The output type is chosen from the first leaf of the creator's interpolatables.
          IInterpolatable baseData = UtModel.findFirstLeaf(drawDataCreators[i].getInterpolatables());
 
          boolean skipInvisibiles = false;
          // 非表示idリストに含まれてればスキップ
          if(isInvisibleID(drawDataCreators[i].getDrawData())) {
            skipInvisibiles = true;
          }
          // モーフはテクスチャとして出力
          else if (baseData instanceof DDMorph) {
            // Morph data is exported as a texture record that PartDataBuilder fills, using the
            // texture manager and shared list.
            DDTextureV2 o = new DDTextureV2();
            PartDataBuilder.fillDrawData(drawDataCreators[i],textureManager, textureList, o, null);
            drawDataList.add(o);
          }
          // DDVector対応&&出力する時
          else if (useVector && baseData instanceof DDPointShapeFill) {
            // Point-shape fills export as paths only when vector export is on; otherwise they
            // reach the unsupported branch.
            DDPathV2 o = DDPathV2.create(drawDataCreators[i],paramMapper);
            drawDataList.add(o);
          }
          else {
            // Unsupported types produce no record and are reported once, but since the invisible
            // flag stays false their base ID is still registered below.
            DebugUtil.printOnce("Not supported data :: " + baseData.getClass().getSimpleName()
              + " PartsData#writeV2()");
          }
          
          // Runs for every creator not on the invisible list, converted or not.
          if (!skipInvisibiles) {
            IDa.BaseData baseID = drawDataCreators[i].getBaseData();
            usingBases.put(baseID,baseID);
          }
        }
      }
  
      if(!skipChildren){
        // ベースデータ
        for (int i = 0; i < baseDataCreators.length; i++) {
          // Base output is chosen from the first leaf as well, checked against the creator entry
          // types.
          IInterpolatable baseData = UtModel.findFirstLeaf(baseDataCreators[i].getInterpolatables());
          
          boolean skipInvisibiles = false;
          // 非表示idリストに含まれてればスキップ
          if(isInvisibleID(baseDataCreators[i].getCreateBaseData())) {
            skipInvisibiles = true;
            // Printed to standard output unconditionally, unlike the debug-gated traces.
            System.out.printf("skip invisible :: %s\t\t\t\t\t@@PartsData\n",baseDataCreators[i]);
          }
          // アフィン
          else if (baseData instanceof BDAffineCreatorEnt) {
            BDAffineV2 vo = new BDAffineV2();
            // The affine branch assumes a BDAffineCreatorEnt leaf means the creator itself is a
            // BDAffineCreator; otherwise the cast throws.
            PartDataBuilder.fillAffine((BDAffineCreator) baseDataCreators[i],vo, null);
            baseDataList.add(vo);
          }
          // Transform
          else if (baseData instanceof BDTransformCreatorEnt) {
            Model model = (Model) writer.getProperty("KEY_MODEL");
            BDTransformCreatorEnt transformBaseData = (BDTransformCreatorEnt) baseData;
            int row = transformBaseData.getTransformCol();
            int col = transformBaseData.getTransformRow();
            // Both grid sizes must be at least BezierGrid.defaultOrder or the whole export aborts.
            if (row < BezierGrid.defaultOrder || col < BezierGrid.defaultOrder)
              throw new RuntimeException("Illegal state :_");

            BDBoxGridV2 gridBaseData = new BDBoxGridV2();
            PartDataBuilder.fillBoxGrid((BDTransformCreator) baseDataCreators[i]
              , row, col, gridBaseData, null);
            baseDataList.add(gridBaseData);
          } else {
            // Unknown base types are reported once on standard error and also passed to
            // writer.addString, without producing a record.
            DebugUtil.printErrOnce("skip base data :: " + baseData.getClass().getSimpleName()
              + " PartsData#writeV2()");
            writer.addString("skip base data :: " + baseData.getClass().getSimpleName()
              + " PartsData#writeV2() ");
          }
          // Every non-invisible base creator registers the ID it produces as exported, and its
          // parent ID as used unless that is the IDa.BaseData.BASE_DATA constant.
          if (!skipInvisibiles) {
            IDa.BaseData exportBaseID = baseDataCreators[i].getCreateBaseData();
            IDa.BaseData usingBaseID  = baseDataCreators[i].getBaseData();
            exportedBases.put(exportBaseID,exportBaseID);
            if (!usingBaseID.equals(IDa.BaseData.BASE_DATA)) {
              usingBases.put(usingBaseID, usingBaseID);
            }
          }
        }
      }
      
    } catch (Throwable t) {
      // Rethrows the original throwable, checked or not, without wrapping, so callers see its real
      // type even though no checked exception is declared.
      throw sneakyThrow(t);
    }
  }  
  
  /**
   * Runs the same conversion as readFrom, then places textures into resources according to the
   * export mode and builds an AvatarPartsItem from the lists.
   */
  public AvatarPartsItem createAvatarPartsItem(BinaryWriter writer
      ,ArrayList resources,ParamLookup paramLookup
      ,ExportOptions e
      ) {
    try {
      
      TextureManager textureManager =(TextureManager) writer.getProperty(TextureManager.clientPropertyKey);
      if (textureManager == null) {
        throw new Exception(Translator.tr2("CUBI-1279"));
      }
      
      // v2データ作成
      ArrayList baseDataList = new ArrayList();
      ArrayList drawDataList = new ArrayList();
      
      writeV2Data(writer, baseDataList, drawDataList,paramLookup);
      
      // テクスチャ配置
      ArrayList v1Textures = (ArrayList)writer.getProperty("KEY_TEXTURE_RESOURCES_2");
      for (int i = 0; i < drawDataList.size(); i++) {
        IDrawDataV2 draw = (IDrawDataV2)drawDataList.get(i);
        if( draw instanceof DDTextureV2){
          DDTextureV2 texture = (DDTextureV2)draw;
          // SOURCE_TEXTURE calls registerTexture, CLIP_TEXTURES and AUTO_LAYOUT call cropTexture;
          // any other mode aborts the export.
          switch( e.getMode() ){
          case SOURCE_TEXTURE :
            {
              texture.registerTexture(textureManager, v1Textures,resources);
            }
            break;
          case CLIP_TEXTURES :
          case AUTO_LAYOUT :
            {
              texture.cropTexture(textureManager, v1Textures,resources);
            }
            break;
          default :
            throw new RuntimeException(
                "Illegal state :_"+e.getMode());
          }
        }
      }
      
      // Only AUTO_LAYOUT goes on to pack resources into an atlas, after every texture record has
      // placed its image in resources.
      switch( e.getMode() ){
      case CLIP_TEXTURES :
      case SOURCE_TEXTURE :
        break;
      case AUTO_LAYOUT : 
        createAtlas(resources, e, drawDataList);
        break;
      default :
        throw new RuntimeException(
            "Illegal state :_"+e.getMode());
      }
      
      // The returned item holds the part ID, both V2 lists and resources, which after AUTO_LAYOUT
      // holds only the atlas.
      return AvatarPartsItem.create(
        partsData
        ,drawDataList, baseDataList
        ,resources);
      
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }
  
  /**
   * Packs every image in resources into one atlas, maps each texture record's UVs into atlas
   * space, then replaces resources with the atlas alone. Each record's texNo must index resources
   * in its pre-atlas order.
   */
  private void createAtlas(ArrayList resources, ExportOptions e,
      ArrayList drawDataList) throws NoninvertibleTransformException {
    // 一枚絵ネームに変更して配置
    LDImage[] ls = new LDImage[resources.size()];
    for (int i = 0; i < ls.length; i++) {
      TextureItem item = (TextureItem)resources.get(i);
      ls[i] = item.getImage();
      LDImage ii = ls[i];
      // Appends to the image's own tag, so it builds up if the same image passes through here more
      // than once.
      ii.tag += "LDImage of( " + item.name+")";
    }
    LayoutSettings settings = new LayoutSettings();
    // Layout keeps 10 px between images and may grow up to the caller's maximum size.
    settings.setPadding(10);
    settings.setAutoExpand(true);
    settings.setMaxSize(e.getMaxSize());
    
    TextureLayout layout = new TextureLayout(settings,ls);
    // layoutAll gets 20 in auto-size mode and -1 otherwise.
    int padding = -1;
    if(e.isAutoSize()) 
      padding = 20;
    
    layout.layoutAll(padding);
    Bounds b = layout.getBounds();
    // The variable is reused as the 32 px alignment for the atlas size. Example: bounds 700 x 450
    // give ceil(700) = 700, and ceilAlign(700, 32) is 704 if it rounds up to a multiple of 32;
    // without auto size the maximum is used.
    padding=32;
    int size;
    if( e.isAutoSize() )
      size = DDTextureV2.ceilAlign((int)Math.ceil(Math.max(b.width,b.height))
          ,padding);
    else
      size = e.getMaxSize();
    
    LayoutResult result = layout.render(size,false,false);
    
    // DrawDataV2のテクスチャとUVを一枚画像版に変更
    for (int i = 0; i < drawDataList.size(); i++) {
      IDrawDataV2 draw = (IDrawDataV2)drawDataList.get(i);
      if( !(draw instanceof DDTextureV2)) continue;
      DDTextureV2 texture = (DDTextureV2)draw;

      // The image is found by the identity of the cropped image in resources; a texture the layout
      // did not place aborts the export.
      TextureItem tip = (TextureItem)resources.get(texture.getTexNo());
      LayoutImage  layoutItem = result.findItem( tip.getImage() );
      if( layoutItem == null ) 
        throw new RuntimeException("Illegal state :_");
      
      LDImage bi = tip.getImage();
      AffineMatrix m = layoutItem.getTransform().copy();
      AffineMatrix last = AffineMatrix.of(bi.getWidth(), bi.getHeight());
      
      // The composed matrix maps a UV in this texture's 0..1 space to the atlas's 0..1 space. It
      // first scales by the cropped image size to get pixels, then applies the layout placement,
      // then divides by the atlas size. If concatenate composes like
      // java.awt.geom.AffineTransform, the matrix added last acts first. Example: u = 0.5 on a 200
      // px wide image gives 100 px; placed at x = 300 that becomes 400 px; in a 1024 px atlas it
      // becomes 0.390625.
      AffineMatrix toNorm = AffineMatrix.of(
        1.0/result.getImage().getWidth()
        ,1.0/result.getImage().getHeight());
      AffineMatrix mx = new AffineMatrix();
      mx.concatenate(toNorm);
      mx.concatenate(m);
      mx.concatenate(last);
      
      // UVs are interleaved u,v pairs, so uvs.length/2 points are transformed in place and stored
      // back.
      float[] uvs = texture.getUvs();
      if(debug) {
        System.out.printf("#### %s\t\t\t\t\t@@DDTextureV2\n",texture.getDrawData());
        System.out.printf("-----------\tbefore\t\t\t@@DDTextureV2\n");
        printVertices(uvs);
      }
      mx.transform(uvs, 0, uvs, 0, uvs.length/2);
      texture.setUvs(uvs);
      // After packing only one texture remains, so every texture record points at index 0.
      texture.setTexNo(0);
      if(debug) {
        System.out.printf("\n-----------\tafter\t\t\t\t@@DDTextureV2\n");
        printVertices(uvs);
        System.out.printf("\n----------\t\t\t\t\t@@DDTextureV2\n");
      }
    }
    
    // The atlas becomes the single resource, built with a null first argument and the rendered
    // image; the earlier entries are dropped.
    TextureItem tip = new TextureItem(
      null
      ,result.getImage());
    tip.name += "created from( Atlas! )";
    resources.clear();
    resources.add(tip);
  }
  
  /**
   * Debug helper that prints each u,v pair and then the bounding rectangle collected by
   * updateBounds; it expects an even-length array.
   */
  public void printVertices(float[] vertices) {
    float[] ranges = {1,0};
    float[] rangey = {1,0};
    for (int i = 0; i < vertices.length; i+=2) {
      updateBounds(vertices[i  ], ranges);
      updateBounds(vertices[i+1], rangey);
      System.out.printf("%10.6f %10.6f   ",vertices[i], vertices[i+1]);
    }
    System.out.printf("\nrect [ LT %10.6f , %10.6f , RB %10.6f x %10.6f  wh(%10.6f,%10.6f)] "
      , ranges[0], rangey[0]
      , ranges[1], rangey[1]
      , ranges[1]-ranges[0]
      , rangey[1]-rangey[0]
      );
  }
  /**
   * Widens range to include f, with range[0] as the minimum and range[1] as the maximum.
   */
  void updateBounds(float f,float[] range) {
    if (f < range[0]) {
      range[0] = f;
    }
    if (f > range[1]) {
      range[1] = f;
    }
  }
 
  ///// XMLメソッド //////
  
  @Override
  public void read(XsReader reader, Element element) throws XmlSerializeException {
    // バージョン
    version = reader.readVersion(element);
    // PARTS_ID
    partsData = (IDa.PartsData) reader.readObject(element,"partsID");
          
    // Before 1000 the creators come from lists and the draw order is stored reversed; version 1000
    // stores arrays, still reversed; 1001 and later store arrays in export order.
    if (version < 1000) {
      // DrawDataList
      ArrayList drawDataList = (ArrayList) reader.readObject(element,"drawDataList");
      // 描画順序
      ArrayList drawOrderList = (ArrayList) reader.readObject(element,"drawOrderList");
      // ベースデータ
      ArrayList baseDataCreatorList = (ArrayList)reader.readObject(element,"baseCreatorList");
  
      drawDataCreators = (DrawDataCreator[]) 
          drawDataList.toArray(new DrawDataCreator[drawDataList.size()]);
      baseDataCreators = (IBaseDataCreator[])
          baseDataCreatorList.toArray(new IBaseDataCreator[baseDataCreatorList.size()]);

      ArrayUtil.reverseArray(drawDataCreators);
    } else if(version<1001){
      // ベースデータ
      baseDataCreators = (IBaseDataCreator[])
          reader.readObject(element,"baseCreator");
      drawDataCreators = (DrawDataCreator[]) 
            reader.readObject(element,"drawData");
      ArrayUtil.reverseArray(drawDataCreators);
    } else {
      baseDataCreators = (IBaseDataCreator[]) reader.readObject(element,"baseCreator");
      drawDataCreators = (DrawDataCreator[])  reader.readObject(element,"drawData");
      if(version>=1002){
        // Locked IDs exist only from 1002; older files keep whatever the list already holds.
        lockedIDs=(ArrayList) reader.readObject(element, "lockedID");
      }
    }
    
    // Parents are set only after both arrays are read, as in setValue.
    for (int i = 0; i < drawDataCreators.length; i++) {
      drawDataCreators[i].setParts(this);
    }
    for (int i = 0; i < baseDataCreators.length; i++) {
      baseDataCreators[i].setPartsData(this);
    }
    
    if(version>=1004){
      partsShortName=(String) reader.readObject(element, "partsShortName");
    } else {
      // The short name must be set before the local name, because getLocalNameFor falls back to
      // getPartsShortName.
      partsShortName = getShortName(partsData);
    }
    // Before 1005 locked and visible keep their current values, false and true on a new instance.
    if(version>=1005){
      locked=reader.readBoolean(element,"partsLocked");
      visible=reader.readBoolean(element,"partsVisible");
    }
    if(version>=1006){
      localName=(String)reader.readObject(element, "localName");
    } else {
      localName = getLocalNameFor(partsData);
    }
    if(version>=1007){
      defaultOrder = reader.readInt(element, "defaultOrder_forEditor");
    }
    if(version>=1008){
      sketch = reader.readBoolean(element,"isSketch");
    } else {
      // Before 1008 a part counts as a sketch only if its ID text equals the sketch row's ID in
      // partsTable.
      sketch = "PARTS_01_SKETCH".equals(partsData.toString());
    }
    if(version>=1009){
      invisibleIDs=(ArrayList) reader.readObject(element, "invisibleID");
    }
    if(version >=1010){
      editColor = (LDColor) reader.readObject(element, "partsEditColor");
    }
    // Covers files before 1010 and a stored null alike.
    if(editColor==null) {
      editColor = LDColor.DEFAULT;
    }
    if(DebugFlag.enabled) checkDrawDataChanged();
  }

  @Override
  public void write(XsWriter writer, Element element) {
    if(DebugFlag.enabled) checkDrawDataChanged();
    // Always writes 1010, the newest version read handles; a new field needs a higher number here
    // and a matching branch in read.
    writer.writeVersion(element, 1010);
    
    // ダミー親（ID管理のため)
    writer.writeObject(element,"partsDefID",new IDa.PartsDef("dummy_parts_"+partsData.toString()));
    // ID
    writer.writeObject(element,"partsID",partsData);
    
    // ベースデータ
    writer.writeObject(element,"baseCreator",baseDataCreators);
    // 描画順序
    writer.writeObject(element,"drawOrder",null);
    // 描画データ
    writer.writeObject(element,"drawData", drawDataCreators);
    // ロックIDリスト
    writer.writeObject(element,"lockedID",lockedIDs);
    // 非表示idリスト
    writer.writeObject(element,"invisibleID",invisibleIDs);
    
    // Every field read conditionally is always written, so a file written here takes the newest
    // branch of each version check.
    writer.writeObject(element,"partsShortName",partsShortName);
    
    writer.writeBoolean(element,"partsLocked",locked);
    writer.writeBoolean(element,"partsVisible",visible);
    
    writer.writeObject(element,"localName",localName);
    writer.writeInt(element,"defaultOrder_forEditor", defaultOrder);
    
    writer.writeBoolean(element, "isSketch", sketch);
    
    writer.writeObject(element, "partsEditColor", editColor);
  }
  
  public LDColor getEditColor() {
    // A null is replaced with the default and kept, so later reads see the same object.
    if(editColor==null) {
      editColor = LDColor.DEFAULT;
    }
    return editColor;
  }
  public void setEditColor(LDColor color) {
    if(color==null) {
      editColor = LDColor.DEFAULT;
    } else {
      editColor = color;
    }
  }
  
  // ショート変換
  String[][] partsTable = new String[][]{
    new String[]{"PARTS_01_FACE_001","FACE",Translator.tr2("CUBI-1280")}
  , new String[]{"PARTS_01_EYE_001","EYE",Translator.tr2("CUBI-1281")}
  , new String[]{"PARTS_01_EYE_BALL_001","EYE_BALL",Translator.tr2("CUBI-0685")}
  , new String[]{"PARTS_01_BROW_001","BROW",Translator.tr2("CUBI-1241")}
  , new String[]{"PARTS_01_MOUSE_001","MOUTH",Translator.tr2("CUBI-1282")}
  , new String[]{"PARTS_01_MOUTH_001","MOUTH",Translator.tr2("CUBI-1282")}
  
  , new String[]{"PARTS_01_NOSE_001","NOSE",Translator.tr2("CUBI-1283")}
  , new String[]{"PARTS_01_EAR_001","EAR",Translator.tr2("CUBI-1284")}
  , new String[]{"PARTS_01_HAIR_FRONT_001","HAIR_FRONT",Translator.tr2("CUBI-1285")}
  , new String[]{"PARTS_01_HAIR_SIDE_001","HAIR_SIDE",Translator.tr2("CUBI-1286")}

  , new String[]{"PARTS_01_HAIR_BACK_001","HAIR_BACK",Translator.tr2("CUBI-1287")}
  , new String[]{"PARTS_01_NECK","NECK",Translator.tr2("CUBI-1288")}
  , new String[]{"PARTS_01_BODY","BODY",Translator.tr2("CUBI-1289")}
  , new String[]{"PARTS_01_BACKGROUND","BACKGROUND",Translator.tr2("CUBI-1290")}
  , new String[]{"PARTS_01_SKETCH","SKETCH",Translator.tr2("CUBI-1291")}
  };
  
  
  // パーツからショート名変換
  private String getShortName(IDa.PartsData p) {
    // Exact match on the first partsTable column, e.g. PARTS_01_EYE_001 gives EYE; both the MOUSE
    // and the MOUTH rows give MOUTH, and an unknown ID returns its full text.
    String s = p.toString().intern();
    for (int i = 0; i < partsTable.length; i++) {
      if (partsTable[i][0].equals(s)) return partsTable[i][1];
    }
    return s;
  }

  private String getLocalNameFor(IDa.PartsData partsData2) {
    String s = partsData2.toString().intern();
    for (int i = 0; i < partsTable.length; i++) {
      if (partsTable[i][0].equals(s)) return partsTable[i][2];
    }
    // Unknown IDs fall back to the short name, which read sets before calling this.
    return getPartsShortName();
  }

  /**
   * Runs verify on every draw creator from creatorIterator without stopping early and returns true
   * if any call returned true.
   */
  public boolean checkDrawDataChanged(){
    Iterable<DrawDataCreator> iter = creatorIterator();
    boolean ret=false;
    for (DrawDataCreator c : iter) {
      ret |= c.verify();
    }
    return ret;
  }

  public void addLockedID(ID id) {
    // No duplicate check; the same ID can be added more than once.
    lockedIDs.add(id);
  }

  public void removeLockedID(ID id) {
    // Removes every occurrence, so duplicates added earlier all disappear at once.
    ListUtil.removeAll(lockedIDs, id);
  }
  public void clearLockedIDs() {
    lockedIDs.clear();
  }
  public boolean containsLockedID(ID id) {
    return lockedIDs.contains(id);
  }
  public ID[] getLockedIDs() {
    // Returns a new array, so changing it leaves the list alone.
    return (ID[]) lockedIDs.toArray(new ID[lockedIDs.size()]);
  }
  public int lockedIDCount() {
    return lockedIDs.size();
  }

  public void addInvisibleID(ID id) {
    invisibleIDs.add(id);
  }

  public void removeInvisibleID(ID id) {
    ListUtil.removeAll(invisibleIDs, id);
  }
  public void clearInvisibleIDs() {
    invisibleIDs.clear();
  }
  public boolean isInvisibleID(ID id) {
    // Equals-based lookup; writeV2Data calls it for every draw and base creator to decide what to
    // skip.
    return invisibleIDs.contains(id);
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
  
  public String getPartsShortName(){
    return partsShortName;
  }
  
  public void setPartsShortName(String sh){
    partsShortName =sh;
  }

  public String getLocalName() {
    return localName;
  }
  
  public void setLocalName(String s){
    localName =s;
  }
  public int getVersion() {
    return version;
  }

  public int getDefaultOrder() {
    return defaultOrder;
  }

  public void setDefaultOrder(int defaultOrder) {
    this.defaultOrder = defaultOrder;
  }

  public boolean isSketch() {
    return sketch;
  }

  public void setSketch(boolean isSketch) {
    this.sketch = isSketch;
  }

  public PartsIterable creatorIterator() {
    // Each call builds a new PartsIterable over this part.
    return new PartsIterable(this);
  }

  @Override
  public Object getValue() {
    // Returns a copy rather than this, so callers get their own arrays and ID lists.
    return copy();
  }

  // 検査例外をそのまま投げ直す
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    // The cast to T is unchecked, so t is thrown as it is; the declared return type lets callers
    // write throw sneakyThrow(t) to end a branch.
    throw (T) t;
  }

}
