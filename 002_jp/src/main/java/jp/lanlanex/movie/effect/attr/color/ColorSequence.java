/*
 * Maps every frame to a color, using a sorted list of ColorKey entries plus a base color that
 * applies when there are no keys. Edits such as putKey, removeKey, clear, the range methods and
 * setValue only change keys and set dirty. Each reader (getPositions, getColor and the index
 * getters) first calls rebuild when dirty. rebuild recomputes the key position array, its bounds
 * and a per-frame color table by linear interpolation. Only keys and baseColor are written to XML;
 * everything else is derived and transient.
 */
package jp.lanlanex.movie.effect.attr.color;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.graphics.color.ColorFactory;
import jp.lanlanex.movie.effect.attr.AttrUtil;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.IntArraySearch;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ColorSequence implements IColorSequence {

// Attributes.----------------------------------------------------------
	static final UndoableColor DEFAULT_COLOR = UndoableColor.DEFAULT;

// Serialize target.----------------------------------------------------
	protected ColorKey[] keys;
	protected UndoableColor baseColor = DEFAULT_COLOR;

// Transient members.---------------------------------------------------
	protected transient IMvAttr attr;
	protected transient int startPos;   // first index of color array
	protected transient UndoableColor[] colors;   // interpolated color for each frame
	protected transient int[] positions; // key position array
	protected transient int minPos;
	protected transient int maxPos;

	/**
	 * True when keys changed since the last rebuild, meaning positions, minPos, maxPos, startPos
	 * and colors are stale.
	 */
	transient boolean dirty = true;

// Constructor.---------------------------------------------------------
	public ColorSequence() {
		keys = new ColorKey[0];
		baseColor = DEFAULT_COLOR;
		dirty = true;
	}
	public ColorSequence(int frame, UndoableColor baseColor){
		keys = new ColorKey[0];
		this.baseColor = baseColor;
		dirty = true;
	}

// XmlSerializable.-----------------------------------------------------
	@Override
	public void read(XmlReader reader, Element element) throws XmlSerializeException {
		// Data written before format 1001 has no baseColor, so the base color already set here is
		// kept.
		int ver = reader.parseVersion(element);
		keys       = (ColorKey[])reader.readObject(element, "colorKey");
		if (ver >= 1001) {
			baseColor = (UndoableColor)reader.readObject(element, "baseColor");
		}
	}
	@Override
	public void write(XsWriter writer, Element element) throws XmlSerializeException {
		writer.setVersionAttribute(element, 1001);
		writer.writeObject(element, "colorKey", keys);
		writer.writeObject(element, "baseColor", baseColor);
	}

// ValueAccessor.-------------------------------------------------------
	@Override
	public Object getValue6() throws UndoStateException {
		ColorSequence l = new ColorSequence();
		l.setValue(this);
		return l;
	}
	@Override
	public void setValue(Object value) throws UndoStateException {
		ColorSequence l = (ColorSequence)value;

		// Keys are copied through ArrayUtil.copy, but baseColor and attr are assigned as shared
		// references; dirty forces the derived arrays to be rebuilt from the new keys.
		this.startPos    = l.startPos;
		this.keys        = (ColorKey[])ArrayUtil.copy(l.keys);
		this.setAttr(l.attr);
		this.baseColor   = l.baseColor;
		this.dirty       = true;
	}

	@Override
	public int[] getPositions() {
		if (dirty) rebuild();
		if (positions == null) {
			if (DebugUtil.getDeveloperMode()) { throw new RuntimeException("Illegal State : " ); }
		}
		return positions;
	}
	@Override
	public boolean hasPos(int frame) {
		return IntArraySearch.contains(getPositions(), frame);
	}
	@Override
	public int getStartIndex() {
		if (dirty) rebuild();
		// Returns maxPos, the last key's time; AttrGroupPanel reads getStartIndex as the upper
		// bound and getEndIndex as the lower bound.
		return maxPos;
	}
	@Override
	public int getEndIndex() {
		if (dirty) rebuild();
		return minPos;
	}

	public void rebuild() {
		// Relies on keys being sorted by time, which putKey maintains, so the first and last
		// positions are the bounds; with no keys, minPos and maxPos become the sentinels MAX_VALUE
		// and MIN_VALUE.
		positions = new int[keys.length];
		for (int i = 0; i < positions.length; i++) {
			positions[i] = keys[i].getTime();
		}
		if (positions.length == 0) {
			minPos = Integer.MAX_VALUE;
			maxPos = Integer.MIN_VALUE;
		} else {
			minPos = positions[0];
			maxPos = positions[positions.length-1];
		}
		if (keys.length == 0) {
			startPos = 0;
			colors = new UndoableColor[]{baseColor};
		} else if (keys.length == 1) {
			startPos = keys[0].getTime();
			colors = new UndoableColor[]{keys[0].getColor()};
		} else {
			// colors covers every frame from the first key to the last; for keys at 10 and 14,
			// startPos is 10 and the table has 5 entries.
			startPos = keys[0].getTime();
			colors = new UndoableColor[keys[keys.length-1].getTime() - startPos + 1];

			// interpolates between each pair of neighbouring keys
			for (int i = 1; i < keys.length; i++ ) {
				ColorKey k1 = keys[i-1];
				ColorKey k2 = keys[i];

				for (int p = k1.getTime(); p <= k2.getTime(); p++) {
					// t runs from 0 at k1 to 1 at k2, so frame 12 between keys at 10 and 14 gives
					// t = 0.5; a key shared by two neighbouring pairs is written twice, and the
					// later pair's value stays.
					double t = (double)(p-k1.getTime()) / (double)(k2.getTime()-k1.getTime());
					UndoableColor c = ColorFactory.interpolate(k1.getColor(), k2.getColor(), t);
					colors[p-startPos] = c;
				}
			}
		}
		dirty = false;
	}

	@Override
	public UndoableColor getColor(int frame) {
		if (dirty) rebuild();
		// Frames outside the table clamp to its ends: with startPos 10 and 5 entries, frame 3
		// gives colors[0] and frame 20 gives colors[4]; with no keys every frame gets baseColor.
		int posInArray = frame-startPos;
		if (posInArray < 0) {
			return colors[0];
		} else if (posInArray >= colors.length) {
			return colors[colors.length - 1];
		} else {
			return colors[posInArray];
		}
	}

	@Override
	public void setAttr(IMvAttr attr) {
		this.attr = attr;
	}

	/**
	 * put key
	 */
	@Override
	public void putKey(int pos, UndoableColor color) {
		dirty = true;
		// Finds the first key at or after pos. Inserting there keeps keys sorted, and an equal
		// time updates that key's color in place so times stay unique. With keys at 5 and 10,
		// putKey(7) stops at index 1 and inserts between them.
		int index = 0;
		for (index = 0; index < keys.length; index++) {
			if ( keys[index].getTime() >= pos) break;
		}

		ColorKey k =  new ColorKey(pos, color);
		if (index >= keys.length) {
			keys =  (ColorKey[])ArrayUtil.insert(keys, k, index);
		} else if ((index == 0) && (keys[0].getTime() > pos)) {
			// at head
			keys =  (ColorKey[])ArrayUtil.insert(keys, k, 0);
		} else if (keys[index].getTime() == pos) {
			// update existential key.
			keys[index].setColor(color);
		} else {
			keys =  (ColorKey[])ArrayUtil.insert(keys, k, index);
		}
	}

	/**
	 * remove key
	 */
	@Override
	public void removeKey(int pos) {
		dirty = true;
		int index = 0;
		// Removes a key only when its time equals pos exactly; otherwise keys stay unchanged,
		// though dirty is still set.
		for (index = 0; index < keys.length; index++) {
			if ( keys[index].getTime() >= pos) break;
		}
		if (index < keys.length) {
			if ( keys[index].getTime() == pos) {
				keys =  (ColorKey[])ArrayUtil.remove(keys, index);
			}
		}
	}

	@Override
	public void clear() {
		dirty = true;
		keys = new ColorKey[0];
	}

	@Override
	public void refresh() {
		dirty = true;
	}

	/* 
	 * @see jp.lanlanex.movie.effect.attr.color.IColorSequence#insertRange(int, int)
	 */
	@Override
	public void insertRange(int pos, int length) {
		// The new key array comes from AttrUtil; refresh then marks the derived arrays stale so
		// the next read rebuilds them.
		keys = (ColorKey[])AttrUtil.shiftItems(keys, pos, length);
		refresh();
	}

	/*
	 * @see jp.lanlanex.movie.effect.attr.color.IColorSequence#removeRange(int, int)
	 */
	@Override
	public void removeRange(int pos, int length) {
		keys = (ColorKey[])AttrUtil.removeRange(keys, pos, length);
		refresh();
	}

}
