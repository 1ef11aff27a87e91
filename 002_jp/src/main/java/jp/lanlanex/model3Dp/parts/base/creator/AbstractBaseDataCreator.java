/*
 * Base for creators that build a BaseData from pivots, where each pivot is an entry or a Range
 * that nests further pivots. setPivots is the hub: it binds every nested entry to this creator,
 * caches the parameter ids collected from a leading Range, and passes this creator to top-level
 * pivots that listen for updates. It then stamps the time. Listening entries call refresh() when
 * they change, so getTimestamp tells when the creator or a linked entry last changed. The creator
 * reads from createBase, writes to targetBase and round-trips through XML at version 1001.
 */
package jp.lanlanex.model3Dp.parts.base.creator;

import java.util.ArrayList;

import i18n.CubismText;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.lanlanex.design.framework.update.UpdateListener;
import jp.lanlanex.designPattern.onDemandBuilder.BuildException;
import jp.lanlanex.designPattern.onDemandBuilder.OnDemandBuilder;
import jp.lanlanex.designPattern.onDemandBuilder.Identified;
import jp.lanlanex.designPattern.onDemandBuilder.ValueException;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.framework.range.ParamResolver;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.Interpolator;
import jp.lanlanex.model3Dp.IDa$BaseData;
import jp.lanlanex.model3Dp.ModelUtil;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.PartsKey;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.data.IBaseData;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public
abstract class AbstractBaseDataCreator
implements IBaseDataCreator
{
    //------------------------------------------------------------
    // Members
    //------------------------------------------------------------
    /**デフォルトではIDa.BaseData.DEFAULT_TARGETを作用させる*/
    protected IDa$BaseData targetBase = IDa$BaseData.DEFAULT_TARGET;

    /**
     * Id of the BaseData this creator builds, which is also its id and the fallback for localName;
     * getLocalName and read need it non-null.
     */
    protected IDa$BaseData createBase;

    protected String localName;

    /**
     * Top-level pivots. Element 0 decides whether the creator is Range-driven, and most methods
     * assume the array is non-null and non-empty.
     */
    protected IInterpolatable[] pivots;
    transient protected PartsData parts;

    //依存パラメータIDのリスト（キャッシュ）
    transient protected ArrayList flatRanges = null;

    /** 前回の refresh() が呼び出された時間のTimestamp */
    long timestamp = -1;

    //------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------
    public
    AbstractBaseDataCreator(){
    }

    public
    AbstractBaseDataCreator(IDa$BaseData base)
    {
        this.createBase = base;
    }

    //------------------------------------------------------------
    // Referesable
    //------------------------------------------------------------
    @Override
    public
    void refresh3(){
        // Invalidates every IBaseData found among the pivots, searching inside Ranges.
        refreshAll( pivots );
    }

    public static
    void refreshAll(IInterpolatable[] cs){
        // Depth-first: Ranges are searched through getPivots, IBaseData elements are invalidated,
        // and anything else is passed over.
        for( int i = 0; i < cs.length; i++ ){
            Object o= cs[i];
            if( o instanceof Range ){
                refreshAll( ((Range)o).getPivots() );
            }else if( o instanceof IBaseData ){
                ((IBaseData)o).invalidate();
            }
        }
    }

//------------------------------------------------------------
// Creator2
//------------------------------------------------------------
    @Override
    public
    PartsKey createKey(ParamResolver resolver){
        // Delegates to createEntry, so the key returned is an entry.
        return createEntry( resolver );
    }

    @Override
    public
    Identified[] create(OnDemandBuilder helper) throws BuildException, ValueException{
        return null;
    }

    //------------------------------------------------------------
    // Timestamp
    //------------------------------------------------------------
    /**
     * 前回の refresh() が呼び出された時間を返します．
     * @return 前回の refresh() が呼び出された時間
     */
    public
    long getTimestamp(){
        // Holds -1 until refresh() first runs.
        return timestamp;
    }

    @Override
    public
    void refresh(){
        // Wall-clock millis. setPivots, setPivot, setCreateBase, setTargetBase and listening
        // entries all reach this method.
        timestamp = System.currentTimeMillis();
    }

    //------------------------------------------------------------
    // ValueAccessable
    //------------------------------------------------------------
    @Override
    public
    Object getValue() throws UndoStateException{
        // Throws on every call, so this class gives no snapshot of itself.
        throw new RuntimeException(CubismText.getText("CUBI-1244") );
    }

    @Override
    public
    void setValue(Object _v) throws UndoStateException{
        // Restores state from another creator; an argument of any other type throws
        // ClassCastException.
        AbstractBaseDataCreator v = (AbstractBaseDataCreator)_v;
        targetBase = v.targetBase;
        createBase = v.createBase;

        // Clears the cache so it cannot keep the old pivots' ids; setPivots below rebuilds it.
        flatRanges = null;

        this.localName = v.localName;

        // Passes the array through Interpolator.copyArray, then setPivots binds the result to this
        // creator and updates the timestamp.
        setPivots( Interpolator.copyArray( v.pivots ) );
    }

    //------------------------------------------------------------
    // IBaseDataCreator
    //------------------------------------------------------------
    @Override
    public
    IDa$BaseData getCreateBase(){
        return createBase;

    }

    @Override
    public
    void setCreateBase(IDa$BaseData createBase){
        this.createBase = createBase;
        refresh();
    }

    @Override
    public
    ID getId() { return createBase; }

    @Override
    public
    String getLocalName()
    {
        if( localName == null || localName.length() < 1 ){
            // A null or empty name falls back to the createBase id's text; a null createBase here
            // throws NullPointerException.
            return createBase.toString();
        }else{
            return localName;
        }
    }

    @Override
    public
    void setLocalName(String name){
        localName = name;
    }

    @Override
    public
    IDa$BaseData getBaseDataId(){
        return targetBase;
    }

    @Override
    public
    void setTargetBase(IDa$BaseData targetBase){
        this.targetBase = targetBase;

        refresh();
    }

    @Override
    public
    IInterpolatable[] getInterpolatables(){
        return pivots;
    }

    @Override
    public
    void setPivots(IInterpolatable[] cs){
        // cs needs at least one element, because cs[0] is read below; an empty array throws
        // ArrayIndexOutOfBoundsException.
        pivots = cs;

        for( int i = 0; i < cs.length; i++ ){
            // Binds each entry, including entries nested in Ranges, to this creator; any other
            // pivot type throws.
            registerPivot( cs[i] );
        }

        if( cs[0] instanceof Range ){
            ArrayList idTable = new ArrayList();
            ((Range)cs[0]).collectIds( idTable );
            // An empty id list is stored as null, so getFlatRanges will rebuild it.
            flatRanges = idTable.size() > 0 ? idTable : null;
        }else{
            flatRanges = null;
        }

        // Hands this creator to top-level listener pivots, so their later changes call refresh().
        notifyUpdates();

        refresh();
    }

    @Override
    public
    void notifyUpdates(){
        // Only top-level pivots are checked; pivots nested inside a Range get nothing here.
        for( int i = 0; i < pivots.length; i++ ){
            if( pivots[ i ] instanceof UpdateListener ){
                ((UpdateListener)pivots[ i ]).onUpdate( this );
            }
        }
    }

    @Override
    public
    void setPivot(int index,IInterpolatable k){
        // Replaces one slot without binding the new pivot or touching flatRanges; only the
        // timestamp changes.
        pivots[ index ] = k;

        refresh();
    }

    private void registerPivot(IInterpolatable pivotOrRange)
    {
        // Entries take this creator, Ranges are searched recursively, and any other type is
        // rejected.
        if( pivotOrRange instanceof IBaseCreatorEnt ){
            IBaseCreatorEnt k = (IBaseCreatorEnt)pivotOrRange;
            k.setCreator( this );
        }else if(  pivotOrRange instanceof Range ){
            Range r = (Range)pivotOrRange;
            IInterpolatable[] cs = r.getPivots();
            for( int i = 0; i < cs.length; i++ ){
                registerPivot( cs[i] );
            }
        }else{
            throw new RuntimeException("Illegal state" );
        }
    }

    @Override
    public
    int getNestingDepth(){
        // Follows the first pivot down through nested Ranges. Example: pivots[0] is a Range whose
        // first pivot is a Range whose first pivot is an entry, giving depth 2; a plain entry at
        // pivots[0] gives 0.
        int depth = 0;
        IInterpolatable pivot = pivots[0];

        //無限ループを避けるため上限は一応1000
        for( int i = 0; i < 1000; i++ ){
            if( ! (pivot instanceof Range ) ){
                return depth;
            }
            depth++;
            pivot = ((Range)pivot).getPivots()[ 0 ];
        }
        // Reached only after 1000 levels, which caps the walk.
        return depth;
    }

    /**
     * このcreatorの持つRangeListを走査して、自分の依存するパラメータリストを返します。
     */
    @Override
    public
    ArrayList getFlatRanges(){
        // A null cache triggers a rebuild. A Range with no ids stores null again, so such creators
        // rebuild and return null on every call.
        if( this.flatRanges == null ){
            buildFlatRanges();
        }
        return flatRanges;
    }

    /**
     * このcreatorの持つRangeListを走査して、自分の依存するパラメータリストを構築します。
     */
    protected
    void buildFlatRanges(){

        //補間対象がRangeの場合
        if( pivots[ 0 ] instanceof Range ){
            ArrayList idTable = new ArrayList();

            ((Range)pivots[ 0 ]).collectIds( idTable );
            flatRanges = idTable.size() > 0 ? idTable : null;

        //補間対象がCreatorEntの場合
        }else{
            // Entry-driven creators get an empty list instead of null, so the list is cached after
            // the first call.
            flatRanges = new ArrayList();
        }
    }

    @Override
    public
    boolean containsParam(ID$Param p){
        // Only Range pivots can match, and entries never count.
        for( int i = 0; i < pivots.length; i++ ){
            if( pivots[ i ] instanceof Range ){
                if( ((Range)pivots[ i ]).containsParam( p ) ){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public
    Object[] getInputIds(){
        // A one-element array holding createBase; getOutputIds does the same with targetBase.
        return new Object[]{createBase};
    }

    @Override
    public
    Object[] getOutputIds(){
        return new Object[]{targetBase};
    }

    @Override
    public
    void read(XmlReader r,Element el) throws XmlSerializeException{

        //------------------------------------------------------------
        // 基本データ読み込み
        //------------------------------------------------------------
        //読み込み時のバージョンを設定
        int version = r.parseVersion( el );
        // Both ids are read before the pivots, since the localName fallback below needs
        // createBase.
        targetBase = (IDa$BaseData)r.readObject(el,"targetBaseID");
        createBase = (IDa$BaseData)r.readObject(el,"createID");

        IInterpolatable[] cs =  (IInterpolatable[])r.readObject(el,"pivots");

        setPivots( cs );

        // localName exists only from version 1001; older data keeps the field as it was and then
        // reaches the fallback.
        if( version >= 1001 ){
            localName = (String)r.readObject(el,"localName");
        }

        // A missing or empty name is replaced with the createBase id's text.
        if( localName == null || localName.length() < 1 ){
            localName = createBase.toString();
        }

        this.setPivots( cs );

        notifyUpdates();
    }

    @Override
    public
    void write(XsWriter w,Element el) throws XmlSerializeException{
        // Written as version 1001, so read takes the localName field back in.
        w.setVersionAttribute( el,1001 );
        w.writeObject( el,"targetBaseID",targetBase );
        w.writeObject(el,"createID",createBase);
        w.writeObject(el,"pivots",pivots);
        w.writeObject(el,"localName",localName);
    }

    @Override
    public
    String toString(){

        return  ( "BaseData Creator : "+getCreateBase() );
    }

    @Override
    public
    UndoableRectangle getEditor(){
        // Uses the pivot that ModelUtil.getLeafPivot returns; only an entry can supply an editor,
        // and otherwise the result is null.
        IInterpolatable pivot = ModelUtil.getLeafPivot( pivots );

        if( pivot instanceof IBaseCreatorEnt ){
            return ((IBaseCreatorEnt)pivot).getEditor();
        }else{
            return null;
        }


    }

    //------------------------------------------------------------
    // PartsHolder
    //------------------------------------------------------------
    @Override
    public
    PartsData getParts() {
        return parts;
    }

    @Override
    public
    void setParts(PartsData p){
        this.parts = p;
    }
}
