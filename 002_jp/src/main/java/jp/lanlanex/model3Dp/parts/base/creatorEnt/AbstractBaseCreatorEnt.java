/*
 * Base for pivot entries. Each entry records the BaseData id it builds and the creator that owns
 * it. It reports its own changes to a Refreshable that the creator hands over through onUpdate.
 * Target-id queries go to the owning creator, and only createID is serialized here, so subclasses
 * add their own fields.
 */
package jp.lanlanex.model3Dp.parts.base.creatorEnt;

import java.util.ArrayList;

import i18n.CubismText;
import jp.lanlanex.design.framework.update.Refreshable;
import jp.lanlanex.design.framework.update.UpdateListener;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.IDa$BaseData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public
abstract
class AbstractBaseCreatorEnt
implements IBaseCreatorEnt,UpdateListener
{
    /**
     * Owning creator, set when the creator binds its pivots; getBaseDataId and setTargetBase need
     * it.
     */
    protected IBaseDataCreator creator;
    protected IDa$BaseData createBase;

    /**
     * Receives change notices; it is set through onUpdate and is null until then.
     */
    protected Refreshable updateListener;

    public
    AbstractBaseCreatorEnt(){
    }

    public
    AbstractBaseCreatorEnt(IDa$BaseData modelID){
        this.createBase = modelID;
    }

    @Override
    public
    void setCreator(IBaseDataCreator creator){
        this.creator = creator;
    }

    //------------------------------------------------------------
    // Notify State Change
    //------------------------------------------------------------
    public
    void notifyChanged(){
        // Without a listener the change is dropped, except in developer mode with a creator
        // attached, where it throws.
        if( this.updateListener != null ){
            this.updateListener.refresh();
        }else{
            if (DebugUtil.getDeveloperMode() && creator != null) throw new RuntimeException("Illegal state :_"  );
        }
    }


    //------------------------------------------------------------
    // IBaseDataCreator
    //------------------------------------------------------------
    @Override
    public
    IDa$BaseData getBaseDataId(){

        if( creator == null ){
            // Throws when no creator is attached, because the target id is held by the creator and
            // not by the entry.
            throw new RuntimeException( CubismText.getText("CUBI-1247") );
        }

        return creator.getBaseDataId();
    }

    @Override
    public
    void setTargetBase(IDa$BaseData targetBase){
        // Changes the target on the shared creator, so sibling entries that forward getBaseDataId
        // see it too; a null creator throws NullPointerException.
        this.creator.setTargetBase( targetBase );
    }

    @Override
    public
    IDa$BaseData getCreateBase(){
        return createBase;
    }

    @Override
    public
    void setCreateBase(IDa$BaseData createBase){
        this.createBase = createBase;

        //更新通知
        notifyChanged();
    }

    @Override
    public
    ID getId() { return createBase; }

    @Override
    public
    void onUpdate(Refreshable listener){
        this.updateListener = listener;
    }


    //------------------------------------------------------------
    // I/O
    //------------------------------------------------------------
    @Override
    public
    void read(XmlReader r,Element el) throws XmlSerializeException{
        createBase = (IDa$BaseData)r.readObject(el,"createID");
    }

    @Override
    public
    void write(XsWriter w,Element el) throws XmlSerializeException{
        w.writeObject(el,"createID",createBase);
    }

    @Override
    public
    String toString(){

        return ("BaseData Creator Entry : "+getCreateBase() );
    }

    /**
     * Entries add no parameter ids.
     */
    @Override
    public
    void collectIds(ArrayList result){
    }

    @Override
    public
    IBaseDataCreator getCreator(){
        return creator;
    }
}
