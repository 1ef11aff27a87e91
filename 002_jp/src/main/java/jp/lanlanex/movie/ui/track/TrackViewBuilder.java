/*
 * Turns a track tree into timeline rows. Each track gets a TrackItem with left, center and right
 * panels, and each effect's animator UI becomes rows beneath it. AttrGroup entries nest further
 * rows, and MvTrack_Group tracks recurse into their children. timeline.rowCount is shared state
 * passed as the row index of every created item; it is raised before descending and lowered after,
 * so each level is created at its parent's value plus one.
 */
package jp.lanlanex.movie.ui.track;

import jp.lanlanex.movie.effect.IMvEffect;
import jp.lanlanex.movie.effect.attr.editor.EffectAttrBase;
import jp.lanlanex.movie.effect.attr.editor.AttrGroup;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.timeline.TimelineItem;
import jp.lanlanex.movie.ui.timeline.ItemGroup;
import jp.lanlanex.movie.ui.timeline.KeyItem;
import jp.lanlanex.movie.ui.timeline.TrackItem;
import jp.lanlanex.movie.ui.track.effectGroupRow.EffectNameRow;
import jp.lanlanex.movie.ui.track.effectGroupRow.EffectToggleRow;
import jp.lanlanex.movie.ui.track.effectGroupRow.InteractiveEffectRow;
import jp.lanlanex.movie.ui.track.effect.AttrEffectRow;
import jp.lanlanex.movie.ui.track.effect.KeyframeEffectRow;
import jp.lanlanex.movie.ui.track.effect.ShyEffectRow;
import jp.lanlanex.movie.ui.track.trackRow.EditableTrackRow;
import jp.lanlanex.movie.ui.track.controls.GroupTrack;
import jp.lanlanex.movie.ui.track.trackRow.TrackRowToggles;

public class TrackViewBuilder{

	/**
	 * Root of the tree that addRootRow builds from; buildRow works from its parameter instead, so
	 * the recursion never reads this field.
	 */
	transient IMvTrack track;

	public TrackViewBuilder(IMvTrack track){
		this.track = track;
	}

	public void addRootRow(TimelineController timeline){
		timeline.addItem(buildRow(timeline, track));
	}

	/**
	 * トラックとそのエフェクト、子トラックの行を再帰的に作成します。
	 */
	public TrackItem buildRow(TimelineController timeline, IMvTrack track){
		TrackItem item = timeline.createTrackItem(track, 22, timeline.rowCount);
		item.setActive(track.isUiInvalid());

		item.setLeftComponent(new GroupTrack(timeline, track, item).buildPanel());
		item.setCenterComponent(new TrackRowToggles(timeline, track, item).buildPanel());
		item.setRightComponent(new EditableTrackRow(timeline, track, item).buildPanel());

		// Worked case: a track built at rowCount 0 gets its effect rows and AttrGroup rows at 1
		// and their nested rows at 2. The decrement below restores 0 before the children step
		// raises it again.
		timeline.rowCount++;

		// A failing effect ends the loop for this track's remaining effects, but the track row is
		// still returned and rowCount is still lowered.
		try{
			IMvEffect[] effects = track.getEffectManager().getEffects();
			for(int i=0; i<effects.length; i++){
				EffectAttrBase[] ui = effects[i].getAnimators();
				addEffectRows(track, effects[i], ui, timeline, item);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		timeline.rowCount--;

		if(track instanceof MvTrack_Group){
			IMvTrack[] child = ((MvTrack_Group) track).getChildren();

			timeline.rowCount++;

			try{
				// Walks the children from last to first, so the last array element is the first
				// child added under this item.
				for(int r = child.length-1; r>=0; r--){
					item.addChild(buildRow(timeline, child[r]));
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			timeline.rowCount--;
		}

		return item;
	}

	private void addEffectRows(IMvTrack track, IMvEffect effect,
			EffectAttrBase[] uiGroups, TimelineController timeline, ItemGroup parent)
	{
		int height = 22;
		for(int i=0; i<uiGroups.length; i++){
			EffectAttrBase uiGroup = uiGroups[i];
			TimelineItem item;

			if(uiGroup instanceof AttrGroup){
				AttrGroup grPanel = (AttrGroup)uiGroup;

				KeyItem group = timeline.createKeyItem(grPanel, height, timeline.rowCount);
				group.setActive(grPanel.isDirty());

				group.setLeftComponent(new EffectNameRow(timeline, track, grPanel, group).buildPanel());
				group.setCenterComponent(new EffectToggleRow(timeline, track, grPanel, group).buildPanel());
				group.setRightComponent(new InteractiveEffectRow(timeline, track, grPanel, group).buildPanel());
				parent.addChild(group);

				timeline.rowCount++;

				try{
					// The group KeyItem becomes the parent of the nested rows, and the catch lets
					// sibling rows after a failing group still be built.
					addEffectRows(track, effect, grPanel.getChildren(), timeline, group);
				}catch (Exception e) {
					e.printStackTrace();
				}

				timeline.rowCount--;
			}else{
				item = timeline.createEffectItem(uiGroup, height, timeline.rowCount);

				ShyEffectRow vrow = new ShyEffectRow(timeline, track, uiGroup, item);
				// i is the position in the current uiGroups array, so the numbering restarts at 0
				// inside each AttrGroup.
				vrow.setIndex(i);
				item.setLeftComponent(vrow.buildPanel());
				AttrEffectRow erow = new AttrEffectRow(timeline, track, uiGroup, item);
				erow.setIndex(i);
				item.setCenterComponent(erow.buildPanel());
				KeyframeEffectRow trow = new KeyframeEffectRow(timeline, track, uiGroup, item);
				trow.setIndex(i);
				item.setRightComponent(trow.buildPanel());

				// The row is shown unless the attribute is active and the editor's scroll lock is
				// on; for example, active true and locked true gives false, while active false and
				// locked true gives true.
				boolean readonly = !(uiGroup.isActive() && timeline.getEditor().isLockScroll()); 
				item.setItemVisible(readonly);

				parent.addChild(item);
			}
		}
	}
}
