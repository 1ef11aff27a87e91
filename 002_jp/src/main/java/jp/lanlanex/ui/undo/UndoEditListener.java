package jp.lanlanex.ui.undo;

import java.util.EventListener;

/**
 * CompoundEdit notifies this after undo() or redo(); the event's flag tells which one ran.
 */
public interface UndoEditListener extends EventListener
{
  /**
   * UndoableEditの状態が変化した
   */
  public void onStateChanged(UndoStateEvent evt);
}
