/*
 * Handles slider changes for a FloatPairAttrPanel. It converts the scene's current time to the
 * track's local frame and writes the moved slider's value into the x or y attribute at that frame.
 * When the chain button is on, it scales the other attribute by the same ratio. Before the first
 * change of a drag, it snapshots both attributes into one compound undo edit. After an accepted
 * change, it redraws the track and records the edit, together with the selection before and after
 * selecting the track.
 */
package jp.lanlanex.movie.effect.attr.ui;

import a.MovieStrings;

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

class FloatPairAttrPanel$1 implements SlidableListener {
	 final FloatPairAttrPanel this$0;

	FloatPairAttrPanel$1(FloatPairAttrPanel this$0) {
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
			// Without a current time there is no frame to edit: developer mode throws, and
			// otherwise the change is dropped.
			if (version == null) {
				if (DebugUtil.isDeveloperMode()) {
					throw new RuntimeException(MovieStrings.lookup("MOVI-0002"));
				} else  {
					return;
				}
			}

			// Prepares undo edit.
			if (!this$0.editing) {
				// Snapshots are taken before any value changes, so undo restores the state from
				// before this change; the next call takes new snapshots only if this call's
				// lastEdit is false.
				if ((undoHistory = this$0.getUndoHistory()) != null) {
					groupUndo = new CompoundEdit(MovieStrings.lookup("MOVI-0003"));
					groupUndo.addEdit(SnapshotUndoEdit.create(MovieStrings.lookup("MOVI-0003"), this$0.xAttr));
					groupUndo.addEdit(SnapshotUndoEdit.create(MovieStrings.lookup("MOVI-0003"), this$0.yAttr));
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
			int frame = this$0.track.toLocalFrame(version);

			boolean isCancel = false;

			if (e.getSource() == this$0.xSlider) {
				float orgValue = (float)this$0.xAttr.getValueAt2(frame);
				float newValue = this$0.xSlider.applyValue(value, mayCompress);
				// An invalid value (zero, NaN or infinite) resets the slider to the attribute's
				// value at this frame and skips the update and the undo record.
				if (!this$0.isValidValue(newValue)) {
					this$0.xSlider.setValue(orgValue);
					isCancel = true;
				}

				if (!isCancel) {
					this$0.xAttr.setValueAt2(frame, newValue);
					// Chained scaling keeps the x:y ratio: x going from 2 to 3 with y at 4 sets y
					// to 4 * 3 / 2 = 6; an original value of 0 skips it, which avoids dividing by
					// zero.
					if (this$0.chainButton.isSelected() && orgValue != 0) {
						double yValue = this$0.yAttr.getValueAt2(frame);
						yValue = yValue * newValue / orgValue;
						this$0.yAttr.setValueAt2(frame, yValue);
						this$0.ySlider.setValue((float)yValue);
					}
				}

			} else if (e.getSource() == this$0.ySlider) {
				float orgValue = (float)this$0.yAttr.getValueAt2(frame);
				float newValue = this$0.ySlider.applyValue(value, mayCompress);
				if (!this$0.isValidValue(newValue)) {
					this$0.ySlider.setValue(orgValue);
					isCancel = true;
				}

				if (!isCancel) {
					this$0.yAttr.setValueAt2(frame, newValue);
					if (this$0.chainButton.isSelected() && orgValue != 0) {
						double xValue = this$0.xAttr.getValueAt2(frame);
						xValue = xValue * newValue / orgValue;
						this$0.xAttr.setValueAt2(frame, xValue);
						this$0.xSlider.setValue((float)xValue);
					}
				}

			} else {
				if(DebugUtil.isDeveloperMode()) { throw new RuntimeException("Illegal State : " ); }
			}

			if (!isCancel) {
				// update timeline.
				this$0.track.getScene().fireChange(this$0, this$0.track, 1, false);

				// adds edit operation to undo-history.
				if ((undoHistory != null) && (groupUndo != null)) {
					// The undo selection is saved before the selection changes to this track, and
					// the redo selection after.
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
