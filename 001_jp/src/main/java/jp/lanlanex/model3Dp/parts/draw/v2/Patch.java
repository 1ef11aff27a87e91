/*
 * Keyframe shape for a patch network: point coordinates in xs and ys, the triangles as
 * sub-patches, and a division count. It takes part in interpolation by copying and blending point
 * positions, and serializes to XML. Bounds are derived from the points lazily: code that replaces
 * points sets dirty, and write recomputes the bounds first.
 */
package jp.lanlanex.model3Dp.parts.draw.v2;

import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.xml.serialize.XmlException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * パッチネットワーク／パッチ情報の実体
 */
public class Patch implements IInterpolatable {
	float[] xs;
	float[] ys;

	/** サブパッチの配列 */
	Patch$SubPatch[] subPatches;
	/** パッチ分割数 */
	int div;

	Bounds bounds = new Bounds();

	/**
	 * invDiv holds 1/div as set by read or copied from another patch; dirty marks the bounds as
	 * out of date with the points.
	 */
	transient float invDiv;
	transient boolean dirty = true;
	
	/**
	 * コンストラクタはpublic
	 */
	public Patch() {
	}

	/**
	 * サブパッチの完全コピーがいるときはこれ
	 */
	@Override
	public Object getValue() {
		Patch ret = new Patch();
		ret.setValue(this);
		return ret;
	}

	@Override
	public void setValue(Object o) {
		// Deep-copies the point arrays and rebuilds each sub-patch with this patch as owner;
		// bounds are not copied, so dirty is set to force recomputation on write.
		Patch p = (Patch) o;

		xs = ArrayUtil.copyFloatArray(p.xs);
		ys = ArrayUtil.copyFloatArray(p.ys);
		
		div = p.div;
		invDiv = p.invDiv;
		subPatches = new Patch$SubPatch[p.subPatches.length];
		for (int i = 0; i < subPatches.length; i++) {
			Patch$SubPatch ip = p.subPatches[i];
			subPatches[i] = new Patch$SubPatch(this, ip.subPatchNo, ip.u, ip.v, ip.forward, ip.ptA, ip.ptB, ip.ptC);
		}
		dirty = true;
	}

	/**
	 * 外形四角の設定
	 */
	private void computeBounds() {
		// Requires at least one point, since xs[0] and ys[0] seed the extremes.
		int len = xs.length;
		float maxx, minx, maxy, miny;
		maxx = minx = xs[0];
		maxy = miny = ys[0];
		for (int i = 1; i < len; i++) {
			float x = xs[i];
			float y = ys[i];
			if (x > maxx) maxx = x;
			if (x < minx) minx = x;
			if (y > maxy) maxy = y;
			if (y < miny) miny = y;
		}
		bounds = new Bounds(minx, miny, maxx - minx, maxy - miny);
		dirty = false;
	}

	@Override
	public IInterpolatable interpolate(IInterpolatable p_, double oute) {
		Patch p = (Patch) p_;
		// Both patches must have the same division count, or this throws.
		if (p.div != div) throw new RuntimeException("Illegal state :_" + p.div + " != " + div);
		int len = xs.length;
		Patch pret = new Patch();
		float[] xsret = new float[len];
		float[] ysret = new float[len];
		pret.xs = xsret;
		pret.ys = ysret;
		pret.div = div;
		pret.invDiv = invDiv;
		for (int i = 0; i < len; i++) {
			float sx = xs[i];
			float sy = ys[i];
			float dx = p.xs[i];
			float dy = p.ys[i];
			// Linear blend per point: with sx 10, dx 20 and oute 0.25 the result is 12.5.
			xsret[i] = (float)(sx + (dx - sx) * oute);
			ysret[i] = (float)(sy + (dy - sy) * oute);
		}
		
		int len2 = p.subPatches.length;
		Patch$SubPatch[] subRet = new Patch$SubPatch[len2];
		pret.subPatches = subRet;
		// Sub-patches are copied from this patch, not blended, and reattached to the result; the
		// result keeps dirty set, so its bounds are computed on write.
		for (int i = 0; i < len2; i++) {
			subRet[i] = new Patch$SubPatch(pret, subPatches[i]);
		}
		return pret;
	}

	@Override
	public void read(XsReader reader, Element parent) throws XmlException {
		xs = (float[])reader.readObject(parent, "x");
		ys = (float[])reader.readObject(parent, "y");
		subPatches = (Patch$SubPatch[])reader.readObject(parent, "subPatch");
		div = reader.readInt(parent, "div");
		bounds = (Bounds)reader.readObject(parent, "bounds");

		// Stored bounds are taken as read, so dirty is cleared; a div of 0 gives an infinite float
		// rather than an exception.
		invDiv = 1.0f/div;
		dirty = false;
	}

	@Override
	public void write(XsWriter writer, Element parent) {
		if (dirty) {
			computeBounds();
		}
		writer.writeObject(parent, "x", xs);
		writer.writeObject(parent, "y", ys);
		writer.writeObject(parent, "subPatch", subPatches);
		writer.writeInt(parent, "div", div);
		writer.writeObject(parent, "bounds", bounds);
	}
}
