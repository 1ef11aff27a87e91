/*
 * Drag tool for one handle of a quad editor. The handle code fixed at construction picks the
 * branch. Center codes move the edited tracks, edge codes edit against the unit panel, and any
 * other code uses the generic edit. A press marks the owner as changed, takes a snapshot and
 * refreshes. Each drag applies the edit and refreshes with both flags true. A release refreshes
 * with the second flag false.
 */
package jp.lanlanex.movie.ui.view;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.movie.ui.edit.QuadShape;

/** 変形用リスナ */
  class MovieView$11 extends Tool {
    int code;
    QuadShape handle;
    boolean moved = false;
    final MovieView owner;

    public MovieView$11(MovieView view,QuadShape quadEditor, int shapeCode) {
      super(quadEditor.getCursor(shapeCode));
      owner = view;
      this.code = shapeCode;
      this.handle = quadEditor;
      // The cursor was already taken from quadEditor in the super call, so the EMPTY check only
      // stops the tool from being used.
      if (quadEditor == QuadShape.EMPTY)
        throw new RuntimeException("Illegal State : ");
    }
    
    @Override
    public void onPressed(DragController event) {
      // For center codes only a snapshot is taken on press, because the move happens in onDragged;
      // for the other codes the press itself performs the first edit and then snapshots.
      if (QuadShape.isCenterCode(code))
        owner.snapshot();
      else if (QuadShape.isEdgeCode(code)) {
        // The edge branch turns the handle code into an index with decodeIndex and passes that
        // index to the editor as the direction.
        int direction = QuadShape.decodeIndex(code);
        owner.trackEditor.edit(event, owner.unitPanel, direction);
        owner.snapshot();
      } else {
        owner.trackEditor.edit(event);
        owner.snapshot();
      }
      
      owner.changed = true;
      
      owner.updateView(owner.trackEditor.getTracks(), false, false);
    }
    
    @Override
    public void onDragged(DragController event) {
      if (QuadShape.isCenterCode(code))
        owner.trackEditor.moveBy(event.getOffsetX(), event.getOffsetY());
      // 周囲編集
      else if (QuadShape.isEdgeCode(code)) {
        owner.trackEditor.drag(event, owner.unitPanel);
      } else
        // その他の編集
        owner.trackEditor.edit(event);
      
      owner.updateView(owner.trackEditor.getTracks(), true, true);
    }

    @Override
    public void onReleased(DragController event) {
      super.onReleased(event);
      owner.updateView(owner.trackEditor.getTracks(), true, false);
    }
  }
