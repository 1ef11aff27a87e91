/*
 * Turns parameter selection changes from a range viewer into keyframe edits on a Live2D model
 * track. Each selection event becomes Change records at the track's current local frame. The first
 * change of a drag opens one grouped undo snapshot of the affected attributes, and every event
 * then writes the new values. While the frame moves during a drag, keys passed over are removed,
 * and on release the touched sequences are simplified. dirty, startFrame, lastFrame, adjusted and
 * changedParams carry this drag state between events.
 */
package jp.lanlanex.movie.ui.param;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.undo.UndoableEdit;

import i18n.Messages;
import jp.telvifen.cubism.selector.ParamSelector;
import jp.telvifen.cubism.ui.rangeViewer.RangeViewerContext;
import jp.lanlanex.framework.ID.Param;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.framework.selection.ParamSelection;
import jp.lanlanex.framework.selection.Selection;
import jp.lanlanex.framework.selection.SelectionListener;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.movie.core.VersionNumber;
import jp.lanlanex.movie.effect.attr.AttrUtil;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.value.IValueSequence;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.ui.undo.GroupUndoableEdit;
import jp.lanlanex.ui.undo.SnapshotUndoEdit;
import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoHistory;
import jp.lanlanex.ui.undo.UndoStateEvent;
import jp.lanlanex.util.UtGui;

public class ParamEditModel extends RangeViewerContext {
	
	/** 操作しているコントローラーへのリファレンス */
	ParamEditController controller;
	
	/** 操作しているトラックへのリファレンス */
	MvTrack_Live2DModel track;

	public ParamEditModel(ParamEditController controller, MvTrack_Live2DModel track) {
		super();
		
		this.controller = controller;
		this.track = track;
		
		// Every selection change on the shared selector drives the editing in onSelectionChanged.
		selector.addSelectionListener(
				new SelectionListener () {
					@Override
					public void selectionChanged(Selection selection) {
						onSelectionChanged(selection);
					}
		    	}
		);
		
	}
	@Override
	public boolean isParamLocked() {
		return false;
	}

	@Override
	public void setParamValue(
			Param id, 
			double value, 
			boolean isForceSet) {
		System.out.printf("id : %s\t\t\t\t\t@\n", id);
		System.out.printf("value : %s\t\t\t\t\t@\n", value);
	}

	@Override
	public void setParamName(Param id, String cmd) {
		System.out.printf("edit param cmd : %s\t\t\t\t\t@MyParamEditModel\n", cmd);
	}

	@Override
	public ParamSelector
			getSelector() {
		return selector;
	}
	@Override
	public boolean isReadOnly() {
		// Reports read-only whenever the controller currently holds a Live2D track, and editable
		// otherwise.
		if (controller.getTrack() != null) {
			return true;
		}
		return false;
	}

	@Override
	public JFrame getFrame() {
		return (JFrame)UtGui.getMainFrame();
	}

	/**
	 * Shared with the range viewer through getSelector; its selected ranges supply the new values.
	 */
	ParamSelector selector = new ParamSelector();
	/**
	 * True while a drag is in progress, so only its first event opens an undo group.
	 */
	boolean dirty = false;
	int startFrame = -1;
	/**
	 * Local frame of the previous event, reset to -1 when a new edit starts.
	 */
	int lastFrame = -1;
	/**
	 * Set once the frame has moved during the drag; it triggers simplification on release.
	 */
	boolean adjusted = false;
	/**
	 * Used as a set of every parameter written during the current edit.
	 */
	HashMap changedParams = new HashMap ();
	private void onSelectionChanged(Selection selection) {
		try {
			if (track == null) {
				return;
			}
			VersionNumber version = track.getDoc().getSelector().getMovieInfo();
			int curLocalFrame = track.toLocalFrame(version);
			
			ParamEditModel.Change[] changes;
			// A ParamSelection lists its parameters explicitly; each one found on the track is
			// recorded even if unchanged, keeping its old value when the selector has no range for
			// it.
			if (selection instanceof ParamSelection) {
				Param[] paramDs = ( (ParamSelection) selection).getParams();
				HashMap selectedRanges = selector.getSelectedRanges();
				ArrayList list = new ArrayList ();
				for (int i = 0; i < paramDs.length; i++) {
					MvAttrF attr = track.getParamAttr(paramDs[i]);
					if (attr == null) {
						continue;
					}
					double oldVal = attr.getValue(curLocalFrame);
					double newVal;
					Bound range = (Bound)selectedRanges.get(paramDs[i]);
					if (range == null) {
						newVal = oldVal;
					} else {
						newVal = range.getValue();
					}
					list.add(
							new ParamEditModel.Change(paramDs[i], oldVal, newVal, attr)
					);
				}
				changes = (ParamEditModel.Change[])list.toArray(
						new ParamEditModel.Change[0]
				);
			} else {
				// Otherwise only selected ranges whose value differs from the attribute at this
				// frame are collected.
				changes = collectChanges(curLocalFrame);
			}
			// The first event with changes while not dirty starts a new edit: the drag state is
			// reset and a snapshot of each affected attribute goes into a single undo group.
			if (!dirty && changes.length > 0) {
				
				if (changes.length == 0) {
					System.out.printf("no updated \t\t\t\t\t@@MyParamEditModel\n");
				}
			
				// 開始と判断
				changedParams.clear();
				startFrame = curLocalFrame;
				lastFrame = -1;
				adjusted = false;
	
				GroupUndoableEdit group = new GroupUndoableEdit (Messages.get("CUBI-0022"));
				for (int i = 0; i < changes.length; i++) {
					// パラメータごとのUndoを一つのグループにまとめる
					UndoableEdit undoEdit = SnapshotUndoEdit.create(Messages.get("CUBI-0022"), changes[i].attr);
					group.addEdit(undoEdit);
				}
				
				group.addUndoEditListener( 
						new UndoEditListener () {
							@Override
							public void onStateChanged(UndoStateEvent e) {
								// Undoing or redoing the group redraws the track at once.
								track.getScene().refreshTrack(controller, track, 1, false);
							}								
						}	
				);
				
				UndoHistory undoHistory;

				undoHistory = track.getUndoManager();
		
				if ((undoHistory != null) && (group != null)) {
					undoHistory.addEdit(group);
					undoHistory.setLastEdit(group);
					undoHistory.fireEditAdded(group);
				}
			
			}
			// dirty follows isAdjusting, so after a non-adjusting event the next event with
			// changes opens a new undo group.
			dirty = selection.isAdjusting();
	
			for (int i = 0; i < changes.length; i++) {
				ParamEditModel.Change c = changes[i];
				
				changedParams.put(c.paramId, c.paramId);
				
				MvAttrF attr = c.attr;
				int[] times = attr.getKeyFrames();
				
				// Example: lastFrame 10 and curLocalFrame 15 remove keys at 11 to 15 before
				// writing at 15; moving back to 8 removes every key at or before 8.
				if (lastFrame != -1 && lastFrame != curLocalFrame) {
					
					// 一度でもフレームを変更している
					// カーソル位置より先の点削除
					if (curLocalFrame < lastFrame) {  // 左に移動した
						adjusted = true;
						for (int j = 0; j < times.length; j++) {
							if (times[j] <= curLocalFrame) {
								attr.removePoint(times[j]);
							}
						}
					} else {
						adjusted = true;
						for (int j = 0; j < times.length; j++) {
							if (times[j] > lastFrame && times[j] <= curLocalFrame) {
								attr.removePoint(times[j]);
							}
						}
					}
				}
				
				// The new value is written at the current frame after any removals, so the
				// removals cannot delete it.
				c.attr.setValue(curLocalFrame, c.newValue);
			}
			
			// 最後のMouse Release時処理
			if (!selection.isAdjusting() && adjusted) {
				// 点削減
				
				Set ishChanged = changedParams.keySet();
				
				for (Iterator i = ishChanged.iterator(); i.hasNext();) {
					Param id = (Param)i.next();
					MvAttrF attr = track.getParamAttr(id);
					if (attr == null) {
						continue;
					}
					IValueSequence seq = attr.getSequence();
					ParamDefDouble pDef = (ParamDefDouble)track.getModel().getParamDefs().get(id);
					// The tolerance is one fiftieth of the parameter's value range, e.g. min -30
					// and max 30 give 1.2.
					AttrUtil.simplifySequence(seq, 0, 10000, (pDef.getMax() - pDef.getMin()) / 50);
				}
			
			}

			// 0.5秒後に表示更新
			ThreadUtil.scheduleKeyed(
					500, "fireEvent",
					new Runnable(){ public void run(){
						// Scheduled 500 ms after the event under the key "fireEvent"; this refresh
						// passes true where the undo listener passes false.
						track.getScene().refreshTrack(controller, track, 1, true);
					}}
			);
			
	
			// Recorded after the values are written so the next event can tell whether the frame
			// moved.
			lastFrame = curLocalFrame;
			
			track.getScene().getDoc().getApp().getLifecycle().refresh();
			
		} catch (Exception e) {
			// Any failure is only printed, so the drag state stays as far as that event got.
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a Change for each selected range whose value differs from the attribute at frame;
	 * parameters without an attribute on the track are skipped, so an empty array means nothing to
	 * edit.
	 */
	private ParamEditModel.Change[] collectChanges(int frame) {
		ArrayList list = new ArrayList ();
		
		HashMap map = selector.getSelectedRanges();
		for (Iterator i = map.keySet().iterator(); i.hasNext();) {
			Param paramId = (Param)i.next();
			MvAttrF attr = track.getParamAttr(paramId);
			if (attr == null) {
				continue;
			}
			double oldVal = attr.getValue(frame);
			double newVal = ((Bound)map.get(paramId)).getValue();
			if (oldVal != newVal) {
				list.add(
						new ParamEditModel.Change(paramId, oldVal, newVal, attr)
				);
			}
		}
		return (ParamEditModel.Change[])list.toArray(
				new ParamEditModel.Change[0]
		);
	}
	
	/** パラメータ値の変更内容 */
	class Change {
		Param paramId;
		double oldValue;
		double newValue;
		MvAttrF attr;
		
		public Change(Param paramId, double oldValue, double newValue, MvAttrF attr) {
			this.paramId = paramId;
			this.oldValue = oldValue;
			this.newValue = newValue;
			this.attr = attr;
		}
	}
	
}
