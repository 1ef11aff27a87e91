/*
 * ShapeLayer draws a java.awt Shape with an optional fill and an outline of the set width and
 * colour. It caches its bounds: update() recomputes them from the shape grown by the stroke width
 * whenever needsUpdate reports boundsDirty. hitTest first rejects points outside those grown
 * bounds, then accepts points inside a filled shape or near the outline. Copies get their own
 * shape from CircleSolver.copyShape, while serialization writes the superclass fields into a
 * separate nested element.
 */
package jp.lanlanex.design.layer.core;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ShapeLayer extends AbstractLayer{

    protected Shape shape;
    protected Paint	fill				= LDColor.DEFAULT_FILL;
    protected LDColor	strokeColor			= new LDColor( LDColor.DEFAULT_STROKE );
    protected float strokeWidth		= 2;

    @Override
    protected boolean needsUpdate(){ return boundsDirty; }
    /**
     * Starts true, so the first update call computes the bounds; update() is the only code shown
     * that clears it.
     */
    transient boolean boundsDirty = true;

    @Override
    protected boolean update() {
        if( shape == null ) {
            bounds.setRect(0, 0 ,0 ,0 );
        }else{
            bounds.setRect( CircleSolver.expand( shape.getBounds2D() ,strokeWidth ) );
        }
        boundsDirty = false;
        return true;
    }


    @Override
    public boolean hitTest(Point2 p){
        if( shape == null)	return false;
        if( CircleSolver.expand( shape.getBounds2D() , strokeWidth ).contains(p) == false ) return false;
        if( fill != null && shape.contains(p) == true ) return true;
        if( shape.intersects( new Bounds(p.x - strokeWidth , p.y - strokeWidth  , strokeWidth*2 , strokeWidth*2 ) )==true ) return true;
        return false;
    }


    @Override
    public Object copy(){
        ShapeLayer ret= new ShapeLayer();
        ret.copyFrom( (Object) this );
        return ret;
    }


    @Override
    public void copyFrom( Object value ) {
        ShapeLayer srcShapeLayer= (ShapeLayer)value;
        super.copyFrom( srcShapeLayer );

        shape			= srcShapeLayer.shape == null ? null: CircleSolver.copyShape( srcShapeLayer.shape ) ;

        fill			= srcShapeLayer.fill;
        strokeColor			= srcShapeLayer.strokeColor;
        strokeWidth		= srcShapeLayer.strokeWidth;
    }

    @Override
    public void draw(DrawParam dparam) {
        if( shape == null )	return;
        Graphics2D g= dparam.getGraphics();
        GraphicsState org= GraphicsUtil.saveState(g);

        if( fill != null ) {
            g.setPaint( fill );
            g.fill( shape );
        }
        if( strokeWidth > 0 ){
            g.setStroke( new BasicStroke(strokeWidth) );
            g.setColor( strokeColor );
            g.draw( shape );
        }
        GraphicsUtil.restoreState(g,org);
    }

    @Override
    public void read( XsReader reader,  Element r ) throws XmlSerializeException{
        super.read( reader, reader.getSuperElement(r) );

        shape		= (Shape)	reader.readObject(	r , "shape" );
        fill		= (Paint)	reader.readObject(	r , "fill" );
        strokeColor			= (LDColor)	reader.readObject(	r , "strokeColor" );
        strokeWidth	= reader.readFloat(	r , "strokeWidth" );
    }

    @Override
    public void write(XsWriter writer, Element r) {
        super.write(writer, writer.addSuper(r) );
        writer.writeObject( r , "shape"		, shape );
        writer.writeObject( r , "fill"		, fill );
        writer.writeObject( r , "strokeColor"		, strokeColor );
        writer.writeFloat(	r , "strokeWidth"	, strokeWidth );
    }

    public Shape getShape(){ return shape; }

}
