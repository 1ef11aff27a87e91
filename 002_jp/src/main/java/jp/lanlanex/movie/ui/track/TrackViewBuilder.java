package jp.lanlanex.movie.ui.track;

import jp.lanlanex.movie.effect.IMvEffect;
import jp.lanlanex.movie.effect.attr.editor.EffectAttrBase;
import jp.lanlanex.movie.effect.attr.editor.AttrGroup;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.timeline.TrackItem;
import jp.lanlanex.movie.ui.track.effectGroupRow.EffectNameRow;
import jp.lanlanex.movie.ui.track.effectGroupRow.EffectToggleRow;
import jp.lanlanex.movie.ui.track.effectGroupRow.InteractiveEffectRow;
import jp.lanlanex.movie.ui.track.effectRow.EffectRemoveRow;
import jp.lanlanex.movie.ui.track.effectRow.EffectRowEditor;
import jp.lanlanex.movie.ui.track.effectRow.EffectVisibilityRow;
import jp.lanlanex.movie.ui.track.trackRow.EditableTrackRow;
import jp.lanlanex.movie.ui.track.trackRow.TrackFoldRow;
import jp.lanlanex.movie.ui.track.trackRow.TrackRowToggles;

/**
 * Builds the timeline row tree for one track, its effects and, for groups, its child tracks.
 */
public class TrackViewBuilder{

	transient IMvTrack track;

	public TrackViewBuilder(IMvTrack track){
		this.track = track;
	}

	/**
	 * Builds from the track given to the constructor.
	 */
	public void addRootRow(TimelineController timeline){
		timeline.addItem(buildRow(timeline, track));
	}

	/**
	 * トラックとそのエフェクト、子トラックの行を再帰的に作成します。
	 */
	public TrackItem buildRow(TimelineController timeline, IMvTrack track){
		// The timeline's scale is the nesting level passed to each new item, so every increment
		// below needs a matching decrement.
		TrackItem item = timeline.createTrackItem(track, 22, timeline.scale);
		item.setHighlighted(track.isEditing());

		item.setFoldPanel(new TrackFoldRow(timeline, track, item).createPanel());
		item.setTogglesPanel(new TrackRowToggles(timeline, track, item).createPanel());
		item.setEditablePanel(new EditableTrackRow(timeline, track, item).createPanel());

		// Effect rows sit one level deeper than their track row.
		timeline.scale++;

		try{
			IMvEffect[] effects = track.getEffectManager().getEffects();
			for(int i=0; i<effects.length; i++){
				EffectAttrBase[] ui = effects[i].getUiGroups();
				addEffectRows(track, effects[i], ui, timeline, item);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		timeline.scale--;

		if(track instanceof MvTrack_Group){
			IMvTrack[] child = ((MvTrack_Group) track).getChildren();

			timeline.scale++;

			try{
				// Children are added last to first, so the last child appears first under the
				// group.
				for(int r = child.length-1; r>=0; r--){
					item.addChild(buildRow(timeline, child[r]));
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			timeline.scale--;
		}

		return item;
	}

	/**
	 * Adds one row per UI group; group panels nest their own children one level deeper by
	 * recursion.
	 */
	private void addEffectRows(IMvTrack track, IMvEffect effect,
			EffectAttrBase[] uiGroups, TimelineController timeline, TrackItem parent)
	{
		int height = 22;
		for(int i=0; i<uiGroups.length; i++){
			EffectAttrBase uiGroup = uiGroups[i];
			TrackItem item;

			if(uiGroup instanceof AttrGroup){
				AttrGroup grPanel = (AttrGroup)uiGroup;

				// A group row is added to the parent before its children are built, so they attach
				// beneath it.
				item = timeline.createEffectItem(grPanel, height, timeline.scale);
				item.setHighlighted(grPanel.isPendingRefresh());

				item.setFoldPanel(new EffectNameRow(timeline, track, grPanel, item).createPanel());
				item.setTogglesPanel(new EffectToggleRow(timeline, track, grPanel, item).createPanel());
				item.setEditablePanel(new InteractiveEffectRow(timeline, track, grPanel, item).createPanel());
				parent.addChild(item);

				timeline.scale++;

				try{
					addEffectRows(track, effect, grPanel.getChildren(), timeline, item);
				}catch (Exception e) {
					e.printStackTrace();
				}

				timeline.scale--;
			}else{
				item = timeline.createItem(uiGroup, height, timeline.scale);

				EffectVisibilityRow vrow = new EffectVisibilityRow(timeline, track, uiGroup, item);
				// The row index is the position within this uiGroups array, not across the whole
				// tree.
				vrow.setRowIndex(i);
				item.setFoldPanel(vrow.createPanel());
				EffectRemoveRow erow = new EffectRemoveRow(timeline, track, uiGroup, item);
				erow.setRowIndex(i);
				item.setTogglesPanel(erow.createPanel());
				EffectRowEditor trow = new EffectRowEditor(timeline, track, uiGroup, item);
				trow.setRowIndex(i);
				item.setEditablePanel(trow.createPanel());

				boolean readonly = !(uiGroup.isActive() && timeline.getTimeline().isLocked()); 
				item.setReadOnly(readonly);

				parent.addChild(item);
			}
		}
	}
}
