/*
 * Mouse tool that slides a track's in point. Dragging moves the start and the internal offset by
 * the pointer offset and shortens the duration by the same amount, so start plus duration, the
 * end, stays fixed. Press takes a SlideState snapshot and prepares one compound edit holding a
 * bounds edit. Release drops that edit when the start did not change.
 */
package jp.lanlanex.movie.ui.track.edit;

import a.MovieStrings;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.movie.ui.track.TrackPanel;
import jp.lanlanex.movie.ui.track.edit.undo.TrackBoundsEdit;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.ui.errors.EditChangeEvent;

public class TrackSlideTool extends TrackEditBase {

  /**
   * initialStart tells release whether anything changed; dragOffset is the frame under the press
   * point, and drag offsets are measured from it.
   */
  int initialStart, dragOffset;
  SlideState slide;

  public TrackSlideTool(TrackPanel row) {
    super(row, CursorFactory.getCursor(1201));
  }

  @Override
  public void onPressed(DragController target) {
    slide = new SlideState(this, track);
    CompoundEdit editor = new CompoundEdit(MovieStrings.lookup("MOVI-0115"));
    editor.addEdit(new TrackBoundsEdit(track));
    editor.addListener(new EditChangeListener() {
      @Override
      public void stateChanged(EditChangeEvent e) {
        track.getScene().update(rowBase, track, 1, false);
      }
    });
    this.pendingEdit = editor;
    this.initialStart = track.getStart();
    this.dragOffset = (int) (DebugUtil.getEditor().toFrame(target.mouse.getPressPoint().x));
  }

  @Override
  public void onDragged(DragController target) {
    // Each drag works from the snapshot, not from the last drag, so the deltas do not add up.
    int currentOffset = (int) (DebugUtil.getEditor().toFrame(target.mouse.point.x));
    int delta = currentOffset - this.dragOffset;

    // A delta equal to or larger than the duration is cut to duration - 1. For example, duration 10
    // and delta 14 gives delta 9 and duration 1.
    if(slide.duration - delta <= 0) {
      delta = slide.duration - 1;
    }

    // A negative delta is not limited: start 30, duration 10, offset 0 and delta -5 give start 25,
    // duration 15, offset -5.
    int o = slide.outPoint + delta;
    slide.track.setStart(slide.inPoint + delta);
    slide.track.setDuration(slide.duration - delta);
    slide.track.setInternalOffset(o);

    track.getScene().update(rowBase, track, 1, true);
  }

  @Override
  public void onReleased(DragController target) {
    int currentStart = track.getStart();
    // An unchanged start clears the pending edit, so no undo step is recorded for a click without
    // movement.
    if(this.initialStart == currentStart) {
      this.pendingEdit = null;
    } else {
      track.getScene().update(rowBase, track, 1, false);
    }
  }
}
