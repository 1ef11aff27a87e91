/*
 * Groups child attribute panels under one effect and presents their attributes as one flat set.
 * getAttrs and getPositions compute their results lazily and cache them until reset. reset clears
 * those caches in this panel and in every child, and addChild calls it so the new child is
 * included. getPositions merges every attribute's key frames into one ascending list without
 * duplicates by marking frames in a bit array. Activity is read per attribute, and setActiveAll
 * applies it to the effect and all attributes together.
 */
package jp.lanlanex.movie.effect.attr.ui;

import java.util.ArrayList;

import jp.lanlanex.movie.core.VersionNumber;
import jp.lanlanex.movie.effect.IMvEffect;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.CacheManager;
import jp.lanlanex.util.DebugUtil;

public class AttrGroupPanel extends AbstractAttrUI {

	AbstractAttrUI[] children;
	IMvEffect effect;
	protected transient int minPos;
	protected transient int maxPos;
	transient int[] positions;   // key position array
	transient IMvAttr[] attrs;

	transient boolean pendingRefresh = false;

	public AttrGroupPanel(IMvTrack track, String privateId, String title, IMvEffect effect) {
		super(track, privateId, title);
		this.children = new AbstractAttrUI[0];
		this.effect = effect;
	}

	@Override
	public void setActive(boolean isActive) {
	}
	@Override
	public boolean isActive() {
		return false;
	}
	public ActiveState getActiveState() {
		IMvAttr[] attrs = getAttrs();
		// An empty group counts as all active; otherwise the first attribute's state is compared
		// with the rest.
		if (attrs.length == 0) return ActiveState.ALL_ACTIVE;
		boolean isActive = attrs[0].isActive();
		for (int i = 1; i < attrs.length; i++) {
			if (isActive != attrs[i].isActive()) return ActiveState.NOT_ALL_ACTIVE;
		}
		return (isActive ? ActiveState.ALL_ACTIVE : ActiveState.ALL_INACTIVE);
	}
	public void setActiveAll(boolean isActive) {
		effect.setActive(isActive);
		IMvAttr[] attrs = getAttrs();
		for (int i = 0; i < attrs.length; i++) {
			attrs[i].setActive(isActive);
		}
	}

	@Override
	public IMvAttr[] getAttrs() {
		// The flattened list follows child order and stays cached until reset.
		if (this.needsRefresh()) refresh();
		if (this.attrs == null) {
			ArrayList attrs = new ArrayList();
			for (int i = 0; i < children.length; i++) {
				IMvAttr[] attrs2 = children[i].getAttrs();
				for (int i2 = 0; i2 < attrs2.length; i2++) {
					attrs.add(attrs2[i2]);
				}
			}
			this.attrs = (IMvAttr[])attrs.toArray(new IMvAttr[0]);
		}
		return this.attrs;
	}

	@Override
	public void update(VersionNumber version) {
		if (this.needsRefresh()) refresh();

		track.toLocalFrame(version);

		for (int i = 0; i < children.length; i++) {
			children[i].update(version);
		}
	}

	public void addChild(AbstractAttrUI child) {
		reset();
		children = (AbstractAttrUI[])ArrayUtil.append(children, child);
	}
	public AbstractAttrUI[] getChildren() {
		if (this.needsRefresh()) refresh();
		return children;
	}

	@Override
	public int[] getPositions() {
		if (this.needsRefresh()) refresh();

		if (positions == null) {
			int idx = 0;
			minPos = Integer.MAX_VALUE;
			maxPos = Integer.MIN_VALUE;
			IMvAttr[] attrs = getAttrs();
			// minPos becomes the smallest getEndIndex and maxPos the largest getStartIndex over
			// all attributes, the span every key frame is expected to fall in.
			for (int a = 0; a < attrs.length; a++) {
				IMvAttr attr =attrs[a];
				if (minPos > attr.getEndIndex()) {
					minPos = attr.getEndIndex();
				}
				if (maxPos < attr.getStartIndex()) {
					maxPos = attr.getStartIndex();
				}
			}

			// one bit per frame between minPos and maxPos
			int[] intList = CacheManager.obtainIntArray((int)Math.ceil((maxPos - minPos + 1)/32.0));
			// The bit array is cleared explicitly because it comes from CacheManager; one int
			// holds 32 frames, so a span of 70 frames needs 3 ints.
			for (int i = intList.length-1; i >= 0; i--) {
				intList[i] = 0;
			}

			for (int i = 0; i < attrs.length; i++) {
				int[] pos = attrs[i].getIndices();
				for (int j = 0; j < pos.length; j++) {
					// Offset i2 maps to word i2/32 and bit 31 - i2%32, highest bit first: with
					// minPos 100, frame 133 lands in word 1, bit 30. idx counts only newly marked
					// frames, so a frame shared by several attributes is listed once.
					int i2 = pos[j] - minPos;
					if (0 <= i2/32 && i2/32 < intList.length) {
						if (((intList[i2/32] >>> (31 - (i2%32))) & 0x01) == 0 ) {
							idx++;
							intList[i2/32] = intList[i2/32] | (0x01 << (31 - (i2%32)));
						}
					} else {
						if (DebugUtil.getDeveloperMode()) { throw new RuntimeException("Illegal State : " ); }
					}
				}
			}

			positions = new int[idx];
			idx = 0;
			// Scanning offsets upward yields positions in ascending order, and the loop stops once
			// idx distinct frames have been found.
			for (int i = 0; i < maxPos - minPos + 1; i++) {
				if (((intList[i/32] >>> (31 - (i%32))) & 0x01) != 0 ) {
					positions[idx++] = i + minPos;
					if (positions.length == idx) break;
				}
			}

			// The bit array is handed back to CacheManager; only the positions result is cached.
			CacheManager.release(intList);
		}
		return positions;
	}

	protected void refresh() {
		setDirty(false);
	}

	@Override
	public void reset() {
		super.setDirty(true);
		this.positions = null;
		this.attrs = null;
		for (int i = 0; i < children.length; i++) {
			children[i].reset();
		}
	}

	public boolean isPendingRefresh() {
		return pendingRefresh;
	}

	public void setPendingRefresh(boolean pendingRefresh) {
		this.pendingRefresh = pendingRefresh;
	}
	public IMvEffect getEffect() {
		return effect;
	}
}
