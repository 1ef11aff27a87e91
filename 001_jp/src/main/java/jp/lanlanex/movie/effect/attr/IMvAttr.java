/*
 * Base of the keyframed effect attributes. It holds what every attribute shares: track, AttrID,
 * display name, active and shy flags, adapt type and a free option map. Key storage and per-frame
 * values are left to subclasses through the abstract key methods. MvAttrColor, MvAttrF and MvAttrI
 * extend read/write and copyFrom by calling the base version first, so the common fields are
 * handled before their own sequence. The Duplicable getValue/setValue pair maps onto copy and
 * copyFrom, which is how whole attributes are snapshotted and restored.
 */
package jp.lanlanex.movie.effect.attr;

import a.MovieStrings;

import java.util.HashMap;

import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.movie.effect.AttrID;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public abstract class IMvAttr implements Duplicable, XsSerializable {
	protected boolean shyMode = false;
	protected AttrID id;
	protected String name;
	protected boolean active = true;
	protected AdaptType adaptType = AdaptType.RELATIVE;
	protected HashMap optionParams = new HashMap();
	protected transient IMvTrack track;
	/**
	 * Set to true by copyFrom, by copyPropertiesFrom and by the subclass refresh methods.
	 */
	private transient boolean dirty = true;

	public abstract Object getValueAt(int frame);
	public abstract void setValueAt(int frame, Object value);

	/**
	 * 指定フレームのキーに対しての削除操作。
	 */
	public abstract void deleteKey(int frame);

	/**
	 * The element names must match the ones write uses, including "optionParam" for the
	 * optionParams field.
	 */
	public void read(final XsReader in, final Element el_) throws XmlSerializeException {
		final int version = in.readVersion(el_);
		this.id = (AttrID)in.readObject(el_, "id");
		this.name = (String)in.readObject(el_, "name");
		this.active = in.readBoolean(el_, "active");
		this.adaptType = (AdaptType)in.readObject(el_, "adaptType");
		this.optionParams = (HashMap)in.readObject(el_, "optionParam");
		this.track = (IMvTrack)in.readObject(el_, "track");

		// Data written before version 1001 has no shyMode entry, so it is forced off for that
		// data.
		if (version < 1001) {
			this.shyMode = false;
		} else {
			this.shyMode = in.readBoolean(el_, "shyMode");
		}
	}
	public void write(final XsWriter out, final Element el_) {
		// The version is always 1001. A new field needs a higher version here and a matching
		// branch in read, so older data still loads.
		out.writeVersion(el_, 1001);
		out.writeObject(el_, "id", this.id);
		out.writeObject(el_, "name", this.name);
		out.writeBoolean(el_, "active", this.active);
		out.writeObject(el_, "adaptType", this.adaptType);
		out.writeObject(el_, "optionParam", this.optionParams);
		out.writeObject(el_, "track", this.track);
		out.writeBoolean(el_, "shyMode", this.shyMode);
	}

	public boolean getShyMode() {
		return shyMode;
	}
	public void setShyMode(boolean shy) {
		shyMode = shy;
	}

	/**
	 * XML復元用。
	 */
	public IMvAttr() {
	}
	/**
	 * IMvAttrオブジェクトを生成します。
	 */
	public IMvAttr(
		final IMvTrack track,
		final AttrID id, final String name) {

		this.track = track;
		this.id = id;
		this.name = name;
	}
	/**
	 * 他の属性から、共通の属性情報をコピーします。
	 */
	public void copyFrom(final Object other) throws CloneException {
		final IMvAttr attr = (IMvAttr)other;

		this.track = attr.track;
		this.name = attr.name;
		this.id = attr.id;
		this.active = attr.active;
		this.adaptType = attr.adaptType;
		this.optionParams = ColorInterpolator.copyMap(attr.optionParams);
		this.shyMode = attr.shyMode;

		setDirty(true);
	}
	/**
	 * 他の属性から、トラック・ID・名前以外の属性情報をコピーします。
	 */
	public void copyPropertiesFrom(final Object other) throws CloneException {
		// Unlike copyFrom, this keeps this attribute's track, id and name, so the attribute keeps
		// its identity while taking another attribute's settings.
		final IMvAttr attr = (IMvAttr)other;
		this.active = attr.active;
		this.adaptType = attr.adaptType;
		this.optionParams = ColorInterpolator.copyMap(attr.optionParams);
		this.shyMode = attr.shyMode;

		setDirty(true);
	}

	/**
	 * The base has no copy of its own. Developer mode makes a call an error, and otherwise null is
	 * returned, which getValue then passes on.
	 */
	public Object copy() throws CloneException {
		if (DebugUtil.isDeveloperMode()) {
			throw new RuntimeException(MovieStrings.lookup("MOVI-0001"));
		}
		return null;
	}

	public IMvTrack getTrack() {
		return track;
	}

	public void setAdaptType(AdaptType adaptType) {
		this.adaptType = adaptType;
	}

	public void setTrack(IMvTrack track) {
		this.track = track;
	}

	public AttrID getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public IMvAttr.AdaptType getAdaptType() {
		return adaptType;
	}
	public abstract int getStartIndex();
	public abstract int getEndIndex();
	public abstract int[] getKeyFrames();
	public abstract boolean hasKey(int frame);

	public abstract void refresh();
	public abstract void shiftKey(int from, int to);
	public abstract void removeKeyRange(int from, int to);

	protected void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public String toString() {
		return new StringBuilder()
			.append("Attr")
			.append("[")
			.append(id)
			.append("]")
			.toString();
	}

	public void setOption(String key, Object value) {
		optionParams.put(key, value);
	}
	public Object getOption(String key) {
		return optionParams.get(key);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Constants in the type-safe-enum style. Instances restored through read() are new objects
	 * with the same text, so compare them with equals, not ==.
	 */
	public static class AdaptType implements XsSerializable {
		public static final AdaptType UNDEFINED = new AdaptType("Undefined");
		public static final AdaptType ABSOLUTE = new AdaptType("Absolute");
		public static final AdaptType RELATIVE = new AdaptType("Relative");

		private String text;
		public AdaptType() {
		}
		public AdaptType(final String text) {
			this.text = text;
		}

		public void read(final XsReader in, final Element el_) {
			this.text = (String)in.readObject(el_, "text");
		}
		public void write(final XsWriter out, final Element el_) {
			out.writeObject(el_, "text", this.text);
		}

		/**
		 * Equality is by text alone. A null text on this side is an error in developer mode and
		 * gives false otherwise. A null text on the other side gives false.
		 */
		public boolean equals(final Object another) {
			if ((another instanceof AdaptType) == false) return false;
			final AdaptType b = (AdaptType)another;
			if (text == null) {
				if (DebugUtil.isDeveloperMode()) {
					throw new RuntimeException("Illegal State : ");
				}
				return false;
			}
			return text.equals(b.text);
		}
	}

	/** Duplicable: the value is a copy of this object (copy). */
	@Override
	public Object getValue() throws CloneException {
		return copy();
	}

	/** Duplicable: takes over the content of the given copy (copyFrom). */
	@Override
	public void setValue(Object value) throws CloneException {
		copyFrom(value);
	}
}
