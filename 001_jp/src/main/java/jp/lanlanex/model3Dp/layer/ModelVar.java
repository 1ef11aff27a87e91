/*
 * Holds a variable that pairs a Model with a parameter ID and records, in milliseconds, when
 * either was last changed. Copies come from getValue, which builds a fresh instance and fills it
 * through setValue. XML persistence goes through read and write with a version number. Each setter
 * and read refresh the timestamp, but only setModel also notifies listeners through fireChange.
 */
package jp.lanlanex.model3Dp.layer;

import jp.lanlanex.framework.AbstractVarParam;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ModelVar
        extends AbstractVarParam {

    protected Model   model;
    protected ID.Param id;
    /**
     * Neither serialized nor copied: read and setValue set it to the current time, so a copy or a
     * reloaded object gets a new stamp.
     */
    protected long    timestamp = 0;

    public ModelVar() {
        super();
    }

    @Override
    public Object getValue() {
        ModelVar obj = new ModelVar();
        obj.setValue(this);
        return obj;
    }

    public void setParamId( ID.Param id ) {
        this.id = id;
        updateTimestamp();
    }

    @Override
    public void setValue( Object obj ) {
        ModelVar src = (ModelVar) obj;
        this.model = src.model;
        this.id = src.id;
        updateTimestamp();
    }

    @Override
    public ID.Param getParamId() {
        return id;
    }

    @Override
    public void read( XsReader con, Element elm ) {
        int ver = con.readVersion( elm );
        // Data written before version 1001 has no id, so id keeps its current value.
        if( ver >= 1001 ) {
            this.id = (ID.Param) con.readObject( elm, "id" );
        }
        this.model = (Model) con.readObject( elm, "model" );
        updateTimestamp();

    }

    @Override
    public void write( XsWriter con, Element elm ) {
        con.writeVersion( elm, 1001 );
        con.writeObject( elm, "id", this.id );
        con.writeObject( elm, "model", this.model );
    }

    public Model getModel() {
        return model;
    }

    public void setModel( Model model ) {
        Model old = this.model;
        this.model = model;
        updateTimestamp();
        fireChange( old, model );
    }

    @Override
    public String toString() {
        return "" + id + " / " + model;
    }

    public void updateTimestamp() {
        timestamp = System.currentTimeMillis();
    }

    public long getTimestamp() {
        return timestamp;
    }

}
