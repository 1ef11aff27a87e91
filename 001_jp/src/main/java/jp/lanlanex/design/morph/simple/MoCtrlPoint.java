/*
 * A point tied to a BasicMorph, whose coordinate changes mark that morph's patches and bounds
 * stale, serialised as float x and y attributes. setValue copies a MoPoint's position through
 * setLocation, and interpolate blends toward a MoPoint, returning a new MoPoint owned by the same
 * morph. owner is package-visible with no constructor or initialiser in this class, and
 * setLocation dereferences it, so it must be set first.
 */
package jp.lanlanex.design.morph.simple;

import jp.lanlanex.design.morph.simple.BasicMorph.MoPoint;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.shape.BasePoint;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.xml.serialize.ValueProvider;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

import a.DesignStrings;
import jp.telvifen.type_editor.Point2;

/**
 * 制御点
 */
public class MoCtrlPoint extends BasePoint implements IInterpolatable, ValueProvider {

	private static final long serialVersionUID = 1L;
	
	BasicMorph owner;
	
	/**
	 * 座標値アクセス時は patches更新dirtyにする 
	 */	
	@Override
	public void setLocation(double rx, double ry) {
		x = (float)rx;
		y = (float)ry;
		owner.patchesDirty = true;
		owner.boundsDirty  = true;
	}
	@Override
	public void transform(ITransform trans) {
		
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
		// Going through setLocation rather than the fields sets the owner's dirty flags; the
		// argument must be a MoPoint.
		setLocation(p.x, p.y);
	}

	@Override
	public IInterpolatable interpolate(IInterpolatable _val, double param) {
		MoPoint p = (MoPoint)_val;
		// Returns a MoPoint rather than a MoCtrlPoint; x 0 toward 4 at param 0.5 gives 2.
		MoPoint dst = new MoPoint(owner);
		
		dst.x = (float) (x + (p.x - x) * param);
		dst.y = (float) (y + (p.y - y) * param);
		
		return dst;
	}
	
	@Override
	public Object getOwner() {
		return owner;
	}

	@Override
	public Point2 getValue() {
		return asPoint();
	}

	@Override
	public Point2 toPoint2() {
		return asPoint();
	}
	
}
