/*
 * Records an undoable change to the inner state of one LayerRef as snapshots. captureBefore stores
 * the state before the change. undo snapshots the current state into afterRef, restores beforeRef
 * and drops it; redo does the reverse. After the first undo only one snapshot is held at a time,
 * and both directions flip the undoable and redoable flags and fire a state change.
 */
package jp.lanlanex.design.layer.gui;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.lanlanex.design.layer.core.LayerRef;
import jp.lanlanex.ui.undo.BasicUndoableEdit;
import jp.lanlanex.ui.undo.UndoStateException;

/**
 * LayerRefの編集オペレーション。
 * LayerRefの実装クラスが持つ内部パラメータの変更操作をサポートする。
 * 利用するには、ターゲットとなるLayerRefインスタンスを指定する。
 * 
 */
public class LayerRefEdit extends BasicUndoableEdit {

  /**
   * 対象LayerRef
   */
  LayerRef target;

  /**
   * 操作前の対象LayerRefの複製
   */
  LayerRef beforeRef;

  /**
   * 操作後の対象LayerRefの複製
   */
  LayerRef afterRef;

  /**
   * コンストラクタ
   * 
   * @param name
   *          String
   * @param _target
   *          LayerRef
   */
  public LayerRefEdit(final String name, final LayerRef _target) {
    super(name);
    this.target = _target;
  }

  /**
   * 操作前の複製を保存する
   */
  public void captureBefore(final LayerRef _ref) throws UndoStateException {
    // Must be called before the first undo, since undo fails while beforeRef is null.
    this.beforeRef = _ref.createSnapshot();
  }

  @Override
  public void die() {
    super.die();

    this.target = null;
    this.beforeRef = null;
    this.afterRef = null;
  }

  @Override
  public void redo() throws CannotRedoException {
    if (!canRedo()) throw new CannotRedoException();

    if (this.target == null) throw new CannotRedoException();
    // afterRef is set only by undo, so redo cannot succeed until an undo has run.
    if (this.afterRef == null) throw new CannotRedoException();

    try {
      // 現在の状態をbeforeに保持
      this.beforeRef = this.target.createSnapshot();

      // 操作後の複製で置き換え(再実行)
      this.target.restoreSnapshot(this.afterRef);

      // 不要になったので捨てる
      this.afterRef = null;

      // redo,undoの状態を入れ替え
      this.redoable = false;
      this.undoable = true;

      // 変更状態の通知
      fireStateChanged(false);

    }
    catch (final UndoStateException nse) {
      // When snapshotting or restoring fails, the flags stay as they were and the edit is not
      // killed, although beforeRef may already hold the fresh snapshot.
      nse.printStackTrace();

      throw new CannotRedoException();
    }

  }

  @Override
  public void undo() throws CannotUndoException {
    if (!canUndo()) throw new CannotUndoException();

    if (this.target == null) throw new CannotRedoException();
    if (this.beforeRef == null) throw new CannotUndoException();

    try {
      // 現在の状態をafterに保持
      this.afterRef = this.target.createSnapshot();

      // 操作前の複製で置き換え(undo)
      this.target.restoreSnapshot(this.beforeRef);

      // 不要になったので捨てる
      this.beforeRef = null;

      // redo,undoの状態を入れ替え
      this.redoable = true;
      this.undoable = false;

      // 変更状態の通知
      fireStateChanged(true);

    }
    catch (final UndoStateException nse) {
      nse.printStackTrace();

      throw new CannotUndoException();
    }

  }

}
