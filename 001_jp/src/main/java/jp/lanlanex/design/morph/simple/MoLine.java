package jp.lanlanex.design.morph.simple;

import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.xml.serialize.XsPersistable;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

import a.DesignStrings;

/**
 * An edge given as indices into the owner's points, not as references, so the indices must be
 * shifted whenever points are removed.
 */
public class MoLine implements IInterpolatable, XsPersistable {
	public int startIndex;
	public int endIndex;
	
	boolean deleted;
	final BasicMorph owner;
	
	public MoLine(BasicMorph owner){
		this.owner = owner;
		deleted = false;
	}
	
	public MoLine(BasicMorph owner, int startIndex, int endIndex) {
		this.owner = owner;
		deleted = false;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	@Override
	public String toString() {
		return String.format(
				"Line(%3d,%3d)%s",
				startIndex, endIndex,
				(deleted?" deleted!":""));
	}
	
	public boolean isDeleted() { return deleted; }
	public void setDeleted(boolean d) { deleted = d; }
	
	public int index() {
		// A removed line reports -1.
		if (deleted) return -1;
		
		MoLine[] lines = owner.lines;
		// Identity search through the owner's current array. A line not held there throws.
		for (int i = 0; i < lines.length; i++) {
			if (lines[i] == this) {
				return i;
			}
		}
		throw new RuntimeException("Illegal State : ");
	}
	public boolean touches(int index) {
		return (startIndex == index || endIndex == index);
	}

	@Override
	public Object getValue() {
		throw new RuntimeException(DesignStrings.lookup("DESI-0135"));
	}

	@Override
	public void setValue(Object o) {
		MoLine line = (MoLine)o;
		startIndex = line.startIndex;
		endIndex = line.endIndex;
	}

	@Override
	public IInterpolatable interpolate(
			IInterpolatable _val, double mod) {
		MoLine val = (MoLine) _val;
		MoLine next = new MoLine(owner);
		// Indices cannot be blended, so this line's are kept up to 0.5 and the target's are used
		// above it.
		next.startIndex = mod <= 0.5 ? startIndex : val.startIndex;
		next.endIndex = mod <= 0.5 ? endIndex : val.endIndex;
		return next;
	}

	@Override
	public void read(XsReader parser, Element parent) {
		// Attribute names index1 and index2 hold startIndex and endIndex.
		startIndex = parser.readAttrInt(parent, "index1");
		endIndex = parser.readAttrInt(parent, "index2");
	}
	@Override
	public void write(XsWriter writer, Element parent) {
		writer.writeAttrInt(parent, "index1", startIndex);
		writer.writeAttrInt(parent, "index2", endIndex);
	}

	@Override
	public Object getOwner() {
		return owner;
	}
}
