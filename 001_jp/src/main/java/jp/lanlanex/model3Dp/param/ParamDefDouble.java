/*
 * Defines a numeric parameter with a range, a default value, an ID, a name, a description and a
 * merge-with-next flag, and builds a ParamDouble from the ID and default. Loading from XML goes
 * through read, which upgrades older data. Angle IDs are converted along with their values, an
 * out-of-range default is reset to the middle of the range after a dialog, and missing fields get
 * fallbacks. write saves the current format, while readFrom emits a shorter binary form; duplicate
 * and setValue copy all fields, including both merge flags.
 */
package jp.lanlanex.model3Dp.param;

import a.Translator;

import java.io.IOException;

import javax.swing.JOptionPane;

import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.binary.ObjectReader;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ParamDefDouble
        implements ObjectReader , IParamDef ,IParamDef_separatable, XsSerializable {

    double minValue;
    double maxValue;
    double defaultValue;
    ID.Param id;
    String name;
    String description = "";
    /**
     * Whether this parameter merges with the next one; false unless it is set or read from data of
     * version 1001 or later.
     */
    boolean mergeWithNext;
    /**
     * True only for objects read from data older than version 1001, which has no mergeWithNext
     * value; setMergeWithNext and newer data clear it.
     */
    boolean legacyMerge = false;
    
    public ParamDefDouble() {
        super();
    }

    public ParamDefDouble( ID.Param id , String name , double minValue , double maxValue ,
            double defaultValue, String description  ) {
        this.id = id;
        this.name = name;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.defaultValue = defaultValue;
        this.description=description;
    }

    @Override
    public Object duplicate(){
        ParamDefDouble obj = new ParamDefDouble();
        obj.setValue(this);
        return obj;
    }
    
    @Override
    public void setValue(Object obj){
        ParamDefDouble src = (ParamDefDouble)obj;
        this.minValue      = src.minValue;
        this.maxValue      = src.maxValue;
        this.defaultValue  = src.defaultValue;
        this.id            = src.id;
        this.name          = src.name;
        this.description   = src.description;
        this.legacyMerge   = src.legacyMerge;
        this.mergeWithNext = src.mergeWithNext;
    }
    
    public double getDefaultValue() {
        return defaultValue;
    }

    @Override
    public Object getValue(){
        return new Double( defaultValue );
    }
    public void setDefaultValue( Object value ) {
        // Accepts only a Double; any other type makes the cast throw ClassCastException.
        this.defaultValue = ( ( Double ) value ).doubleValue();
    }

    @Override
    public IParam createParam(){
        return new ParamDouble( id , defaultValue );
    }

    @Override
    public ID.Param getId() {
        return id;
    }

    @Override
    public String getDescription() {
        return description;
    }
    
    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue( double maxValue ) {
        this.maxValue = maxValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue( double minValue ) {
        this.minValue = minValue;
    }

    public double getCenterValue(){
        // Midpoint of the range: for example -30 and 30 give 0, and 0 and 1 give 0.5.
        return (minValue+maxValue)*0.5;
    }
    
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void read( XsReader con , Element elm ) throws XmlSerializeException {
        int version = con.readVersion(elm);
        
        this.minValue = con.readDouble( elm , "minValue" );
        this.maxValue = con.readDouble( elm , "maxValue" );
        this.defaultValue = con.readDouble( elm , "defaultValue" );
        this.id = ( ID.Param ) con.readObject( elm , "id" );

        // Parameters with a model-angle ID get a new ID, and all three values are converted before
        // the range check below, so that check sees the converted values.
        if(ID.isModelAngle(id)){
            id = ID.toAngleParam(id);
            minValue = MathUtil.convertAngle(minValue);
            maxValue = MathUtil.convertAngle(maxValue);
            defaultValue = MathUtil.convertAngle(defaultValue);
            DebugUtil.printErrOnce("Convert angle value @ParamDefDouble");
        }

        
        // A default outside [minValue, maxValue] is reported in a dialog and replaced by the
        // midpoint; for example min -1, max 1 and default 2 give a default of 0.
        if(defaultValue<minValue||maxValue<defaultValue){
            JOptionPane.showMessageDialog( GuiUtils.getActiveWindow(),
                String.format( 
                      Translator.tr2("CUBI-1205") ,id, defaultValue, minValue,maxValue, (maxValue+minValue)/2 ) );
            defaultValue = (maxValue+minValue)/2;
        }
        
        this.name = (String)con.readObject(elm,"name"); 

        if(version >= 1001){
            mergeWithNext = con.readBoolean(elm,"mergeWithNext");
            legacyMerge = false;
        }else{
            legacyMerge = true;
        }

        if(version >= 1002){
            this.description = (String)con.readObject(elm,"description");
        }else{
            this.description = "";
        }
    }

    @Override
    public void write( XsWriter con , Element elm ) {
        // Always writes version 1002 and every field except legacyMerge, so reading it back clears
        // legacyMerge.
        con.writeVersion( elm , 1002 );
        
        con.writeDouble( elm , "minValue" , minValue );
        con.writeDouble( elm , "maxValue" , maxValue );
        con.writeDouble( elm , "defaultValue" , defaultValue );
        con.writeObject( elm , "id" , id );
        con.writeObject(elm,"name",name);
        con.writeBoolean(elm,"mergeWithNext",mergeWithNext);
        con.writeObject(elm,"description",description);
    }

    @Override
    public void readFrom( BinaryWriter writer ) throws IOException {
        writer.writeFloat( ( float ) minValue );
        writer.writeFloat( ( float ) maxValue );
        writer.writeFloat( ( float ) defaultValue );
        writer.writeObject( id );
    }

    @Override
    public String toString() {
        return name;
    }

    public boolean isMergeWithNext(){
        return mergeWithNext;
    }
    public void setMergeWithNext(boolean b){
        mergeWithNext = b;
        legacyMerge = false;
    }

    public boolean isLegacyMerge(){
        return legacyMerge;
    }
    
}
