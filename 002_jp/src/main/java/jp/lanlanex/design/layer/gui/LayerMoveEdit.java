/*
 * Records an undoable move of one layer ref inside its parent, from oldIndex to newIndex. redo
 * removes the entry at oldIndex and inserts the ref at newIndex; undo removes at newIndex and
 * inserts back at oldIndex. Both flip the undoable and redoable flags, ask the LayerReorder to
 * refresh the view, and fire a state change, passing false on redo and true on undo.
 */
package jp.lanlanex.design.layer.gui;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import i18n.DesignText;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.LayerRef;
import jp.lanlanex.ui.undo.BasicUndoableEdit;

/**
 * 移動
 * 
 */
class LayerMoveEdit extends BasicUndoableEdit {

  ContainerLayer parent;

  LayerRef ref;

  int newIndex;

  int oldIndex;

  final LayerReorder reorder;

  public LayerMoveEdit(final LayerReorder _reorder, final ContainerLayer _parent, 
      final LayerRef _ref, final int _oldIndex, final int _newIndex) {
    super(DesignText.getText("DESI-0121"));
    this.reorder = _reorder;
    this.parent = _parent;
    this.ref = _ref;
    this.newIndex = _newIndex;
    this.oldIndex = _oldIndex;
  }

  @Override
  public void die() {
    super.die();
    this.parent = null;
    this.ref = null;
  }

  @Override
  public void redo() throws CannotRedoException {
    if (canRedo() == false) throw new CannotRedoException();

    try {
      // 移動先の位置に挿入(現在登録されている場所をいったん削除)
      this.parent.removeRef(this.oldIndex);
      this.parent.insertRef(this.ref, this.newIndex);

      // ステータス変更
      this.redoable = false;
      this.undoable = true;

      this.reorder.refresh();

      // 変更状態の通知
      fireStateChanged(false);

    } catch (final Exception ne) {
      ne.printStackTrace();

      // On any failure the edit kills itself before rethrowing, dropping parent and ref, so it
      // cannot be run again.
      die();
      throw new CannotRedoException();
    }
  }

  @Override
  public void undo() throws CannotUndoException {
    if (canUndo() == false) throw new CannotUndoException();

    try {
      // 移動先の位置から削除し、もとの場所へ挿入
      this.parent.removeRef(this.newIndex);
      this.parent.insertRef(this.ref, this.oldIndex);

      // ステータス変更
      this.redoable = true;
      this.undoable = false;

      this.reorder.refresh();

      // 変更状態の通知
      fireStateChanged(true);

    } catch (final Exception ne) {
      ne.printStackTrace();

      die();
      throw new CannotUndoException();
    }
  }

}
