/*
 * Base for time-keyed value sequences. Subclasses keep their own sorted point arrays and fill the
 * protected cache fields in rebuildCache, and this class answers queries from that cache. Every
 * change goes through setDirty(true), which drops the times and values arrays. The query methods
 * valueAt, getMaxValue, getMinValue, getTimes, getStart and getEnd each call rebuildCache first
 * when the data is dirty, so callers never rebuild by hand. The values table holds one entry per
 * time starting at startTime, and queries outside it are clamped to its ends.
 */
package jp.lanlanex.movie.effect.attr.value;

import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.SortedIntArray;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * パラメータ値列の基底
 */
public abstract class AbstractValueSequence implements IValueSequence {
    /**
     * Stays NaN until the first rebuildCache; the developer-mode checks below treat a NaN maxValue
     * as a cache that was never built.
     */
    protected transient double minValue = Double.NaN;
    protected transient double maxValue = Double.NaN;
    protected transient int startTime; // values[0] に相当する時刻
    protected transient int times[];    // 値列に設定されたポイントのtime一覧
    protected transient int firstTime;  // 最初の時刻（無ければINT_MAX)
    protected transient int lastTime;   // 最終時刻(無ければINT_MIN)

    protected transient double values[]; // index 0 が startTime に相当するvalue
    protected transient double cachedValue = Double.NaN;
    protected transient int cachedIndex = -1;
    private transient boolean dirty = true;        // valueAt () を呼ぶ際に再構築が必要かどうかを示す

    protected transient IMvAttr attr;
    /**
     * Read and written together with attr by read and write; the subclasses' rebuildCache use it
     * as the only value when the point array is empty.
     */
    protected double baseValue = 0.0;

    @Override
    public double getBaseValue() {
        return baseValue;
    }

    @Override
    public void setBaseValue(double v) {
        baseValue = v;
    }

    /**
     * コンストラクタ。 基準値は0、点は1個もない。
     */
    public AbstractValueSequence() {
    }

    /**
     * 属性と基準値を指定するコンストラクタ。
     */
    public AbstractValueSequence(IMvAttr attr, double baseValue) {
        this.attr = attr;
        this.baseValue = baseValue;
    }

    @Override
    public void read(XsReader reader, Element parent) throws XmlSerializeException {
        baseValue = reader.readDouble(parent, "baseValue"); //$NON-NLS-1$
        attr = (IMvAttr) reader.readObject(parent, "attr"); //$NON-NLS-1$
    }

    @Override
    public void write(XsWriter writer, Element parent) {
        writer.writeDouble(parent, "baseValue", baseValue); //$NON-NLS-1$
        writer.writeObject(parent, "attr", attr); //$NON-NLS-1$
    }

    @Override
    public void copyFrom(Object srcObj) {
        // Copies only the attr reference and baseValue. Subclasses copy their points after calling
        // this, and the dirty flag makes the next query rebuild from those points.
        AbstractValueSequence src = (AbstractValueSequence) srcObj;
        this.attr = src.attr;
        this.baseValue = src.baseValue;
        setDirty(true);
    }

    @Override
    public void setAttr(IMvAttr attr) {
        this.attr = attr;
    }

    /**
     * このインスタンスのデータが正規化されていない状態かどうかを設定
     */
    protected void setDirty(boolean flag) {
        // Setting true discards the derived arrays so a stale table is never read; rebuildCache
        // sets false at its end, which keeps the freshly built cache.
        dirty = flag;
        if (dirty) {
            // 何らかの変更が行われているので、キャッシュの再構築と、
            // 値+時刻のキャッシュを破棄
            times = null;
            values = null;
            cachedValue = Double.NaN;
            cachedIndex = -1;
        }
    }

    @Override
    public double valueAt(int time) {
        if (dirty) {
            rebuildCache();
        }
        // In developer mode a cache that was never built fails fast with an exception; otherwise
        // execution goes on to the lookup.
        if ((Double.isNaN(maxValue) || values == null)
                && DebugUtil.isDeveloperMode()) {
            throw new RuntimeException( //$NON-NLS-1$
                    "Illegal State : " + getClass()); //$NON-NLS-1$
        }
        // values[0] belongs to startTime, so the index is the offset from it. Example: startTime
        // 10 with a 21-entry table (points at 10 and 30): time 15 returns values[5], time 5 gives
        // -5 and returns values[0], time 40 gives 30 and returns values[20].
        int ind = time - startTime;
        if (ind < 0) {
            return values[0];
        }
        if (ind >= values.length) {
            return values[values.length - 1];
        }
        return values[ind];
    }

    /**
     * 指定された点列から再構成。 派生クラスではさらに、times[], values[]を正しく構築する。 (dirty = falseは制御する)
     */
    protected abstract void rebuildCache();

    @Override
    public double getMaxValue() {
        if (dirty) {
            rebuildCache();
        }
        if ((Double.isNaN(maxValue)) && DebugUtil.isDeveloperMode()) {
            throw new RuntimeException( //$NON-NLS-1$
                    "Illegal State :_ : " + getClass()); //$NON-NLS-1$
        }
        return maxValue;
    }

    @Override
    public double getMinValue() {
        if (dirty) {
            rebuildCache();
        }
        if ((Double.isNaN(maxValue)) && DebugUtil.isDeveloperMode()) {
            throw new RuntimeException( //$NON-NLS-1$
                    "Illegal State : " + getClass()); //$NON-NLS-1$
        }
        return minValue;
    }

    @Override
    public int[] getTimes() {
        if (dirty) {
            rebuildCache();
        }
        if ((times == null) && DebugUtil.isDeveloperMode()) {
            throw new RuntimeException("Illegal State : "); //$NON-NLS-1$
        }
        return times;
    }

    @Override
    public int getEnd() {
        if (dirty) {
            rebuildCache();
        }
        // With no points rebuildCache sets lastTime to Integer.MIN_VALUE and firstTime to
        // Integer.MAX_VALUE, so an empty sequence reports a start after its end.
        return lastTime;
    }

    @Override
    public int getStart() {
        if (dirty) {
            rebuildCache();
        }
        return firstTime;
    }

    @Override
    public boolean hasTime(int time) {
        // getTimes rebuilds when dirty. The sorted search relies on times being ascending, which
        // follows from the subclasses keeping their points ordered by time.
        return (SortedIntArray.containsSorted(getTimes(), time));
    }

    public boolean isDirty() {
        return dirty;
    }
}
