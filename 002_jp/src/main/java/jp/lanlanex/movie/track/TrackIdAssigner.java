/*
 * Gives a track an id and a name that no track in the scene already uses. It walks the tree from
 * the scene's root with TrackCursor and collects every id and name seen. It then bumps the
 * target's id and its name with StringUtil.incrementSuffix until each misses its table, and
 * finally stores both on the target.
 */
package jp.lanlanex.movie.track;

import i18n.MovieText;

import java.util.HashMap;

import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.StringUtil;

public class TrackIdAssigner {
	
	
	////////////////////////////////////////////////////////////////////////////
	/**
	 * ＩＤ重複チェック処理
	 * 
	 * @param scene
	 * @param target
	 */
	public static void assignUniqueIds(MvScene scene, IMvTrack target) {
		
		{
			IMvTrack current;
			TrackCursor cycle = new TrackCursor(scene.getRootTrack(), true);

			// Keys are id strings and names. A repeated name just overwrites its entry, while a
			// repeated id throws only in developer mode. If the target is already reachable from
			// the root, its own id and name count as taken.
			HashMap tableID = new HashMap();
			HashMap tableName = new HashMap();
			while (cycle.hasCurrent()) {
				current = cycle.next();
				
				String layerID = current.getId().toString();
				if (tableID.get(layerID) != null) {
					if (DebugUtil.getDeveloperMode()) {
						throw new RuntimeException(MovieText.getText("MOVI-0090") + layerID);
					}
				}
				
				tableID.put(layerID, current);
				tableName.put(current.getName(), current);
			}
		
			String layerID = target.getId().toString();
			String layerName = target.getName();

			//IDユニーク処理
			{
				final int MAX = 10000000;
				int i;
				// At most MAX values are tried. Outside developer mode, running out still assigns
				// the last value tried.
				for (i = 0; i < MAX; i++) {
					if (tableID.get(layerID) == null) {
						break;
					}
					layerID = StringUtil.incrementSuffix(layerID);
				}
				//ユニークなＩＤが取れない場合
				if (i == MAX) {
					if (DebugUtil.getDeveloperMode()) {
						throw new RuntimeException("Illegal State : ");
					}
				}
			}
			
			//NAMEユニーク処理
			{
				final int MAX = 10000000;
				int i;
				for (i = 0; i < MAX; i++) {
					if (tableName.get(layerName) == null) {
						break;
					}
					layerName = StringUtil.incrementSuffix(layerName);
				}
				//ユニークな名前が取れない場合
				if (i == MAX) {
					if (DebugUtil.getDeveloperMode()) {
						throw new RuntimeException("Illegal State : ");
					}
				}
			}

			target.setId(new TrackID(layerID));
			target.setName(layerName);
		}
	}
}
