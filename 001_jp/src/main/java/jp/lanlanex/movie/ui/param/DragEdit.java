/*
 * Holds one drag on the preview: the chosen start and end parameters and the attributes they
 * resolve to on one track. commit records undo snapshots of those attributes before any change.
 * drag adds horizontal movement to the start attribute and subtracts vertical movement from the
 * end attribute, at the caret frame. release sends a final change notice. Every step notifies the
 * scene through fireTrackChanged with the selector as source, passing true while dragging and
 * false at the end.
 */
package jp.lanlanex.movie.ui.param;

import a.Translator;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.resize.ResizeTool;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.HistorySource;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.lanlanex.util.DebugUtil;

/**
 * パラメータのドラッグ編集モデル
 *   キャレット選択中のフレームで反映する
 */
class DragEdit {
  /** ドラッグ中の始点パラメータ */
  ParamChoice         startChoice;
  /** 終点パラメータ */
  ParamChoice         endChoice;
  /** 始点属性 */
  MvAttrF             startAttr;
  /** 終点属性 */
  MvAttrF             endAttr;
  /** 対象レイヤ */
  ParamSource         layer;
  /** 対象トラック */
  IMvTrack            track;
  /**
   * Passed as the event source to every fireTrackChanged call, both here and in EditEndListener.
   */
  final TrackSelector owner;
  
  /**
   * コンストラクタ
   * @param track
   * @param start
   * @param end
   */
  public DragEdit(TrackSelector owner, IMvTrack track, ParamChoice start, ParamChoice end) {
    this.owner        = owner;
    // The cast requires the track to implement ParamSource; DragHandler creates a DragEdit only
    // after an instanceof check.
    this.layer        = (ParamSource)track;
    this.track        = track;
    this.startChoice  = start;
    this.endChoice    = end;
    // パラメータが指定されている場合のみ属性を取得する
    if (startChoice != null) {
      this.startAttr = layer.attrFor(startChoice.getParam());
    }
    if (endChoice != null) {
      this.endAttr = layer.attrFor(endChoice.getParam());
    }
  }

  /**
   * 編集をコミットする
   */
  void commit() {
    try {
      if (track == null) {
        return;
      }
      MvDoc           doc = track.getDoc();
      CompoundEdit e   = null;
      HistorySource     hist = doc.getUndoManager();
      ResizeTool  tool = doc.getUiSelection();
      // With no caret frame, nothing is recorded. In developer mode the RuntimeException is not a
      // CloneException, so it leaves commit and reaches the caller.
      if (doc.getCaretSelection().createSnapshot() == null) {  // 選択キーフレーム無し
        if (DebugUtil.isDeveloperMode()) {
          throw new RuntimeException(Translator.tr2("CUBI-1392"));
        }
        return;
      }
      
      // The snapshots are taken at press time, before drag changes anything, so undoing the
      // compound edit returns to the values held when the drag began.
      if (hist != null) {
        e = new CompoundEdit(Translator.tr2("CUBI-0022"));
        if (startAttr != null) {
          e.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-0022"), startAttr));
        }
        if (endAttr != null) {
          e.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-0022"), endAttr));
        }
        // When the edit's state changes, this listener sends the final (false) change notice for
        // the track.
        e.addListener(new EditEndListener(this));
        // 画面反映呼び出し
        track.getScene().fireTrackChanged(this.owner, track, 1, true);
        // Undoに登録
        if (hist != null && e != null) {
          hist.addEdit(e);
          hist.saveUndoSelection(e);
          // The tool selection is replaced by this track between saving the undo selection and the
          // redo selection, so the two saved selections can differ.
          tool.clear();
          tool.addTrack(track);
          tool.refresh(0);
          hist.saveRedoSelection(e);
        }
      }
    } catch (CloneException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * ドラッグ中逐次呼び出し
   * @param cont
   */
  void drag(DragController cont) {
    try {
      if (track == null) {
        return;
      }
      
      // The caret time is turned into this track's own frame index, and only that frame's value is
      // changed.
      FrameTime crFrame = track.getDoc().getCaretSelection().createSnapshot();
      int frame = track.getFrameIndex(crFrame);
      if (startAttr != null) {
        double v = startAttr.getValue(frame);
        // Horizontal movement adds to the start value, while vertical movement is subtracted from
        // the end value; since screen y grows downward, dragging up raises the end value.
        double s = dragStep(startAttr, cont.getDeltaX());
        startAttr.setValue(frame, v + s);
      }
      if (endAttr != null) {
        double v = endAttr.getValue(frame);
        double s = dragStep(endAttr,  cont.getDeltaY());
        endAttr.setValue(frame, v - s);
      }
      
      // 画面反映呼び出し
      track.getScene().fireTrackChanged(this.owner, track, 1, true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * ドラッグ編集を終了する
   * @param cont
   */
  void release(DragController cont) {
    try {
      if (track == null) {
        // 処理なし
        return;
      }
      track.getScene().fireTrackChanged(this.owner, track, 1, false);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * ドラッグステップ換算
   * @param a
   * @param d
   * @return
   */
  double dragStep(MvAttrF a, int d) {
    // The step per unit of movement grows with the attribute's range. For a range of 0 to 1 the
    // difference is exactly 1.0, which is not below 1.0, so 0.05 applies and a delta of 4 gives
    // 0.2. For -30 to 30 the difference is 60, so a delta of 4 gives 2.0.
    double  diff = a.getRangeMax() - a.getRangeMin();
    if (diff < 1.0) {
      return (double)d * 0.005;
    } else if (diff < 10.0) {
      return (double)d * 0.05;
    } else if (diff < 50.0) {
      return (double)d * 0.2;
    } else if (diff < 100.0) {
      return (double)d * 0.5;
    } else {
      return (double)d;
    }
  }
}
