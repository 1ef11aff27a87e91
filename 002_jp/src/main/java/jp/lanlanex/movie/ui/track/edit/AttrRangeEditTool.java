/*
 * Mouse tool that drags blocks of selected attribute rows along the timeline and records the
 * result as one compound undo step. On press it takes a snapshot of the selection rectangles and
 * of every attribute value. Each drag event first writes that snapshot back and then applies the
 * shift for the current offset, so moves never pile up. The selection rectangles move along with
 * the keys. On release it writes the snapshot back once more, then either clears at the target
 * frame (modifier held, no drag) or shifts by the final offset, and stores one change edit per
 * attribute.
 */
package jp.lanlanex.movie.ui.track.edit;

import a.MovieStrings;

import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.graphics.xor.XorPainter;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.selector.SelectionManager;
import jp.lanlanex.movie.ui.track.TrackPanel;
import jp.lanlanex.movie.ui.track.edit.undo.AttrChangeEdit;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.CloneException;

public abstract class AttrRangeEditTool extends TrackEditBase {

  XorPainter xorGraphics;
  FrameTime target;
  /**
   * Track-local frame of target; every drag offset is measured from it.
   */
  int targetIndex;

  public AttrRangeEditTool(TrackPanel row, FrameTime target) {
    super(row, CursorFactory.getCursor(1200));
    this.xorGraphics = new XorPainter(row.createPanel());
    this.target = target;
  }

  /**
   * attrs[i][j] and savedAttrs[i][j] are parallel; when attrs is null the press failed, and drag
   * and release then return at once.
   */
  private IMvAttr[][] attrs;
  private IMvAttr[][] savedAttrs;
  /**
   * Selection rectangles as they were at press; stays null when the selection manager returns
   * none, and then the selection is never updated during the drag.
   */
  private LDRect[] savedRects;

  @Override
  public void onPressed(DragController ct) {
    try {
      this.targetIndex = track.toLocalFrame(target);
      LDRect[] rects = DebugUtil.getEditor().getSelectionManager().getRects();
      if(rects != null) {
        this.savedRects = new LDRect[rects.length];
        for(int i = 0;i < savedRects.length;i++) {
          // Builds a new LDRect from each one, so the snapshot is held in objects apart from the
          // manager's array.
          this.savedRects[i] = new LDRect(rects[i]);
        }
      }
      this.attrs = collectAttrs();
      this.savedAttrs = new IMvAttr[attrs.length][];
      for(int i = 0;i < attrs.length;i++) {
        IMvAttr[] row = attrs[i];
        this.savedAttrs[i] = new IMvAttr[row.length];
        for(int j = 0;j < row.length;j++) {
          this.savedAttrs[i][j] = (IMvAttr) row[j].getValue();
        }
      }
      DebugUtil.setTarget(track, ct.mouse.getSource());
      return;
    } catch(CloneException e) {
      // Unlike AttrEditTool, there is no retry here: drag and release simply do nothing for the
      // rest of the gesture.
      this.attrs = null;
      e.printStackTrace();
    }
  }

  public IMvAttr[][] collectAttrs() { return DebugUtil.getEditor().getSelectedAttrs(); }

  @Override
  public void onDragged(DragController ct) { 
    try {
      if(attrs == null) return;
      // Frame under the pointer, compared with targetIndex to get the shift.
      int index = TrackEditMenu.frameAtPoint(DebugUtil.getEditor(), track, ct);
      // cancel last move
      for(int i = 0;i < attrs.length;i++) {
        for(int j = 0;j < attrs[i].length;j++) {
          attrs[i][j].setValue(savedAttrs[i][j]);
        }
      }
      SelectionManager sManager = DebugUtil.getEditor().getSelectionManager();
      LDRect[] rects = savedRects == null ? null : new LDRect[savedRects.length];
      // Example: targetIndex 20 and pointer at frame 23 give delta 3, so a saved rect at x 20 is
      // rebuilt at x 23 with the same size.
      int delta = (index - targetIndex);
      if(delta != 0) {
        if(savedRects != null) {
          for(int i = 0;i < savedRects.length;i++) {
            LDRect rect = savedRects[i];
            int duration = rect.width;
            // Runs once for each saved rect, each time with the whole rect array and that rect's
            // width as the duration.
            TrackEditMenu.shiftKeys(savedRects, attrs, delta, duration);
            rects[i] = new LDRect(rect.x + delta, rect.y, rect.width, rect.height);
          }
          // The selection follows the keys when rects exist. The first rect
          // becomes active.
          sManager.setSelection(track.toMovieFrame(index).getValue(), rowBase.getDepth(), rects);
          sManager.setActiveIndex(0);
        }
      } else if(savedRects != null) {
        for(int i = 0;i < savedRects.length;i++) {
          rects[i] = new LDRect(savedRects[i]);
        }
        sManager.setSelection(track.toMovieFrame(index).getValue(), rowBase.getDepth(), rects);
        sManager.setActiveIndex(0);
      }
      track.getScene().update(rowBase, track, 1, true);
    } catch(CloneException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onReleased(DragController ct) {
    try {
      if(attrs == null) return;
      int index = TrackEditMenu.frameAtPoint(DebugUtil.getEditor(), track, ct);
      // Writes back the press values so the final operation starts from the state before the drag
      // and not from the last preview.
      for(int i = 0;i < attrs.length;i++) {
        for(int j = 0;j < attrs[i].length;j++) {
          attrs[i][j].setValue(savedAttrs[i][j]);
        }
      }

      // A modifier click without any drag clears at the target frame instead of moving.
      if(ct.keys.isModifierDown() && !ct.isDragged()) {
        TrackEditMenu.clearAttrsRows(attrs, targetIndex);
        System.out.printf("hello!!!\t\t\t\t\t@@IAct_MoveKey\n");
      } else {
        // Released on the press frame: values are already back at their snapshot and no pending
        // edit is set, so no undo step is recorded.
        if(index == targetIndex) return;
        DebugUtil.getEditor().getSelectionManager();
        for(int i = 0;savedRects != null && i < savedRects.length;i++) {
          int duration = savedRects[i].width;
          TrackEditMenu.shiftKeys(savedRects, attrs, index - targetIndex, duration);
        }
      }

      CompoundEdit editor = new CompoundEdit(MovieStrings.lookup("MOVI-0116"));
      for(int i = 0;i < attrs.length;i++) {
        for(int j = 0;j < attrs[i].length;j++) {
          // The snapshot is each edit's before value; the value after the shift or clear becomes
          // the after state at the first undo.
          editor.addEdit(new AttrChangeEdit(attrs[i][j], savedAttrs[i][j]));
        }
      }
      editor.addListener(new EditChangeListener() {
        @Override
        public void stateChanged(EditChangeEvent e) {
          track.getScene().update(rowBase, track, 1, false);
        }
      });
      this.pendingEdit = editor;
      track.getScene().update(rowBase, track, 1, false);
    } catch(CloneException e) {
      e.printStackTrace();
    }
  }
}
