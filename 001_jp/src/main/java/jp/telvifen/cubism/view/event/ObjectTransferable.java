/*
 * Carries lists of IDs and objects for clipboard transfer and offers two flavors:
 * ClipManager.clipFlavor and plain text. A string request returns the objects' descriptions joined
 * by commas; every other supported request returns this object itself, lists included. IDs and
 * objects are stored in separate lists with no link between them.
 */
package jp.telvifen.cubism.view.event;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;
import java.util.ArrayList;

import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;

class ObjectTransferable implements Transferable,Serializable{

    private static final long	serialVersionUID = 1L;
    /**
     * Only entries of type ID may be added here, because getIds copies them into an ID array.
     */
    ArrayList ids = new ArrayList();
    ArrayList objects = new ArrayList();
	
    /**
     * Built in the constructor; getTransferDataFlavors builds it again if it is null.
     */
    DataFlavor[]	flavors = null; 
	
    public ObjectTransferable(){
        initFlavors();
    }
	
    public ID[] getIds(){
        return (ID[])ids.toArray( new ID[0]);
    }
    public Object[] getObjects(){
        return objects.toArray();
    }
	
    public void addId(ID id){
        ids.add(id);
    }
    public void addObject(Object obj){
        objects.add(obj);
    }
	
    /**
     * Counts objects only, not ids.
     */
    public int size(){
        return objects.size();
    }

    /**
     * Each supported type is described by its id or its data's toString; any other type throws a
     * RuntimeException, which getTransferData passes on to its caller.
     */
    private String describe(Object obj){
        if(obj instanceof IDrawData){
            return ((IDrawData)obj).getId().toString();
        }else if(obj instanceof DrawDataCreator){
            return ((DrawDataCreator)obj).getDrawData().toString();
        }else if(obj instanceof IBaseCreatorEnt){
            return ((IBaseCreatorEnt)obj).getOwnBaseData().toString();
        }else if(obj instanceof IBaseDataCreator){
            return ((IBaseDataCreator)obj).getCreateBaseData().toString();
                
        }else{
            throw new RuntimeException("Not supported data : "+obj);
        }
    }
    @Override
    public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException {
        //同じフレーバーが指定されていなければ転送不能です。
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
            
        if(flavor.equals(DataFlavor.stringFlavor)){
            // No objects give an empty string, not null.
            if(objects.size()==0) return "";
            // Example: two draw data with ids A and B produce "A,B".
            String ret = ""+describe(objects.get(0));
            for(int i=1;i<objects.size();i++){
                ret+=","+describe(objects.get(i));
            }
            return ret;
        }
        //this オブジェクトを返す。
        return this;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        if(flavors==null)initFlavors();
        return flavors;
    }

    private void initFlavors(){
        flavors = new DataFlavor[]{
                   ClipManager.clipFlavor,
                   DataFlavor.stringFlavor
        };
    }
    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Accepts any application/x-java-serialized-object flavor whose representation class is
        // ObjectTransferable or a supertype of it, not just the listed flavor.
        if ("application".equals(flavor.getPrimaryType())
                && "x-java-serialized-object".equals(flavor.getSubType())
                && flavor.getRepresentationClass()
                    .isAssignableFrom(ObjectTransferable.class)) {
            return true;
        }
        if(flavor.equals(DataFlavor.stringFlavor)) return true;
        return false;
	}
}
