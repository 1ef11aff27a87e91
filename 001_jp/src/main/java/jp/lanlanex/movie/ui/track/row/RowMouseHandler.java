/*
 * Turns mouse events on a keyframe row into edits driven by tools. A left-button press on a
 * selected track asks the row for a tool, starts it and opens an undo collector. Drags are
 * forwarded to the tool, and release finishes the tool, records its edit and ends the collector.
 * Moving the mouse rebuilds the tool only to choose the cursor. Popup triggers on press, release
 * or click open the context menu. The dragging flag and the row's currentTool and editCollector
 * fields carry state between these calls.
 */
package jp.lanlanex.movie.ui.track.row;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.undo.UndoableEdit;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.NoOpMouseHandler;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class RowMouseHandler extends NoOpMouseHandler {
	/** ドラッグ中としてマークするフラグ */
	boolean dragging = false;

	RowMouseHandler(KeyframeTrackRow owner) {
		this.owner = owner;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPressed(MouseEvent event, DragController dragController) {
		// Focus is taken before any early return, so a popup or a press on an unselected track
		// still focuses the timeline.
		owner.editor.focusTimeline();

		// 右クリックの処理
		if(event.isPopupTrigger()) {
			owner.contextMenu.showContextMenu(owner.track, dragController);
			return;
		}

		// トラックの選択状態の判定
		if (! owner.track.isSelected()) {
			return;
		}

		// 左ボタンの処理
		if (event.getButton() != MouseEvent.BUTTON1) {
			return;
		}

		// ツールの問い合わせ
		dragging = true;
		// Replaces any tool left by onMoved, so the press works with a tool built for the current
		// pointer.
		owner.currentTool = owner.createTool(dragController);

		// ツールごとの処理開始
		if (owner.currentTool != null) {
			owner.currentTool.onPress(dragController);

			// アンドゥコレクタの作成
			owner.editCollector = owner.editor
					.getUndoManager()
					.beginEdit(null);
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDragged(MouseEvent event, DragController dragController) {
		if(! dragging) return;

		// 編集処理
		if (owner.currentTool != null) {
			owner.currentTool.onDrag(dragController);
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onReleased(MouseEvent event, DragController dragController) {
		if(! dragging) return;
		// dragging is cleared before the popup check, so a release that opens the menu still ends
		// the drag.
		dragging = false;

		// 右クリックの処理
		if(event.isPopupTrigger()) {
			owner.contextMenu.showContextMenu(owner.track, dragController);
			return;
		}

		// 編集処理を終了する
		if (owner.currentTool != null) {
			owner.currentTool.onRelease(dragController);

			// undo登録
			UndoableEdit e = owner.currentTool.getEdit();
			if(e != null) {
				owner.editor.getEditor().getUndoManager().addEdit(e);
				if(owner.editCollector != null) {
					owner.editCollector.collect(e);
				}
			}
			owner.editor.getUndoManager().endEdit(e);
		}
		// Cleared whether or not a tool existed, so the next move builds a fresh one.
		owner.currentTool = null;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onMoved(MouseEvent event, DragController dragController) {
		// カーソル形状を更新する
		owner.currentTool = owner.createTool(dragController);
		// The tool built here stays in currentTool; a null tool or a null cursor falls back to the
		// default cursor.
		Cursor c;
		if(owner.currentTool != null && (c = owner.currentTool.getCursor()) != null) {
			owner.buildPanel().setCursor(c);
		}else{
			owner.buildPanel().setCursor(CursorFactory.getDefaultCursor());
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onEntered(MouseEvent event,
			DragController dragController) {
		// Only when no drag is in progress are the tool dropped and the panel refreshed, so a drag
		// keeps its tool when the pointer leaves or re-enters the row.
		if(! dragController.isDragging()) {
			owner.currentTool = null;
			owner.editor.getPanel().refresh();
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onExited(MouseEvent event,
			DragController dragController) {
		if(! dragController.isDragging()) {
			owner.currentTool = null;
			owner.editor.getPanel().refresh();
		}
	}
	@Override
	public void onClicked(MouseEvent e, DragController drag) {
		if(e.isPopupTrigger()) {
			owner.contextMenu.showContextMenu(owner.track, drag);
			return;
		} else {
			// A double click without Shift flips the row's select-all box; holding Shift
			// suppresses the flip.
			if(e.getClickCount() == 2) {
				if (! drag.currentPointer.isShiftDown()) {
					owner.selectAllBox.setChecked(! owner.selectAllBox.isChecked());
				}
			}
		}
	}

	final KeyframeTrackRow owner;
}
