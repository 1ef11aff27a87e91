/*
 * Represents one point of a curve shape: its position plus a corner flag, a straight-to-next-point
 * flag and a stroke width. It reads and writes itself as XML attributes. It can blend with another
 * point, copy its state to and from snapshots for undo, and be mapped through a transform. Reading
 * handles three older attribute layouts, and writing always emits the newest one.
 */
package jp.lanlanex.grid.ptCurve;

import i18n.CubismText;
import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.graphics.transform.TransformOwner;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * CurvePt - 代数单元点。
 * 代数单元形状的点
 *   isCorner     : 角
 *   isLineToNext : 此点和次点为直线
 *   strokeWidth  : 线宽
 */
public class CurvePt extends UndoablePoint
    implements XmlSerializable, IInterpolatable, TransformOwner
{
	static private final boolean enabled = DebugUtil.getDeveloperMode();
    // --- attribute
    public boolean isCorner;
    public boolean isLineToNext;
    public float strokeWidth;

    // --- constructor
    public CurvePt(){
        isCorner = false;
        isLineToNext = false;
        strokeWidth = 0;
    }
    public CurvePt(UndoablePoint pt){
        super(pt.x, pt.y);
    }
    public CurvePt(double x, double y){
        super(x, y);
        isCorner = false;
        isLineToNext = false;
        strokeWidth = 0;
    }
    public CurvePt(double x, double y, boolean isCorner, boolean isLineToNext, float strokeWidth) {
        super(x, y);
        this.isCorner = isCorner;
        this.isLineToNext = isLineToNext;
        this.strokeWidth = strokeWidth;
    }
    
    public CurvePt(CurvePt src) {
        this(src.x, src.y, src.isCorner, src.isLineToNext, src.strokeWidth);
    }

    @Override
    public Object clone() {
        return new CurvePt(this);
    }
    
    // --- access method
    public boolean isCorner() {
        return isCorner;
    }
    public void setCorner(boolean b) {
        isCorner = b;
    }
    public boolean isLineToNext() {
        return isLineToNext;
    }
    public float getStrokeWidth() {
        return strokeWidth;
    }
    public void setStrokeWidth(float wid) {
        strokeWidth = wid;
    }
    
    // XmlСерилизация-----------------------------------------------------
	private static float parseFloatAttr(String s){
		// A missing attribute yields NaN rather than an exception, so read can detect an absent
		// width and reset it to 0 afterwards.
		return s==null?Float.NaN:
			Float.parseFloat(s);
	}
	private static boolean parseBoolAttr(String s){
		// Both a missing attribute and an empty one count as false, matching write, which leaves
		// the corner and line attributes out when they are false.
		return (s == null || s.length() == 0)?false:Boolean.parseBoolean(s);
	}
	
	/**
	 * Shared by every instance and increased once per read call, whatever the version or outcome.
	 */
	static public int readCount = 0;
	
	@Override
	public void read(XmlReader e, Element id) throws XmlSerializeException
    {
		readCount++;
		int ver = e.parseVersion(id);		
		// Version 1001 and later use the short attribute names x, y, w, corner and line, while
		// older files use full field names. Only 1000 and above carry a width at all; before that
		// the width starts at 0.
		if(ver >= 1001){
			x = parseFloatAttr(id.getAttributeValue("x"));
			y = parseFloatAttr(id.getAttributeValue("y"));
			strokeWidth = parseFloatAttr(id.getAttributeValue("w"));
			isCorner = parseBoolAttr(id.getAttributeValue("corner"));
			isLineToNext = parseBoolAttr(id.getAttributeValue("line"));
		}else{
			x  = e.readFloat(id, "x");
			y  = e.readFloat(id, "y");
			isCorner  = e.readBoolean(id, "isCorner");
			isLineToNext = e.readBoolean(id, "isLineToNext");
	    	if(ver >= 1000) 
	    			strokeWidth = e.readFloat(id, "strokeWidth");
	    		else
	    			strokeWidth = 0;
		}

		// older versions stored half the width
		if(ver <= 1001) strokeWidth *= 2.0f;
		// Catches the NaN from a missing w attribute, which the doubling above leaves as NaN. For
		// example, a version-1001 point with w="1.5" ends at 3.0, but one with no w ends at 0.
		if(Double.isNaN(strokeWidth)) strokeWidth = 0;
    }
    @Override
    public void write(XsWriter e, Element parent) throws XmlSerializeException
    {
        // Writing version 1002 means a later read skips the doubling, so a width of 3.0
        // round-trips unchanged.
        e.setVersionAttribute(parent, 1002);
        // Clears a NaN width before writing so the file never holds "NaN".
        if(Double.isNaN(strokeWidth)) strokeWidth = 0;
        
    	parent.setAttribute("x", (float)x+"");
    	parent.setAttribute("y", (float)y+"");
    	parent.setAttribute("w", strokeWidth+"");
    	if(isCorner) parent.setAttribute("corner", "true");
    	if(isLineToNext) parent.setAttribute("line", "true");
    }
    // IInterpolatable --------------------
    /**
     * x, y, strokeWidth は線形補間、
     * corner, lineToNext は weight 0.5 で切り替える。
     */
    @Override
    public IInterpolatable interpolate(IInterpolatable interpol, double weight)
      throws CannotInterpolateException
    {
        if( !(interpol instanceof CurvePt) ) {
            // Any other type fails with a RuntimeException, not CannotInterpolateException.
            throw new RuntimeException(CubismText.getText("CUBI-1138")+interpol);
        }
        CurvePt cp = (CurvePt)interpol;
        CurvePt dst = new CurvePt();
        // Linear blend: for example, with this.x=10, cp.x=20 and weight=0.25, the result is 12.5.
        dst.x = (float)(this.x+(cp.x-this.x)*weight);
        dst.y = (float)(this.y+(cp.y-this.y)*weight);
        // The flags cannot be blended, so they are taken from the nearer end; at exactly 0.5 they
        // come from cp.
        if( weight < 0.5 ) {
            dst.isCorner     = this.isCorner;
            dst.isLineToNext = this.isLineToNext;
        } else {
            dst.isCorner     = cp.isCorner;
            dst.isLineToNext = cp.isLineToNext;
        }
        dst.strokeWidth = (float)(this.strokeWidth+(cp.strokeWidth-this.strokeWidth)*weight);
        return dst;
    }

	// IUndoable
	@Override
	public CurvePt getValue6()
		throws UndoStateException
	{
		CurvePt pt = new CurvePt();
		// Builds the snapshot through setValue, so the snapshot and restore paths copy the same
		// five fields.
		pt.setValue(this);
		return pt;
	}
	@Override
	public void setValue(Object obj)
		throws UndoStateException
	{
		// The argument must be a CurvePt, or the cast throws ClassCastException.
		CurvePt pt = (CurvePt)obj;
		this.x           = pt.x;
		this.y           = pt.y;
		this.isCorner    = pt.isCorner;
		this.isLineToNext = pt.isLineToNext;
		this.strokeWidth  = pt.strokeWidth;
	}

	// TransformOwner-----------------------------------------------------
    @Override
    public TransformOwner attach(ITransform transform) throws TransformException {
    	// The returned point is a new object carrying this point's flags and width; this and the
    	// new point are passed to transformPoint.
    	CurvePt p= new CurvePt();
    	p.isCorner = this.isCorner;
    	p.isLineToNext = this.isLineToNext;
    	p.strokeWidth = this.strokeWidth;
    	transform.transformPoint(this, p);
    	return p;
	}

	@Override
	public void detach(ITransform transform) throws TransformException {
		// This point is passed as both source and destination of transformPoint.
		transform.transformPoint(this, this);
	}

	/**
	 * Only the stroke width is scaled; the coordinates are not touched.
	 */
	public void scale(double scale) {
		strokeWidth *= scale;
	}
}
