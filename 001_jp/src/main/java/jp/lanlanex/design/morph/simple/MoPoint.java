package jp.lanlanex.design.morph.simple;

import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.shape.BasePoint;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.xml.serialize.XsPersistable;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

import a.DesignStrings;
import jp.telvifen.type_editor.Point2;

/**
 * 点本体
 */
public class MoPoint extends BasePoint implements IInterpolatable, XsPersistable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The morph whose arrays index() searches and whose dirty flags setLocation sets.
	 */
	final BasicMorph owner;
	
	public MoPoint(BasicMorph owner){
		super();
		this.owner = owner;
	}

	public MoPoint(BasicMorph owner, double rx, double ry){
		super(rx,ry);
		this.owner = owner;
	}
	
	@Override
	public void setLocation(double rx, double ry) {
		// Coordinates are narrowed to float. Only patches and bounds are marked stale, since
		// connectivity is unchanged.
		x = (float)rx;
		y = (float)ry;

		owner.patchesDirty = true;
		owner.boundsDirty = true;
	}
			
	@Override
	public void transform(ITransform trans) {
		
	}
	
	public int index() {
		// Identity search, linear in the point count. Throws for a point no longer in its owner's
		// array, such as one after removePoint.
		MoPoint[] points = owner.points;
		for (int i = 0; i < points.length; i++) {
			if (points[i] == this) {
				return i;
			}
		}
		throw new RuntimeException("Illegal State : ");
	}
	
	@Override
	public void read(XsReader parser, Element parent) {
		x = parser.readAttrFloat(parent, "x");
		y = parser.readAttrFloat(parent, "y");
	}
	@Override
	public void write(XsWriter writer, Element parent) {
		writer.writeAttrFloat(parent, "x", (float)x);
		writer.writeAttrFloat(parent, "y", (float)y);
	}
	
	
	public MoPoint asPoint() {
		throw new RuntimeException(DesignStrings.lookup("DESI-0135"));
	};
	
	
	@Override
	public void setValue(Object val) {
		MoPoint p = (MoPoint)val;
		x = p.x;
		y = p.y;
	}

	@Override
	public IInterpolatable interpolate(IInterpolatable _val, double param) {
		MoPoint p = (MoPoint)_val;
		// The new point keeps this point's owner, not the target's.
		MoPoint dst = new MoPoint(owner);
		
		// Linear blend; for x going from 0 to 10, param 0.25 gives 2.5.
		dst.x = (float) (x + (p.x - x) * param);
		dst.y = (float) (y + (p.y - y) * param);
		
		return dst;
	}
	
	@Override
	public Object getOwner() {
		return owner;
	}

	@Override
	public Object getValue() {
		return asPoint();
	}

	@Override
	public Point2 toPoint2() {
		return asPoint();
	}

}
