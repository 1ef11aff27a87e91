/*
 * One triangle of a patch: its number, a u,v position, an orientation flag and three point
 * indices, tied to an owning Patch. It serializes to XML with the three indices packed into one
 * comma-separated "pt" string, which read splits back apart.
 */
package jp.lanlanex.model3Dp.parts.draw.v2;

import jp.lanlanex.text.parse.FormatException;
import jp.lanlanex.text.parse.TextParser;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsOwned;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class Patch$SubPatch implements XsOwned, XsSerializable {
	/** サブパッチ番号 */
	int subPatchNo;

	/** u座標 */
	float u;
	/** v座標 */
	float v;

	/** 三角形の向き */
	boolean forward;
	
	/** 三角形の頂点番号 */
	int ptA, ptB, ptC;
	
	/** 所有するパッチ */
	final Patch owner;
	
	public Patch$SubPatch(Patch owner, int fpatchNo, float u, float v, boolean forward, int ptA, int ptB, int ptC) {
		this.owner = owner;
		subPatchNo = fpatchNo;
		this.u = u;
		this.v = v;
		this.forward = forward;
		this.ptA = ptA;
		this.ptB = ptB;
		this.ptC = ptC;
	}
	
	/**
	 * Copies every value from p but attaches the copy to the given owner, which Patch relies on
	 * when building interpolated patches.
	 */
	public Patch$SubPatch(Patch owner, Patch$SubPatch p) {
		this.owner = owner;
		subPatchNo = p.subPatchNo;
		u = p.u;
		v = p.v;
		forward = p.forward;
		ptA = p.ptA;
		ptB = p.ptB;
		ptC = p.ptC;
	}

	@Override
	public void read(XsReader reader, Element parent)
			throws XmlSerializeException {
		try {
		subPatchNo = reader.readInt(parent, "subPatchNo");
		u = reader.readFloat(parent, "u");
		v = reader.readFloat(parent, "v");
		forward = reader.readBoolean(parent, "forward");
		// The string must hold at least three integers; "4,7,9" sets ptA, ptB and ptC to 4, 7 and
		// 9.
		String ptsStr = (String)reader.readObject(parent, "pt");
		int []pts = TextParser.toIntArray(ptsStr);
		ptA = pts[0];
		ptB = pts[1];
		ptC = pts[2];
		} catch (FormatException ex) {
			ex.printStackTrace();
			// Parse errors are rethrown as XmlSerializeException so callers handle a single failure type.
			throw new XmlSerializeException(ex);
		}
	}

	@Override
	public void write(XsWriter writer, Element parent) {
		writer.writeInt(parent, "subPatchNo", subPatchNo);
		writer.writeFloat(parent, "u", u);
		writer.writeFloat(parent, "v", v);
		writer.writeBoolean(parent, "forward", forward);
		// Writes the same comma-separated form that read expects.
		String ptsStr = ptA + "," + ptB + "," + ptC;
		writer.writeObject(parent, "pt", ptsStr);
	}
	
	@Override
	public Object getOwner() {
		return owner;
	}
}
