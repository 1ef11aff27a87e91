/*
 * Groups attribute editors under one effect and presents them as a single editor. getAttrs
 * flattens every child's attributes into a cached array, and getKeyFrames merges all their
 * keyframes into one sorted array with no duplicates. applyAt forwards the time to each child.
 * Both caches are dropped by invalidate, which also sets the visible flag back to true and
 * recurses into the children; addChild calls it so that a new child is seen on the next read. The
 * group's own active toggle does nothing; activity is read and set through its attributes and the
 * effect.
 */
package jp.lanlanex.movie.effect.attr.editor;

import java.util.ArrayList;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.IMvEffect;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.CacheManager;

public class AttrGroup extends EffectAttrBase {
    EffectAttrBase[] children = new EffectAttrBase[0];
    IMvEffect effect;

    public AttrGroup(IMvTrack track, String tag, String label, IMvEffect e) {
        super(track, tag, label);
        effect = e;
    }

    /**
     * The group keeps no active state of its own; use setAllActive and getActiveState instead.
     */
    @Override
    public void setActive(boolean f) {
    }

    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * Compares each attribute's isActive with the first one's; a group with no attributes reports
     * ALL_ACTIVE.
     */
    public AttrActiveState getActiveState() {
        IMvAttr[] attr = getAttrs();
        int i;
        if (attr.length == 0) {
            return AttrActiveState.ALL_ACTIVE;
        }
        boolean actv = attr[0].isActive();
        for (i = 1; i < attr.length; i++) {
            if (actv != attr[i].isActive())
                return AttrActiveState.NOT_ALL_ACTIVE;
        }
        return actv ? AttrActiveState.ALL_ACTIVE : AttrActiveState.ALL_INACTIVE;
    }

    /**
     * Sets the effect first, then each flattened attribute, to the same value.
     */
    public void setAllActive(boolean f) {
        effect.setActive(f);
        IMvAttr[] attr = getAttrs();
        for (int i = 0; i < attr.length; i++) {
            attr[i].setActive(f);
        }
    }

    public IMvAttr[] getAttrs() {
        if (isVisible())
            hide();
        // Built once from the children's own getAttrs, in child order, and reused until invalidate
        // clears it.
        if (attrCache == null) {
            ArrayList<IMvAttr> attr = new ArrayList<IMvAttr>();
            for (int i = 0; i < children.length; i++) {
                IMvAttr[] child = children[i].getAttrs();
                for (int j = 0; j < child.length; j++) {
                    attr.add(child[j]);
                }
            }
            attrCache = attr.toArray(new IMvAttr[] {});
        }
        return attrCache;
    }
    @Override
    public void applyAt(FrameTime t) {
        if (isVisible())
            hide();
        int f = track.getFrameIndex(t);
        for (int i = 0; i < children.length; i++) {
            children[i].applyAt(t);
        }
    }
    public void addChild(EffectAttrBase c) {
        invalidate();
        children = (EffectAttrBase[]) ArrayUtil.appendElement(children, c);
    }
    public EffectAttrBase[] getChildren() {
        if (isVisible())
            hide();
        return children;
    }

    /**
     * Sorted keyframe cache, plus the span bounds found while building it; transient, so left out
     * of Java serialization.
     */
    transient int[] frames;
    protected transient int minFrame, maxFrame;

    @Override
    public int[] getKeyFrames() {
        if (isVisible())
            hide();
        if (frames == null) {
            int count = 0;
            int[] map;
            minFrame = Integer.MAX_VALUE;
            maxFrame = Integer.MIN_VALUE;
            IMvAttr[] atrs = getAttrs();
            // min, maxを算出
            for (int i = 0; i < atrs.length; i++) {
                IMvAttr attr = atrs[i];
                if (minFrame > attr.getStartIndex()) {
                    minFrame = attr.getStartIndex();
                }
                if (maxFrame < attr.getEndIndex()) {
                    maxFrame = attr.getEndIndex();
                }
            }
            // Asks for one bit per frame of the span, 32 per int; for example, minFrame 10 and
            // maxFrame 75 give a span of 66 and a request for ceil(66 / 32.0) = 3 ints.
            map = CacheManager.obtainIntArray((int) Math.ceil((maxFrame - minFrame + 1) / 32.0));
            // bitmapを初期化
            for (int y = map.length - 1; y >= 0; y--) {
                map[y] = 0;
            }
            // 各キーフレームを登録
            for (int i = 0; i < atrs.length; i++) {
                int[] iat = atrs[i].getKeyFrames();
                for (int j = 0; j < iat.length; j++) {
                    int m = iat[j] - minFrame;
                    if (m / 32 >= 0 && m / 32 < map.length) {
                        // Bits run from the most significant end: keyframe 45 with minFrame 10
                        // gives m = 35, word 1, bit 31 - 3 = 28. count grows only when that bit
                        // was clear, so a frame shared by several attributes is counted once.
                        if (((map[m / 32] >>> (31 - (m % 32))) & 0x01) == 0) {
                            count++;
                            map[m / 32] |= (0x01 << (31 - (m % 32)));
                        }
                    } else {
                        // A keyframe outside the span is skipped, or throws in developer mode.
                        if (DebugUtil.isDeveloperMode()) {
                            throw new RuntimeException("Illegal State : ");
                        }
                    }
                }
            }
            frames = new int[count];
            int y = 0;
            // Scanning the span in order yields ascending frames; the loop stops as soon as all
            // count frames are found.
            for (int i = 0; i < (maxFrame - minFrame + 1); i++) {
                if (((map[(i) / 32] >>> (31 - (i % 32))) & 0x01) == 1) {
                    frames[y++] = i + minFrame;
                    if (count == y) {
                        break;
                    }
                }
            }
            CacheManager.release(map);
        }
        return frames;
    }
    @Override
    protected void hide() {
        setVisible(false);
    }
    transient boolean dirty = false;
    transient IMvAttr[] attrCache;
    /**
     * Sets the visible flag back to true, drops both caches and invalidates every child, so a
     * nested group is rebuilt as well.
     */
    @Override
    public void invalidate() {
        super.setVisible(true);
        frames = null;
        attrCache = null;
        for (int i = 0; i < children.length; i++) {
            children[i].invalidate();
        }
    }
    /**
     * The dirty flag is only stored and returned here; nothing else in this class reads or sets
     * it.
     */
    public boolean isDirty() {
        return dirty;
    }
    public void setDirty(boolean a_dirty) {
        dirty = a_dirty;
    }

    public IMvEffect getEffect() {
        return effect;
    }
}
