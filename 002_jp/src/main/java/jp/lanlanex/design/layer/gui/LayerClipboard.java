/*
 * Implements copy, cut, delete and paste of a LayerPanel's selected layers. Copy and cut put
 * duplicated LayerRef values into the application clipboard, inside an anonymous Transferable that
 * answers to the JVM-local flavor built in the static block. Cut, delete and paste build removal
 * or insertion edits, which are carried out as they are created, gather them in a
 * GroupUndoableEdit and register it with the application's undo manager. Selection changes run
 * between beginUpdate and endUpdate on that group, and each group refreshes the panel view when
 * its undo state changes.
 */
package jp.lanlanex.design.layer.gui;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.ILayer;
import jp.lanlanex.design.layer.core.LayerIterator;
import jp.lanlanex.design.layer.core.LayerRef;
import jp.lanlanex.ui.undo.GroupUndoableEdit;
import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;
import jp.lanlanex.ui.undo.UndoStateException;

/**
 * レイヤーのクリップボード処理
 * <ul>
 * <li>クリップボード格納
 * <li>クリップボード取り出し
 * </ul>
 */
public class LayerClipboard {

  /**
   * 自分のデータフレーバー
   */
  public static DataFlavor flavor;
  static {
    // If the class lookup fails, the exception is only printed and flavor stays null.
    try {
      flavor = new DataFlavor("application/x-java-jvm-local-objectref;class="
          + LayerClipboardData.class.getName());
    }
    catch (final ClassNotFoundException _e) {
      _e.printStackTrace();
    }
  }

  /**
   * オーナーへの参照
   */
  LayerPanel owner;

  /**
   * コンストラクタ
   * 
   * @param _owner
   */
  public LayerClipboard(final LayerPanel _owner) {
    this.owner = _owner;
  }

  /**
   * クリップボードへコピー
   */
  void copy() {
    final ILayer[] layers = this.owner.selection.getSelectedLayers();
    if (layers == null || layers.length == 0) { return; }

    final ILayer[] selected = filterSelected(layers);

    // クリップボードへ設定
    final Clipboard clipboard = this.owner.app.getClipboard();
    final var data = new Transferable() {

      // Holds the LayerRef values returned by duplicate(), one for each layer whose duplication
      // succeeded.
      ArrayList refs = new ArrayList();

      DataFlavor[] flavors = null;

      /**
       * データの追加
       */
      public void addRef(final LayerRef _ref) {
        this.refs.add(_ref);
      }

      /**
       * データ数をとる
       */
      public int size() {
        return this.refs.size();
      }

      @Override
      public Object getTransferData(final DataFlavor _flavor)
          throws UnsupportedFlavorException, IOException {
        if (isDataFlavorSupported(_flavor) == false) { throw new UnsupportedFlavorException(
            _flavor); }

        return this.refs.toArray(new LayerRef[this.refs.size()]);
      }

      @Override
      public DataFlavor[] getTransferDataFlavors() {
        if (this.flavors == null) {
          initFlavors();
        }
        return this.flavors;
      }

      private void initFlavors() {
        this.flavors = new DataFlavor[] { flavor, };
      }

      @Override
      public boolean isDataFlavorSupported(final DataFlavor _flavor) {
        // Support is decided by MIME primary type, subtype and a representation class that
        // LayerClipboardData can be assigned to, not by equality with flavor.
        if ("application".equals(_flavor.getPrimaryType())
              && "x-java-jvm-local-objectref".equals(_flavor.getSubType())
              && _flavor.getRepresentationClass().isAssignableFrom(
                  LayerClipboardData.class)) { return true; }
        return false;
      }
    };
    for (int i = 0; i < selected.length; i++) {
      // A layer whose duplicate() throws UndoStateException is printed and left out; the remaining
      // layers are still copied.
      try {
        data.addRef((LayerRef) selected[i].getRef().duplicate());
      }
      catch (final UndoStateException _e) {
        _e.printStackTrace();
      }
    }

    // クリップボードへ設定
    if (data.size() > 0) {
      // The clipboard is set and the owner notified only when at least one ref was copied; with
      // none, the previous clipboard content stays.
      clipboard.setContents(data, null);
      this.owner.onClipboardChanged();
    }
  }

  private ILayer[] filterSelected(final ILayer[] _layers) {
    // Iterates from rootLayer and keeps each node identical to some selected layer. The result
    // follows iteration order, holds each layer once even if it was selected twice, and drops
    // selected layers the iterator never reaches.
    final LayerIterator ite = new LayerIterator(this.owner.rootLayer, false);
    // ツリーの順に並べる
    final ArrayList l = new ArrayList();
    while (ite.hasNext()) {
      final ILayer obj = ite.next();
      for (int i = 0; i < _layers.length; i++) {
        if (obj == _layers[i]) {
          l.add(obj);
          break;
        }
      }
    }
    return (ILayer[]) l.toArray(new ILayer[l.size()]);

  }

  /**
   * スクラップへ移動
   */
  void cut() {
    final ILayer[] layers = this.owner.selection.getSelectedLayers();
    if (layers == null || layers.length == 0) { return; }

    final ILayer[] selected = filterSelected(layers);

    /*
     * クリップボードへコピー
     */
    final Clipboard clipboard = this.owner.app.getClipboard();
    final var data = new Transferable() {

      ArrayList refs = new ArrayList();

      DataFlavor[] flavors = null;

      /**
       * データの追加
       */
      public void addRef(final LayerRef _ref) {
        this.refs.add(_ref);
      }

      /**
       * データ数をとる
       */
      public int size() {
        return this.refs.size();
      }

      @Override
      public Object getTransferData(final DataFlavor _flavor)
          throws UnsupportedFlavorException, IOException {
        if (isDataFlavorSupported(_flavor) == false) { throw new UnsupportedFlavorException(
            _flavor); }

        return this.refs.toArray(new LayerRef[this.refs.size()]);
      }

      @Override
      public DataFlavor[] getTransferDataFlavors() {
        if (this.flavors == null) {
          initFlavors();
        }
        return this.flavors;
      }

      private void initFlavors() {
        this.flavors = new DataFlavor[] { flavor, };
      }

      @Override
      public boolean isDataFlavorSupported(final DataFlavor _flavor) {
        if ("application".equals(_flavor.getPrimaryType())
              && "x-java-jvm-local-objectref".equals(_flavor.getSubType())
              && _flavor.getRepresentationClass().isAssignableFrom(
                  LayerClipboardData.class)) { return true; }
        return false;
      }
    };
    // The group gathers one remove edit per layer; because createRemoveEdit runs redo() at once,
    // each removal is already done when the loop ends.
    final GroupUndoableEdit del = new GroupUndoableEdit();
    for (int i = 0; i < selected.length; i++) {
      try {
        // The copy is taken first, so if duplicate() throws, that layer's removal is never created
        // and nothing is removed without being copied.
        data.addRef((LayerRef) selected[i].getRef().duplicate());
        final LayerUndoEdit edit = createRemoveEdit(selected[i].getRef());
        if (edit != null) {
          del.addEdit(edit);
        }
      }
      catch (final UndoStateException _e) {
        _e.printStackTrace();
      }
    }
    del.addListener(new UndoEditListener() {

      @Override
      public void onStateChanged(final UndoStateEvent _e) {
        refresh();
      }
    });

    // クリップボードへ設定
    if (data.size() > 0) {

      // The group is registered only when something was copied, and by then its removals have
      // already been performed.
      this.owner.app.getUndoManager().addEdit(del);

      clipboard.setContents(data, null);
      this.owner.onClipboardChanged();

      this.owner.app.getUndoManager().beginUpdate(del);

      // カレントレイヤをクリア
      this.owner.selection.clear();
      // Clearing the selection and notifying its listeners happen between beginUpdate and
      // endUpdate of the same group.
      this.owner.selection.notifyChanged(0);

      this.owner.app.getUndoManager().endUpdate(del);
      refresh();
    }
  }

  /**
   * 消去
   */
  void delete() {
    final ILayer[] layers = this.owner.selection.getSelectedLayers();
    if (layers == null || layers.length == 0) { return; }

    final GroupUndoableEdit del = new GroupUndoableEdit();
    // Unlike cut, this uses the selection order without filterSelected; a removal that fails gives
    // a null edit and is skipped.
    for (int i = 0; i < layers.length; i++) {
      final LayerUndoEdit edit = createRemoveEdit(layers[i].getRef());
      if (edit != null) {
        del.addEdit(edit);
      }
    }
    this.owner.app.getUndoManager().addEdit(del);
    del.addListener(new UndoEditListener() {

      @Override
      public void onStateChanged(final UndoStateEvent _e) {
        refresh();
      }
    });

    this.owner.app.getUndoManager().beginUpdate(del);

    // カレントレイヤをクリア
    this.owner.selection.clear();
    this.owner.selection.notifyChanged(0);

    this.owner.app.getUndoManager().endUpdate(del);
    refresh();
  }

  /**
   * 貼り付け可能状態か
   */
  boolean canPaste() {
    // Any exception while reading the clipboard makes the answer false, including the
    // IllegalStateException that Clipboard.getContents throws when the clipboard is unavailable.
    try {
      final Clipboard c = this.owner.app.getClipboard();
      final Transferable data = c.getContents(null);
      if (data == null) { return false; }

      // 自分のデータフレーバーである場合のみ貼り付け可能
      if (data.isDataFlavorSupported(flavor)) { return true; }
    }
    catch (final Exception _e) {
      // 想定外のエラー
      return false;
    }

    return false;
  }

  /**
   * 貼り付け
   */
  void paste() {
    try {
      // 新規レイヤの挿入先
      final ContainerLayer parent = this.owner.canvas.getLayers()[0];

      final Clipboard c = this.owner.app.getClipboard();
      final Transferable data = c.getContents(null);
      if (data == null) { return; }

      // 自分のデータフレーバーである場合のみ貼り付け可能
      if (data.isDataFlavorSupported(flavor)) {

        // 貼り付け作業
        {
          // 追加
          final GroupUndoableEdit add = new GroupUndoableEdit();
          final LayerRef[] refs = (LayerRef[]) data.getTransferData(flavor);
          for (int i = 0; i < refs.length; i++) {
            // Each ref goes through duplicate() again and replaces its slot in the array from
            // getTransferData. For the Transferable built by copy or cut, that array comes from
            // toArray, so its list is left unchanged.
            refs[i] = (LayerRef) refs[i].duplicate();
            final LayerUndoEdit edit = createInsertEdit(parent, refs[i]);
            if (edit != null) {
              add.addEdit(edit);
            }
          }
          updateState(true, false);
          this.owner.app.getUndoManager().addEdit(add);
          add.addListener(new UndoEditListener() {

            @Override
            public void onStateChanged(final UndoStateEvent _e) {
              refresh();
            }
          });

          this.owner.app.getUndoManager().beginUpdate(add);

          // カレントレイヤをクリアし、貼り付けたレイヤを追加
          this.owner.selection.clear();
          for (int i = 0; i < refs.length; i++) {
            this.owner.selection.add(refs[i].getLayer());
          }
          this.owner.selection.notifyChanged(0);

          this.owner.app.getUndoManager().endUpdate(add);

        }
      }
    }
    catch (final Exception _e) {
      _e.printStackTrace();
    }
  }

  private void updateState(final boolean undo, final boolean redo) {
    this.owner.updateState(undo, redo);
  }

  private void refresh() {
    this.owner.updateView();
  }

  /**
   * 挿入編集オペレーションの生成
   */
  public LayerUndoEdit createInsertEdit(final ContainerLayer _parent, final LayerRef _ref) {
    try {
      return buildInsertEdit(_parent, _ref);
    }
    catch (final Exception _e) {
      _e.printStackTrace();
      return null;
    }
  }

  LayerUndoEdit buildInsertEdit(final ContainerLayer _parent, final LayerRef _ref) {
    // The insert index is parent.size(), so a parent with 3 children receives the new layer at
    // index 3, after the others.
    final LayerUndoEdit op = LayerUndoEdit.createInsert(_parent, _ref,
        _parent.size());
    // The edit is marked redoable and redone immediately, which performs the insertion; later undo
    // and redo through the manager reverse and repeat it.
    op.setRedoable(true);
    op.redo();
    return op;
  }

  /**
   * 削除編集オペレーションの生成
   */
  LayerUndoEdit createRemoveEdit(final LayerRef _ref) {
    try {
      // Same pattern as buildInsertEdit: redo() performs the removal now, and any failure is
      // printed and turned into null.
      final LayerUndoEdit op = LayerUndoEdit.createRemove(_ref);
      op.setRedoable(true);
      op.redo();
      return op;
    }
    catch (final Exception _e) {
      _e.printStackTrace();
      return null;
    }
  }

}
