/*
 * Scores a move between two grid cells for a search over the owner's FillMap, where 0 means the
 * move is not allowed. The destination must lie in the grid, carry regionId and have a level no
 * higher than maxLevel. A move from outside the grid scores 50. From inside, reaching maxLevel
 * from another region or a higher level scores 100, and entering the region from another value
 * scores by level. Every other move scores 0.
 */
package jp.lanlanex.fill;

import jp.telvifen.type_editor.Region;
import jp.lanlanex.fill.search.MoveScorer;

/**
 * 通過可能なグリッドに対もスコアを割り振ります。
 * 
 */
public class RegionScorer implements MoveScorer {

	final RegionMap owner;

	int maxLevel, regionId;

	public RegionScorer(RegionMap owner, int regionId, int maxLv) {
		super();
		this.owner = owner;
		this.maxLevel = maxLv;
		this.regionId = regionId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jp.lanlanex.fill.search.MoveScorer#score(Region, Region)
	 */
	@Override
	public int score(Region start, Region dest) {
		int width = owner.grid.getWidth();
		int height = owner.grid.getHeight();

		if (dest.x < 0 || dest.x >= width || dest.y < 0 || dest.y >= height) {
			// 外へは行ってはいけない
			return 0;
		}

		int v = owner.grid.getValue(dest.x, dest.y);
		if (v != regionId)
			// 領域外へは行ってはいけない
			return 0;

		int lv = owner.grid.getLevel(dest.x, dest.y);
		if (lv > maxLevel)
			// ユーザ指定を超えるレベルへは行ってはいけない
			return 0;

		if ((start.x >= 0 && start.x < width && start.y >= 0 && start.y < height) || lv > maxLevel) {
			final int fromV = owner.grid.getValue(start.x, start.y);
			final int fromLv = owner.grid.getLevel(start.x, start.y);

			// Leaving a region cell already at maxLevel is blocked.
			if (fromV == regionId && fromLv == maxLevel) {
				return 0;
			}

			if (lv == maxLevel && (fromLv > maxLevel || fromV != regionId)) {
				return 100;
			}
			if (fromV != regionId && v == regionId) {
				// Integer division, e.g. lv = 4, maxLevel = 8 gives 75; maxLevel 0 throws
				// ArithmeticException.
				return 50 + (50 * lv / maxLevel);
			}

			return 0;
		} else {
			// グリッド外からは無条件でよい
			return 50;
		}
	}
}
