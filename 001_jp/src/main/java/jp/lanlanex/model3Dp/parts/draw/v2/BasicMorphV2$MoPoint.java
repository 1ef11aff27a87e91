/*
 * Stores one vertex of a BasicMorphV2 as float x and y, with linear interpolation and XML read and
 * write of the coordinates. Moving the vertex through setLocation marks the owning morph for
 * re-render and redraw. transform does nothing, and asDrawable and getValue always throw.
 */
package jp.lanlanex.model3Dp.parts.draw.v2;

import a.Translator;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.shape.BasePoint;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.xml.serialize.XsPersistable;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * モーフの頂点クラス
 */
public class BasicMorphV2$MoPoint extends BasePoint implements IInterpolatable, XsPersistable {
	private static final long serialVersionUID = 1L;
	int	index = -1;
	final BasicMorphV2 owner ;
	public BasicMorphV2$MoPoint( BasicMorphV2 _owner){
		this.owner = _owner;
	}
	@Override public void setLocation(double x,double y) {
		this.x = (float) x;
		this.y = (float) y;
		// Both flags tell the owner that its drawn output is stale; needsRebuild is left alone, so
		// the polygons found from the lines are kept.
		owner.dirtyRender = true;
		owner.dirtyDraw = true;
	}
	@Override public void transform(ITransform defTr) { }
	@Override public Point2 asDrawable() {
		return unsupported();
	}
	@Override
	public Object getValue() {
		return unsupported();
	}
	@Override
	public void setValue(Object v) {
		// Copies only x and y; unlike setLocation, it leaves the owner's flags unchanged.
		BasicMorphV2$MoPoint p = (BasicMorphV2$MoPoint)v;
		this.x = p.x;
		this.y = p.y;
	}
	public BasicMorphV2$MoPoint unsupported(){
		// The if (true) lets a return statement follow the throw; a caller never gets a value
		// back.
		if(true) throw new RuntimeException( Translator.tr2("CUBI-1277") );
		return null;
	}
	@Override
	public IInterpolatable interpolate(IInterpolatable p, double ratio) {
		BasicMorphV2$MoPoint e = (BasicMorphV2$MoPoint) p;
		BasicMorphV2$MoPoint result = new BasicMorphV2$MoPoint( this.owner );
		// Example: at a ratio of 0.25 between x = 0 and x = 8 the result is x = 2; the result gets
		// a new point with the same owner.
		result.x = (float) (this.x  + (e.x - this.x ) * ratio);
		result.y = (float) (this.y  + (e.y - this.y ) * ratio);
		return result;
	}
	@Override
	public Object getOwner(){
		return owner;
	}
	@Override
	public void read(XsReader r, Element e) {
		this.x = r.readAttrFloat(e, "x");
		this.y = r.readAttrFloat(e, "y");
	}
	@Override
	public void write(XsWriter w, Element e) {
		w.writeAttrFloat(e, "x", (float) this.x);
		w.writeAttrFloat(e, "y", (float) this.y);
	}
}
