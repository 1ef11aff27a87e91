/*
 * Handles slider changes for a PointAttrPanel. It writes the moved slider's value into the x or y
 * coordinate of the point attribute, at the track's local frame for the scene's current time, and
 * keeps the other coordinate. Before the first change of a drag, it snapshots the attribute into a
 * compound undo edit. It then redraws the track and records the edit, together with the selection
 * before and after selecting the track.
 */
package jp.lanlanex.movie.effect.attr.ui;

import a.MovieStrings;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.selector.SelectionManager;
import jp.lanlanex.movie.ui.edit.EditSelector;
import jp.lanlanex.ui.slidable.SlidableEvent;
import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.ui.errors.HistorySource;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.DebugUtil;

class PointAttrPanel$1 implements SlidableListener {
	 final PointAttrPanel this$0;

	 PointAttrPanel$1(PointAttrPanel this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void valueChanged(SlidableEvent e, Object value, boolean mayCompress, boolean lastEdit) {
		try {
			if (!this$0.track.isEditable()) return;

			HistorySource undoHistory = null;
			CompoundEdit groupUndo = null;
			EditSelector selector = (EditSelector)this$0.track.getDoc().getSelectors().get(EditSelector.KEY);
			FrameTime version = ((SelectionManager)this$0.track.getDoc().getSelectors().get(SelectionManager.KEY)).getCurrentTime();
			if (version == null) {
				if (DebugUtil.isDeveloperMode()) {
					throw new RuntimeException(MovieStrings.lookup("MOVI-0002"));
				} else  {
					return;
				}
			}

			// Prepares undo edit.
			if (!this$0.editing) {
				// The snapshot precedes the change, so undo returns to the earlier point; the next
				// call takes a new one only if this call's lastEdit is false.
				if ((undoHistory = this$0.getUndoHistory()) != null) {
					groupUndo = new CompoundEdit(MovieStrings.lookup("MOVI-0003"));
					groupUndo.addEdit(SnapshotUndoEdit.create(MovieStrings.lookup("MOVI-0003"), this$0.pointAttr));
					groupUndo.addListener(new EditChangeListener() {
						  @Override
						  public void stateChanged(EditChangeEvent ev) {
							  // redraws the track when the undo edit changes state.
							  this$0.track.getScene().fireChange(this$0, this$0.track, 1, false);
						  }
					});
				}
			}
			this$0.editing = lastEdit;
			float newValue = 0f;
			int frame = this$0.track.toLocalFrame(version);

			boolean isCancel = false;

			if (e.getSource() == this$0.xSlider) {
				newValue = this$0.xSlider.applyValue(value, mayCompress);
				// The point is read before setPointAt so the unchanged y is kept, and the y slider
				// is set to it to stay in step.
				Point2 point = this$0.pointAttr.getPointAt(frame);
				this$0.pointAttr.setPointAt(frame, newValue, point.y);
				this$0.ySlider.setValue((float)point.y);

			} else if (e.getSource() == this$0.ySlider) {
				newValue = this$0.ySlider.applyValue(value, mayCompress);
				// Mirrors the x branch with the axes swapped: x is kept and shown in the x slider.
				Point2 point = this$0.pointAttr.getPointAt(frame);
				this$0.pointAttr.setPointAt(frame, point.x, newValue);
				this$0.xSlider.setValue((float)point.x);

			} else {
				if(DebugUtil.isDeveloperMode()) { throw new RuntimeException("Illegal State : " ); }
			}

			if (!isCancel) {
				// update timeline.
				this$0.track.getScene().fireChange(this$0, this$0.track, 1, false);

				// adds edit operation to undo-history.
				if ((undoHistory != null) && (groupUndo != null)) {
					// Selection is saved for undo before selecting this track, and for redo after.
					undoHistory.addEdit(groupUndo);
					undoHistory.saveUndoSelection(groupUndo);
					selector.reset();
					selector.selectTrack(this$0.track);
					selector.setMode(0);
					undoHistory.saveRedoSelection(groupUndo);
				}
			}
		} catch (CloneException ex) {
			ex.printStackTrace();
		}
	}
}
