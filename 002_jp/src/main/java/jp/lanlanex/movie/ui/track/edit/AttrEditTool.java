/*
 * Mouse tool that applies one operation to a set of attributes at a target frame and records the
 * result as one grouped undo step. On press it turns the target into a track-local index, asks the
 * subclass for the attributes and keeps each attribute's current value. On release it writes those
 * values back, then applies either the move or the clear operation, chosen by moveMode. It then
 * stores one change edit per attribute as the pending edit. Dragging only repeats the press when
 * the press failed, so values are captured once per gesture.
 */
package jp.lanlanex.movie.ui.track.edit;

import i18n.MovieText;

import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.movie.core.VersionNumber;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.ui.track.TrackRowBase;
import jp.lanlanex.movie.ui.track.edit.undo.AttrChangeEdit;
import jp.lanlanex.ui.swing.cursor.CursorManager;
import jp.lanlanex.ui.undo.GroupUndoableEdit;
import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;
import jp.lanlanex.ui.undo.UndoStateException;

public abstract class AttrEditTool extends TrackEditBase {

  VersionNumber target;
  /**
   * Track-local frame of target, set on press and passed to the move or clear call when the edit
   * is committed.
   */
  int targetIndex;

  boolean moveMode;

  public AttrEditTool(TrackRowBase row, VersionNumber target, boolean moveMode) {
    // The cursor depends on moveMode, so the mode is fixed when the tool is built.
    super(row, CursorManager.getCursor(moveMode ? 1001 : 1002));
    this.target = target;
    this.moveMode = moveMode;
  }

  private IMvAttr[] originalAttrs;
  private IMvAttr[] savedAttrs;

  @Override
  public void onPressed(ClickTarget ct) {
    try {
      this.targetIndex = track.toLocalFrame(target);
      this.originalAttrs = collectAttrs();
      // savedAttrs runs parallel to originalAttrs: slot i holds attribute i's value at press time
      // and later becomes that attribute's before value for undo.
      this.savedAttrs = new IMvAttr[originalAttrs.length];
      for(int i = 0;i < originalAttrs.length;i++) {
        this.savedAttrs[i] = (IMvAttr)originalAttrs[i].getValue();
      }
      DebugUtil.setTarget(track, ct.mouse.getSource());
    } catch(UndoStateException e) {
      e.printStackTrace();
      // Null fields mark a failed press; onDragged and onReleased test for null and retry the
      // press.
      this.originalAttrs = null;
      this.savedAttrs = null;
    }
  }

  
  /**
   * Called on every press; the length of the array it returns fixes the size of savedAttrs.
   */
  abstract IMvAttr[] collectAttrs();

  @Override
  public void onDragged(ClickTarget ct) {
    if(originalAttrs == null) {
      onPressed(ct);
    }
  }

  @Override
  public void onReleased(ClickTarget ct) {
    if(originalAttrs == null) {
      onPressed(ct);
    }
    // If the retry also failed, nothing is applied and no pending edit is set.
    if(originalAttrs == null) {
      return;
    }
    commitEdit();
  }

  private void commitEdit() {
    try {
      // put back the values saved on press before applying the operation
      for(int i = 0;i < originalAttrs.length;i++) {
        originalAttrs[i].setValue(savedAttrs[i]);
      }
      String name;
      if(moveMode) {
        TrackEditMenu.moveAttrs(originalAttrs, targetIndex);
        name = MovieText.getText("MOVI-0117");
      } else {
        TrackEditMenu.clearAttrs(originalAttrs, targetIndex);
        name = MovieText.getText("MOVI-0118");
      }
      GroupUndoableEdit editor = new GroupUndoableEdit(name);
      for(int i = 0;i < originalAttrs.length;i++) {
        // Each change edit gets the value from press time as its before state, so undo returns
        // every attribute to where it was when the mouse went down.
        editor.addEdit(new AttrChangeEdit(originalAttrs[i], savedAttrs[i]));
      }
      editor.addListener(new UndoEditListener() {
        @Override
        public void onStateChanged(UndoStateEvent e) {
          // Redraws the track after each undo or redo of the group.
          track.getScene().update(rowBase, track, 1, false);
        }
      });
      this.pendingEdit = editor;
      track.getScene().update(rowBase, track, 1, false);
    } catch(UndoStateException e) {
      e.printStackTrace();
    }
  }

}
