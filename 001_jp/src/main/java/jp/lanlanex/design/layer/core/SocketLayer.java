/*
 * SocketLayer stands in for another AbstractLayer, the target: drawing, update, hit testing and
 * bounds are all passed on to it. Its own needsUpdate always reports false. getTransformedBounds
 * maps the target's bounds through the given matrix. A copy points at the same target object.
 */
package jp.lanlanex.design.layer.core;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;


public class SocketLayer extends AbstractLayer{

    private static boolean DEBUG=true;
    AbstractLayer target;

    static{
        if(DEBUG==true){ System.out.println(" < DEBUG : jp.lanlanex.design.layer.core.TextLayer > "); }
    }

    public SocketLayer(AbstractLayer target){
        this.target = target;
    }


    @Override
    public void draw(DrawParam drawParam) {
        target.draw( drawParam );
    }


    @Override
    protected boolean update(){
        return target.update();
    }


    @Override
    public boolean hitTest(Point2 point){ return target.hitTest(point); }

    @Override
    public Bounds getBounds(){ return target.getBounds(); }
    @Override
    public Bounds getTransformedBounds(AffineMatrix trans){
        // Uses the target's bounds, since getBounds is forwarded.
        return CircleSolver.transformBounds( getBounds(), trans );
    }

    @Override
    protected boolean needsUpdate() {	return false; }

    @Override
    public Object copy() {
        SocketLayer ret= new SocketLayer(target);
        ret.copyFrom( (Object) this );
        return ret;
    }
    @Override
    public void copyFrom(Object value) {
        SocketLayer src=(SocketLayer)value;
        super.copyFrom(src);

        target= src.target;
    }


    @Override
    public void read( XsReader reader,  Element r ) throws XmlSerializeException{
        super.read( reader, reader.getSuperElement(r) );
        throw new RuntimeException("Not Implemented ");
    }

    @Override
    public void write(XsWriter writer, Element r) {
        super.write(writer, writer.addSuper(r) );
        throw new RuntimeException("Not Implemented ");
    }

}
