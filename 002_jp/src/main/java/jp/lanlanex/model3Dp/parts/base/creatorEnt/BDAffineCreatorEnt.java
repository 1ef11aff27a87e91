/*
 * Affine pivot entry made of an origin point, x/y scale, a rotation in degrees and a handle
 * length, turned into a translate-rotate-scale transform. Entries interpolate field by field, copy
 * themselves as undo snapshots and offer a single handle at the origin. Setters and the handle
 * report through notifyChanged, so the owning creator's timestamp moves. transformBy and
 * alignRotation both measure how a parent transform turns a short upward vector at the origin and
 * subtract that angle.
 */
package jp.lanlanex.model3Dp.parts.base.creatorEnt;

import i18n.CubismText;
import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.graphics.edit.AbstractEditable;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.math.AngleUtil;
import jp.lanlanex.model3Dp.IDa$BaseData;
import jp.lanlanex.model3Dp.parts.base.data.BDAffine;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public
class BDAffineCreatorEnt extends AbstractBaseCreatorEnt
{
    /**
     * Edited in place by setters, the handle and alignRotation, so the same object is kept for the
     * entry's whole life.
     */
    UndoablePoint origin;

    float scaleX,scaleY,rotate;

    /**
     * Defaults to 50 and is serialized as handleLengthOnDst.
     */
    float handleLength;


    public BDAffineCreatorEnt(){
        origin = new UndoablePoint( 0,0 );
        scaleX = scaleY = 1;
        rotate = 0;
        handleLength = 50;

        // No listener is set yet and creator is null, so notifyChanged here neither refreshes nor
        // throws.
        init();
    }


    public
    BDAffineCreatorEnt(IDa$BaseData modelID){
        super(modelID);

        origin = new UndoablePoint( 0,0 );
        scaleX = scaleY = 1;
        rotate = 0;
        handleLength = 50;

        init();
    }

    private
    void init(){
        notifyChanged();
    }

    public UndoablePoint getOrigin() {
        return origin;
    }
    public void setOrigin(UndoablePoint p){
        // Copies the coordinates into the existing origin instead of keeping p, so later changes
        // to p do not reach this entry.
        origin.x = p.x;
        origin.y = p.y;
        notifyChanged();
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
        notifyChanged();
    }

    @Override
    public
    ITransform toTransform(){
        UndoableTransform m = new UndoableTransform();
        m.translate( origin.x,origin.y );
        // rotate is held in degrees and converted to radians here.
        m.rotate( rotate*MathUtil.degToRad );
        m.scale( this.scaleX,scaleY );
        return new SimpleAffineTransform( m );
    }

    public
    ITransform transformBy(ITransform base) throws TransformException{
        // A short upward probe vector; d is the signed angle by which base turns it at the origin.
        Vector2d v1 = new Vector2d( 0,-.1f );
        double d = AngleUtil.signedAngleDiff( v1,BDAffine.transformVector(base,this.origin, v1) );

        UndoablePoint p = base.transformPoint( origin,null );
        UndoableTransform m = new UndoableTransform();
        m.translate( p.x,p.y );
        // The origin moves to its image under base, and the rotation loses d radians. Example:
        // rotate 30 degrees with d 0.2 gives 0.5236 minus 0.2, about 0.32 radians.
        m.rotate( rotate*MathUtil.degToRad-d );
        m.scale( this.scaleX,scaleY );
        return new SimpleAffineTransform( m );
    }

    @Override
    public
    IInterpolatable interpolate(IInterpolatable other, double t)
    throws CannotInterpolateException
    {
        // Needs another affine entry for the same createBase; a mismatch of either kind throws.
        if( ! (other instanceof BDAffineCreatorEnt ) ){
            throw new RuntimeException( CubismText.getText("CUBI-1250") );
        }
        BDAffineCreatorEnt _other = (BDAffineCreatorEnt)other;

        if( ! this.createBase.equals( _other.createBase ) ){
            throw new RuntimeException( CubismText.getText("CUBI-1249") );
        }

        BDAffineCreatorEnt ret = new BDAffineCreatorEnt( this.createBase );

        // Linear blend per field. Example: rotate 10 and 30 at t 0.25 give 10+(30-10)*0.25 = 15; a
        // t outside 0..1 extrapolates.
        ret.rotate = (float)(this.rotate+(_other.rotate-this.rotate)*t);
        ret.scaleX = (float)(this.scaleX+(_other.scaleX-this.scaleX)*t);
        ret.scaleY = (float)(this.scaleY+(_other.scaleY-this.scaleY)*t);
        ret.origin.x = (float)(this.origin.x+(_other.origin.x-this.origin.x)*t);
        ret.origin.y = (float)(this.origin.y+(_other.origin.y-this.origin.y)*t);
        ret.handleLength = (float)(this.handleLength+(_other.handleLength-this.handleLength)*t);

        // The result keeps this entry's listener and creator, so its changes report to the same
        // place.
        ret.updateListener = updateListener;

        ret.creator = this.creator;

        return ret;
    }

    @Override
    public
    Object getValue() throws UndoStateException{

        // Undo snapshot: a fresh entry with copied values, while the creator and listener are
        // shared, not copied.
        BDAffineCreatorEnt ret = new BDAffineCreatorEnt( this.createBase );

        ret.rotate = this.rotate ;
        ret.scaleX = this.scaleX ;
        ret.scaleY = this.scaleY ;
        ret.origin.x = this.origin.x ;
        ret.origin.y = this.origin.y ;
        ret.handleLength = this.handleLength ;

        ret.creator = this.creator;

        ret.updateListener = updateListener;

        return ret;
    }

    @Override
    public
    void setValue(Object v) throws UndoStateException{
        BDAffineCreatorEnt v1 = (BDAffineCreatorEnt)v;

        this.rotate  = v1.rotate  ;
        this.scaleX  = v1.scaleX  ;
        this.scaleY  = v1.scaleY  ;
        // Values go into this entry's own origin object instead of adopting the one held by v1.
        this.origin.x = v1.origin.x ;
        this.origin.y = v1.origin.y ;
        this.handleLength = v1.handleLength;

        this.creator =  v1.creator;

        updateListener =  v1.updateListener;

        // Runs after the listener is taken from v1, so the restored listener is the one called.
        notifyChanged();
    }

    @Override
    public
    void read(XmlReader r,Element el) throws XmlSerializeException{
        // The base fields sit in a separate super element, matching write.
        super.read( r,r.getSuperElement( el ) );
        r.parseVersion( el );

        rotate = r.readFloat( el,"rotate");
        scaleX = r.readFloat( el,"scaleX");
        scaleY = r.readFloat( el,"scaleY");
        origin.x = r.readFloat( el,"origin.x");
        origin.y = r.readFloat( el,"origin.y");

        //handle lengthを読み込み
        this.handleLength = r.readFloat( el,"handleLengthOnDst");
    }

    @Override
    public
    void write(XsWriter w,Element el) throws XmlSerializeException{
        super.write( w,w.addSuperElement( el ));
        w.setVersionAttribute( el,1001 );

        w.writeFloat( el,"rotate",rotate);
        w.writeFloat( el,"scaleX",scaleX);
        w.writeFloat( el,"scaleY",scaleY);
        w.writeFloat( el,"origin.x",(float)origin.x);
        w.writeFloat( el,"origin.y",(float)origin.y);

        //handle lengthを保存
        w.writeFloat( el,"handleLengthOnDst",this.handleLength);

    }

//
// Hndele描画関連
//

    @Override
    public
    CreatorEntHandle createDragHandle(UndoablePoint p,ITransform parent,boolean roundX)
    throws TransformException {
        // The handle sits at the origin as mapped by parent.
        UndoablePoint ot = parent.transformPoint( origin, null);

        CreatorEntHandle ret = new Handle( ot.x,ot.y );

        return ret;
    }

    @Override
    public
    CreatorEntHandle[] createHandles(ITransform parent,boolean x) throws TransformException {

        UndoablePoint ot = parent.transformPoint( origin, null);

        CreatorEntHandle ret = new Handle( ot.x,ot.y );

        return new CreatorEntHandle[]{ret};
    }

    @Override
    public
    CreatorEntHandle createEditHandle(
        AbstractEditable dst,
        ITransform parent) throws TransformException {

        CreatorEntHandle ret;
        // With no parent, the handle sits at the unmapped origin.
        if( parent != null ){
            UndoablePoint ot = parent.transformPoint( origin, null);

            ret = new Handle( ot.x,ot.y );
        }else{
            ret =  new Handle( origin.x,origin.y );
        }

        return ret;
    }

    /** 原点を移動するハンドル */
    class Handle extends CreatorEntHandle{

        Handle(double x,double y) throws TransformException {
            this.x = x;
            this.y = y;
        }

        @Override
        public
        IBaseCreatorEnt getOwner() {
            return BDAffineCreatorEnt.this;
        }

        @Override
        public
        void setPosition(double x,double y){
            // Stores the coordinates straight into origin and notifies, so dragging the handle
            // edits this entry.
            origin.x = x;
            origin.y = y;
            notifyChanged();
        }
    }

    @Override
    public
    UndoableRectangle getEditor(){
        // Affine entries offer no editor rectangle.
        return null;
    }

    //------------------------------------------------------------
    // Methods for IBaseDataCreator
    //------------------------------------------------------------
    /**原点を親の変形で変換し、回転角度を親の回転分だけ補正します*/
    @Override
    public
    void alignRotation(ITransform parent) throws TransformException {

        Vector2d v1 = new Vector2d( 0,-.1f );
        // Same probe as transformBy: d is the parent's turn at the origin, in radians.
        double d = AngleUtil.signedAngleDiff( v1,BDAffine.transformVector(parent,this.origin, v1) );

        UndoablePoint prev = new UndoablePoint(origin );
        // Maps the origin through parent in place.
        parent.transformPoint( origin,origin );

        // Converts d to degrees and subtracts it; for example, d of pi/2 lowers rotate by 90.
        rotate = (float)(rotate - d*MathUtil.radToDeg) ;

        notifyChanged();
    }

    public
    float getHandleLength(){
        return handleLength;
    }

    /**
     * ハンドルの表示長さをdst領域上の座標系の値として指定します
     */
    public
    void setHandleLength(float length){
        this.handleLength = length;
        notifyChanged();
    }
}
