/*
 * LayerRef places an ILayer in a design: it holds a transform, a map of parameters keyed by
 * ID.Param, and editable and visible flags. It can build copies in two ways. getValue copies the
 * layer through layer.copy(), while duplicate, setValue and copyFrom reuse the layer object
 * itself. interpolate blends two refs into a new one, and read/write store the same five fields
 * through the XML serializer. The transform is only replaced through
 * setTransform/setInverseTransform, and each call makes the layer run applyOperations.
 */
package jp.lanlanex.design.layer.core;

import a.DesignStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.framework.IdLabelRegistry;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.graphics.interpolate.DummyEasing;
import jp.lanlanex.graphics.interpolate.IEasing;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.IInterpolatableEasing;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.ModelUtil;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class LayerRef implements IInterpolatableEasing , XsSerializable{

    /**
     * Display label for the opacity parameter; the one-argument constructor registers it against
     * opacityParam.
     */
    static final String opacityLabel = DesignStrings.lookup("DESI-0094");
    protected static final ID.Param opacityParam = new ID.Param( "ID_OPACITY" );

    protected ILayer		layer;
    protected AffineMatrix	transform	= new AffineMatrix();
    protected HashMap	paramMap	= new HashMap();

    protected boolean editable= true;
    protected boolean visible	= true;

    /**
     * Counts every LayerRef created, so each instance gets its own sequence number, which toString
     * shows.
     */
    static transient int instanceCounter=0;
    transient int instanceId= instanceCounter++;

    /**
     * Leaves layer null and paramMap empty, with no opacity entry; read() later assigns every
     * field.
     */
    public LayerRef() {
    }
    /**
     * Each new ref starts with an opacity parameter of 1.0 in the range 0.0 to 1.0, and registers
     * its label again on every construction.
     */
    public LayerRef(ILayer inlayer) {
        layer= inlayer;
        ParamDouble opacity= new ParamDouble( opacityParam , 1.0 , 0.0 , 1.0 );
        IdLabelRegistry.register( opacityParam , opacityLabel );
        paramMap.put( opacityParam, opacity );
    }


    @Override
    public Object getValue() throws CloneException {
        ILayer copiedLayer= (ILayer)layer.copy();
        LayerRef ret= new LayerRef(copiedLayer);
        ret.visible		= this.visible;
        ret.editable	= this.editable;

        ret.transform.setTransform( transform );
        ret.paramMap= ColorInterpolator.copyParamMap( this.paramMap );

        return ret;
    }

    @Override
    public void setValue(Object value) throws CloneException {
        LayerRef src=(LayerRef)value;
        setLayer( src.layer );
        editable	= src.editable;
        visible		= src.visible;

        transform.setTransform(src.transform);
        paramMap.clear();
        Iterator<ID.Param> i= src.paramMap.keySet().iterator();
        while( i.hasNext() ) {
            ID.Param id			= i.next();
            Object o= src.paramMap.get( id );

            if( o instanceof IInterpolatable ) {
                IInterpolatable param= (IInterpolatable)o;
                o =  param.getValue();
            }
            paramMap.put( id, (IParam)o );
        }
    }
    /**
     * Unlike getValue, the new ref points at the same ILayer instance as this one; only the flags,
     * the transform values and the parameter map are copied.
     */
    public LayerRef duplicate() throws CloneException {
        ILayer copiedLayer= this.layer;
        LayerRef ret= new LayerRef(copiedLayer);

        ret.visible		= this.visible;
        ret.editable	= this.editable;
        ret.transform.setTransform( this.transform );
        ret.paramMap= ColorInterpolator.copyParamMap( this.paramMap );

        return ret;
    }

    /**
     * Same steps as setValue, but typed, so no cast of the argument is needed.
     */
    public void copyFrom(LayerRef value ) throws CloneException{
        LayerRef src=value;
        setLayer( src.layer );
        editable	= src.editable;
        visible		= src.visible;

        transform.setTransform(src.transform);

        this.paramMap.clear();
        Iterator<ID.Param> i= src.paramMap.keySet().iterator();
        while( i.hasNext() ) {
            ID.Param id			= i.next();
            Object   o= src.paramMap.get( id );

            if( o instanceof IInterpolatable ) {
                IInterpolatable waveParam= (IInterpolatable)o;
                o =  waveParam.getValue();
            }
            paramMap.put( id, (IParam)o );
        }

    }


    @Override
    public IInterpolatable interpolate(IInterpolatable pair, double alpha) throws InterpolateException{
        return interpolate(pair, alpha, null);
    }

    /**
     * Both refs' layers must be non-null, and any exception is wrapped in InterpolateException,
     * including the ClassCastException when the pair is not a LayerRef. The result's layer is
     * copied from this ref's layer only.
     */
    public IInterpolatable interpolate(IInterpolatable inpair, double alpha, IEasing easing) throws InterpolateException{
        try {
            if( easing == null ) easing = new DummyEasing();
            LayerRef self = this;
            LayerRef pair = (LayerRef)inpair;

            ILayer copiedLayer= (ILayer)self.layer.copy();
            LayerRef result = new LayerRef(copiedLayer);

            // The flags and the transform use the eased value a, but the parameter map below
            // receives the raw alpha together with the easing.
            double a = easing.ease( alpha, null );

            // The flags switch at the midpoint: with a = 0.5 this ref's flags are kept, and with a
            // = 0.51 the pair's flags are taken.
            result.editable = ( a <= 0.5 )?  self.editable : pair.editable;
            result.visible  = ( a <= 0.5 )? self.visible   : pair.visible  ;

            Point2 center1= CircleSolver.getCenter(self.layer.getBounds());
            Point2 center2= CircleSolver.getCenter(pair.layer.getBounds());

            // Blends the two inverse transforms around the centres of the two layers' bounds.
            // setInverseTransform then inverts the blended matrix back and calls applyOperations
            // on the result's layer.
            result.setInverseTransform( ColorInterpolator.interpolateTransform(self.getInverseTransform() , center1 , pair.getInverseTransform()  , center2 , a) );

            result.paramMap= ColorInterpolator.interpolateParamMap(self.paramMap, pair.paramMap, alpha , easing );

            return result;
        }catch(Exception e){ throw  new InterpolateException(e); }
    }


    public ILayer getLayer() {
        return layer;
    }
    public void setLayer(ILayer newLayer) {
        layer=newLayer;
    }

    /**
     * The opacity entry must exist and be a ParamDouble; its double value is narrowed to float.
     */
    public float	getOpacity() { return (float)((ParamDouble)paramMap.get(opacityParam)).getDoubleValue(); }
    public boolean	isEditable() { return editable	;}
    public boolean	isVisible()  { return visible	;}

    /**
     * Returns a copy, so a caller who changes it does not change this ref's transform.
     */
    public AffineMatrix getTransform(){
        return new AffineMatrix( transform );
    }
    /**
     * A matrix that cannot be inverted, such as one with zero scale, has its stack trace printed
     * and is rethrown as an unchecked RuntimeException.
     */
    public AffineMatrix  getInverseTransform(){
        try{
            return transform.getInverse();
        }catch(java.awt.geom.NoninvertibleTransformException e){
            e.printStackTrace();
            throw new RuntimeException(DesignStrings.lookup("DESI-0056"));
        }
    }

    /**
     * Stores a copy of the argument, then calls applyOperations on the layer, so the layer must
     * already be set.
     */
    public void setTransform(AffineMatrix trans ) {
        transform = new AffineMatrix(trans);
        layer.applyOperations();
    }
    /**
     * Stores the inverse of the given matrix. If it cannot be inverted, the stored transform is
     * left unchanged and applyOperations is not called.
     */
    public void setInverseTransform(AffineMatrix trans ){
        try{
            transform = trans.getInverse();
            layer.applyOperations();

        }catch(java.awt.geom.NoninvertibleTransformException e){
            e.printStackTrace();
            throw new RuntimeException(DesignStrings.lookup("DESI-0056"));
        }
    }


    public IParam  getParam(ID.Param id) {
        return (IParam)paramMap.get( id );
    }

    public void setParam(ID.Param id  , IParam param ) {
        paramMap.put( id, param );
    }


    @Override
    public String toString() {
        StringBuilder buf= new StringBuilder("<LayerRef(").append(instanceId).append(") ");
        buf.append(ModelUtil.format(transform))
           .append(" >");
        return buf.toString();
    }

    @Override
    public void read(XsReader reader, Element elm ) {
        layer		= (ILayer)reader.readObject( elm , "layer"  );
        transform	= (AffineMatrix) reader.readObject( elm , "transform" );
        paramMap	= (HashMap)reader.readObject( elm , "paramMap" );
        editable	= reader.readBoolean ( elm , "editable" );
        visible		= reader.readBoolean ( elm , "visible" );


        // The keys are gathered first, because removing from and putting into paramMap while
        // iterating its keySet would throw ConcurrentModificationException.
        ArrayList	angleParamKeys = new ArrayList();

        Iterator<ID.Param> i=paramMap.keySet().iterator();
        while( i.hasNext() ){
            ID.Param key=i.next();
            if( ID.isModelAngle(key) ){
                angleParamKeys.add( key );
            }
        }

        // re-create the stored angle params under their converted ids and values
        i=angleParamKeys.iterator();
        while( i.hasNext() ){
            ID.Param key=i.next();
            // For example, a stored value of π/2 with range 0 to 2π becomes 90 with range 0 to
            // 360.
            ParamDouble parray= (ParamDouble)paramMap.get( key );

            // Value, min and max are each passed through Math.toDegrees under the id given by
            // ID.toAngleParam.
            ParamDouble pdgree = new ParamDouble(
                                 ID.toAngleParam( key ),
                                 Math.toDegrees(parray.getDoubleValue()),
                                 Math.toDegrees(parray.getMin()),
                                 Math.toDegrees(parray.getMax())
                               );
            // The old key is removed before the put, so the converted parameter remains even when
            // ID.toAngleParam returns an equal key.
            paramMap.remove( key );
            paramMap.put( pdgree.getParamId() , pdgree );

        }
    }


    @Override
    public void write(XsWriter writer, Element elm ) {
        writer.writeObject(	elm , "layer"  , layer   );
        writer.writeObject( elm , "transform", transform);
        writer.writeObject( elm , "paramMap"  , paramMap   );
        writer.writeBoolean( elm , "editable" , editable   );
        writer.writeBoolean( elm , "visible" , visible   );
    }


}
