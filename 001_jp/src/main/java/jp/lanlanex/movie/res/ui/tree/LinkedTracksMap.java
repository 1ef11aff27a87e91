package jp.lanlanex.movie.res.ui.tree;

import java.util.HashMap;

/**
 * 参照リソースごとのリンクトラック一覧.
 */
class LinkedTracksMap
	extends HashMap
{
}
