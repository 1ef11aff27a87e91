/*
 * Defines a color parameter: an ID, display name, description and a default LDColor, which
 * createParam wraps in a ColorXsParam. duplicate and setValue copy the fields into another
 * instance, and read and write store them as XML, with the color under the key defaultValue.
 */
package jp.lanlanex.model3Dp.param;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.color.ColorXsParam;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ParamDefColor implements IParamDef , XsSerializable {
    LDColor color;
    ID.Param id;
    String name;
    String description="";
    public ParamDefColor(){
        super();
    }

    public ParamDefColor(ID.Param id,String name,LDColor color){
        this.id=id;
        this.name=name;
        this.color=color;
        this.description="";
    }

    @Override
    public Object duplicate(){
        // The copy shares the same LDColor object as the source, so changing that object affects
        // both.
        ParamDefColor obj = new ParamDefColor();
        obj.setValue(this);
        return obj;
    }

    @Override
    public void setValue(Object obj){
        ParamDefColor src = (ParamDefColor)obj;
        this.color=src.color;
        this.id=src.id;
        this.name=src.name;    
        this.description=src.description;
    }

    public LDColor getColor() {
        return color;
    }
    @Override
    public Object getValue(){
        // Returns the stored LDColor itself, the same object getColor returns.
        return color;
    }
    public void setColor(LDColor color) {
        this.color = color;
    }
    @Override
    public IParam createParam(){
        return new ColorXsParam(id,color);
    }
    @Override
    public ID.Param getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    
    @Override
    public String getDescription() {
        return description;
    }
    
    @Override
    public void read( XsReader con , Element elm ){
        int version = con.readVersion(elm);
        this.color = (LDColor)con.readObject(elm,"defaultValue");  
        this.id = (ID.Param)con.readObject(elm,"id");
        this.name = (String)con.readObject(elm,"name"); 
        // Data written before version 1001 has no description, so it falls back to an empty string
        // rather than null.
        if(version>=1001){
            this.description = (String)con.readObject(elm,"description");
        }else{
            this.description = "";
        }
    }

    @Override
    public void write( XsWriter con , Element elm ){
        // Always writes version 1001 with all four fields, so anything saved here reads back with
        // its description.
        con.writeVersion(elm,1001);
        con.writeObject(elm,"defaultValue",color);
        con.writeObject(elm,"id",id);
        con.writeObject(elm,"name",name);
        con.writeObject(elm,"description",description);        
    }
    
    @Override
    public String toString(){
        return name+" ( "+id+" )";
    }
}
