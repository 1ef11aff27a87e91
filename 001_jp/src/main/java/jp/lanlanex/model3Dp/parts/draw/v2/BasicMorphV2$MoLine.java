/*
 * Stores one line of a BasicMorphV2 as the indices of its two end points, with copying,
 * interpolation and XML persistence of those indices. Copies and interpolation results keep the
 * same owner.
 */
package jp.lanlanex.model3Dp.parts.draw.v2;

import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.xml.serialize.XsPersistable;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 線分データ。両端の頂点をインデックスで持つ。
 */
public class BasicMorphV2$MoLine implements IInterpolatable, XsPersistable {
	final BasicMorphV2 owner;
	public int startIndex, endIndex ;
	public BasicMorphV2$MoLine(BasicMorphV2 _owner){
		this.owner = _owner;
	}
	@Override
	public Object getValue(){
		// Returns a separate line with the same indices and owner, so later edits to either one
		// leave the other unchanged.
		BasicMorphV2$MoLine r = new BasicMorphV2$MoLine(owner);
		r.startIndex = this.startIndex ;
		r.endIndex = this.endIndex ;
		return r;
	}
	@Override
	public void setValue(Object v){
		BasicMorphV2$MoLine l = (BasicMorphV2$MoLine) v;
		this.startIndex = l.startIndex ;
		this.endIndex = l.endIndex ;
	}
	@Override
	public IInterpolatable interpolate(IInterpolatable e, double ratio){
		BasicMorphV2$MoLine f = (BasicMorphV2$MoLine) e;
		BasicMorphV2$MoLine result = new BasicMorphV2$MoLine(owner);
		// 接続情報なので中間値は取らず、ratioで切り替える
		result.startIndex = ratio<=0.5 ? this.startIndex : f.startIndex;
		result.endIndex = ratio<=0.5 ? this.endIndex : f.endIndex;
		return result;
	}
	@Override
	public void read(XsReader r, Element e){
		// The XML attributes are named index1 and index2; read and write must keep these names
		// matched.
		this.startIndex = r.readAttrInt(e, "index1");
		this.endIndex = r.readAttrInt(e, "index2");
	}
	@Override
	public void write(XsWriter w, Element e){
		w.writeAttrInt(e, "index1", this.startIndex);
		w.writeAttrInt(e, "index2", this.endIndex);
	}
	@Override
	public Object getOwner(){
		return owner;
	}

}
