/*
 * Attribute whose keyed values are colors, kept in an IColorSequence. Every place that creates or
 * replaces the sequence calls setAttr, so the sequence points back to this attribute. Key queries,
 * edits and frame lookups are passed straight to the sequence. The XML form nests the base fields
 * in a super element and stores the sequence under "colorData".
 */
package jp.lanlanex.movie.effect.attr;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.movie.effect.AttrID;
import jp.lanlanex.movie.effect.attr.color.ColorSequence;
import jp.lanlanex.movie.effect.attr.color.IColorSequence;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 色の値を持つ属性。
 */
public class MvAttrColor extends IMvAttr {
	/**
	 * Must always point back to this attribute through setAttr after it is created, read or
	 * copied.
	 */
	IColorSequence colorData;

	public MvAttrColor() {
		this.colorData = new ColorSequence();
		this.colorData.setAttr(this);
	}

	public MvAttrColor(
		final IMvTrack track,
		final AttrID id, final String name, final LDColor color) {

		super(track, id, name);
		this.colorData = new ColorSequence(0, color);
		this.colorData.setAttr(this);
	}

	/**
	 * Base fields are read from the super element that write creates with addSuper, so read and
	 * write must keep this nesting in step.
	 */
	@Override
	public void read(final XsReader in, final Element el_) throws XmlSerializeException {
		super.read(in, in.getSuperElement(el_));
		this.colorData = (IColorSequence)in.readObject(el_, "colorData");
		this.colorData.setAttr(this);
	}

	@Override
	public void write(final XsWriter out, final Element el_) {
		super.write(out, out.addSuper(el_));
		out.writeObject(el_, "colorData", this.colorData);
	}

	@Override
	public int[] getKeyFrames() {
		return colorData.getFrames();
	}

	@Override
	public boolean hasKey(final int frame) {
		return colorData.hasKey(frame);
	}

	@Override
	public int getEndIndex() {
		return colorData.getEnd();
	}

	@Override
	public int getStartIndex() {
		return colorData.getStart();
	}

	/**
	 * Marks the attribute dirty, then lets the sequence normalize its keys.
	 */
	@Override
	public void refresh() {
		super.setDirty(true);
		colorData.normalize();
	}

	@Override
	public Object copy() throws CloneException {
		final MvAttrColor attr = new MvAttrColor();
		attr.copyFrom(this);
		return attr;
	}

	/**
	 * The sequence from duplicate() still belongs to attr's structure, so setAttr re-points it at
	 * this attribute. Without that step the copy's sequence would report to the source.
	 */
	@Override
	public void copyFrom(final Object other) throws CloneException {
		final MvAttrColor attr = (MvAttrColor)other;
		super.copyFrom(attr);
		this.colorData = (IColorSequence)attr.colorData.duplicate();
		this.colorData.setAttr(this);
	}

	/**
	 * Unlike the base version, this also replaces colorData, so the keys are taken over along with
	 * the properties.
	 */
	@Override
	public void copyPropertiesFrom(final Object other) throws CloneException {
		final MvAttrColor attr = (MvAttrColor)other;
		super.copyPropertiesFrom(attr);
		this.colorData = (IColorSequence)attr.colorData.duplicate();
		this.colorData.setAttr(this);
	}

	public LDColor getColor(final int frame) {
		return colorData.colorAt(frame);
	}

	@Override
	public Object getValueAt(final int frame) {
		return getColor(frame);
	}

	public void setColor(final int frame, final LDColor color) {
		colorData.setColor(frame, color);
	}

	/**
	 * Values that are not LDColor are ignored without any error.
	 */
	@Override
	public void setValueAt(final int frame, final Object value) {
		if (value instanceof LDColor) {
			colorData.setColor(frame, (LDColor)value);
		}
	}

	@Override
	public void deleteKey(final int frame) {
		colorData.removeKey(frame);
	}

	@Override
	public void shiftKey(final int from, final int to) {
		colorData.shiftKeys(from, to);
	}

	@Override
	public void removeKeyRange(final int from, final int to) {
		colorData.removeRange(from, to);
	}
}
