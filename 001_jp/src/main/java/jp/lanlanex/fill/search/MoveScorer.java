package jp.lanlanex.fill.search;

import jp.telvifen.type_editor.Region;

/**
 * start から dest へ移るときの点数。
 */
public interface MoveScorer {
	public int score(Region start, Region dest);
}
