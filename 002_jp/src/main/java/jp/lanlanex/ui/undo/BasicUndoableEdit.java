/*
 * Keeps undo and redo availability in two flags that subclasses switch through the setters, and
 * answers all three presentation names with one string. It never merges or replaces other edits.
 * It holds its own list of UndoEditListener objects, which subclasses notify through
 * fireStateChanged.
 */
package jp.lanlanex.ui.undo;

import javax.swing.event.EventListenerList;
import javax.swing.undo.UndoableEdit;

import a.CoreStrings;

/**
 * UndableEdit の基底実装クラス
 * メソッドの中身はほとんど実装してあるんでサブクラスは undo redo あたりだけ
 * 気をつければいい。
 * これを基底クラスとするとき、必要なコンポーネント及び変数は同一オブジェクト内に保持しなければならない。
 * したがってこれを継承する場合には、必要なコンポーネント・データ等をフィールドに取り込むことで、対応できる。
 * 
 *
 */
public abstract class BasicUndoableEdit implements UndoableEdit {

  protected String presentationName = CoreStrings.lookup("CORE-0268");
  /**
   * Both flags start false, so a new edit offers neither undo nor redo until a subclass calls the
   * setters.
   */
  protected boolean undoable = false;
  protected boolean redoable = false;
  EventListenerList listeners = new EventListenerList();

  /**
   * メッセージをセットして初期化する
   *
   */
  public BasicUndoableEdit(String presentationName) {
    this.presentationName = presentationName;
  }

  public void setUndoable(boolean value) {
    this.undoable = value;
  }

  public void setRedoable(boolean value) {
    this.redoable = value;
  }

  public boolean canRedo() {
    return redoable;
  }

  public boolean canUndo() {
    return undoable;
  }

  /**
   * Clears both flags, so a dead edit answers false to canUndo and canRedo. Its registered
   * listeners are left in place.
   */
  public void die() {
    redoable = false;
    undoable = false;
  }

  /**
   * 常に true が返却される
   */
  public boolean isSignificant() {
    return true;
  }

  /**
   * Returning false here and in replaceEdit means a container that offers this edit another one
   * never folds the two together.
   */
  public boolean addEdit(UndoableEdit edit) {
    return false;
  }

  public String getPresentationName() {
    return presentationName;
  }

  public String getRedoPresentationName() {
    return presentationName;
  }

  public String getUndoPresentationName() {
    return presentationName;
  }

  public boolean replaceEdit(UndoableEdit edit) {
    return false;
  }

  //------------------------------------------------------
  // UI Methods
  //------------------------------------------------------

  public void addListener(UndoEditListener listener) {
    this.listeners.add(UndoEditListener.class, listener);
  }

  /**
   *
   * @param isUndo
   */
  protected void fireStateChanged(boolean isUndo) {
    // The same backward walk over pairs as in CompoundEdit, so the newest listener is called
    // first.
    Object[] list = this.listeners.getListenerList();
    // One event object is built per call and handed to every listener.
    UndoStateEvent event = new UndoStateEvent(this, isUndo);

    // The list stores class and listener pairs, so index i holds the class and i + 1 its listener.
    // With no listeners the array is empty and the loop does not run.
    for (int i = list.length - 2; i >= 0; i -= 2) {
      if (list[i] == UndoEditListener.class) {
        ( (UndoEditListener) list[i + 1]).onStateChanged(event);
      }
    }
  }
}
