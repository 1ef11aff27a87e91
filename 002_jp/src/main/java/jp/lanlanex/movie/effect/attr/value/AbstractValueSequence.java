/*
 * Base for keyframe value sequences that answer per-frame queries from a lazily built cache.
 * Subclasses hold the keyframes and call setDirty(true) after each change. They implement
 * computeCache to fill frames, the dense values array starting at firstFrame, the start and end
 * frames and the min and max, and it must end with setDirty(false). Every cached getter rebuilds
 * the cache first when dirty. Only baseValue and attr are serialized here; the cache fields are
 * transient.
 */
package jp.lanlanex.movie.effect.attr.value;

import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.IntArraySearch;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * アトリビュート：float型キーフレームアニメーション<br>
 * 
 */
public abstract class AbstractValueSequence implements IValueSequence {
	protected transient double minValue = Double.NaN;
	protected transient double maxValue = Double.NaN;
	/**
	 * Frame number stored at values[0]; getValueAt subtracts it to index into values.
	 */
	protected transient int firstFrame;
	protected transient int[] frames;
	protected transient int startFrame;
	protected transient int endFrame;
	/**
	 * Holds one value per frame from firstFrame to the last keyframe, or a single entry when there
	 * are fewer than two keyframes.
	 */
	protected transient double[] values;
	protected transient double cachedValue = Double.NaN;
	protected transient int cachedIndex = -1;
	private transient boolean dirty = true;
	protected transient IMvAttr attr;
	protected double baseValue = 0;

	@Override
	public double getBaseValue() {
		return baseValue;
	}

	@Override
	public void setBaseValue(double baseValue) {
		this.baseValue = baseValue;
	}

	/**
	 * コンストラクタ
	 */
	public AbstractValueSequence() {
	}

	/**
	 * コンストラクタ
	 * 
	 * @param defVal
	 *            デフォルト値
	 */
	public AbstractValueSequence(IMvAttr attr, double defVal) {
		this.attr = attr;
		this.baseValue = defVal;
	}

	@Override
	public void read(XmlReader xr, Element element) throws XmlSerializeException {
		baseValue = xr.readDouble(element, "baseValue");
		attr = (IMvAttr) xr.readObject(element, "attr");
	}

	@Override
	public void write(XsWriter xw, Element element) throws XmlSerializeException {
		xw.writeDouble(element, "baseValue", baseValue);
		xw.writeObject(element, "attr", attr);
	}

	/**
	 * 設定<br>
	 */
	@Override
	public void setValue(Object obj) throws UndoStateException {
		// Copies only the shared fields; subclasses copy their own keyframes after calling this.
		AbstractValueSequence t = (AbstractValueSequence) obj;
		this.attr = t.attr;
		this.baseValue = t.baseValue;
		setDirty(true);
	}

	@Override
	public void setAttr(IMvAttr attr) {
		this.attr = attr;
	}

	/**
	 * Clearing frames and values on invalidation makes the next computeCache allocate arrays sized
	 * to the current keyframes.
	 */
	protected void setDirty(boolean b) {
		dirty = b;
		if (dirty) {
			frames = null;
			values = null;
			cachedValue = Double.NaN;
			cachedIndex = -1;
		}
	}

	@Override
	public double getValueAt(int tp) {
		if (dirty) {
			computeCache();
		}
		if (Double.isNaN(maxValue) || values == null) {
			if (DebugUtil.getDeveloperMode()) {
				throw new RuntimeException("Illegal State : " + getClass());
			}
		}
		// Frames outside the cached range clamp to the nearest end. With firstFrame 10 and five
		// values, frame 8 returns values[0], frame 12 returns values[2] and frame 20 returns
		// values[4].
		int idx = tp - firstFrame;
		if (idx < 0) {
			return values[0];
		} else if (idx >= values.length) {
			return values[values.length - 1];
		} else {
			return values[idx];
		}
	}

	protected abstract void computeCache();

	@Override
	public double getMaxValue() {
		if (dirty) {
			computeCache();
		}
		if (Double.isNaN(maxValue) && DebugUtil.getDeveloperMode()) {
			throw new RuntimeException("Illegal State :_ : " + getClass());
		}
		return maxValue;
	}

	@Override
	public double getMinValue() {
		if (dirty) {
			computeCache();
		}
		if (Double.isNaN(maxValue) && DebugUtil.getDeveloperMode()) {
			throw new RuntimeException("Illegal State : " + getClass());
		}
		return minValue;
	}

	@Override
	public int[] getFrames() {
		if (dirty) {
			computeCache();
		}
		if (frames == null && DebugUtil.getDeveloperMode()) {
			throw new RuntimeException("Illegal State : ");
		}
		return frames;
	}

	@Override
	public int getStartIndex() {
		if (dirty) {
			computeCache();
		}
		return endFrame;
	}

	@Override
	public int getEndIndex() {
		if (dirty) {
			computeCache();
		}
		return startFrame;
	}

	@Override
	public boolean containsFrame(int position) {
		// Looks the position up among the keyframe frames, rebuilding the cache first if it is
		// dirty.
		return IntArraySearch.contains(getFrames(), position);
	}

	public boolean isDirty() {
		return dirty;
	}

}
