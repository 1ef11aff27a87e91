/*
 * Toggles visibility on a mouse press and undefines the shared visible flag on release, which ends
 * any drag sweep.
 */
package jp.telvifen.cubism.ui.partsTree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.ui.partstree.StateFlags;

/**
 * ツリーの表示ステータスを変更するトグルのリスナ
 */
class PartsTreeToggleMouseListener extends MouseAdapter {
	/** 前回の入力イベントを実行した時刻(ダブルクリック検出用) */
	long lastClickTime = 0;
	/** リスナの属するセルエディタ */
	final PartsTreeCellEditor editor;

	PartsTreeToggleMouseListener(PartsTreeCellEditor cellEditor){
		this.editor = cellEditor;
	}

	@Override
	public void mousePressed(MouseEvent event){
		long current = System.currentTimeMillis();
		// With presses at 1000 and 1300 ms, 300 < 500, so the second press only repaints and keeps
		// lastClickTime at 1000. A third press at 1600 toggles again.
		if(current - this.lastClickTime < 500){
			// ダブルクリック
			System.out.printf("visible\t\t\t\t\t"
					+ "@@PartsTreeCell.Editor.Editor()"
					+ ".new MouseAdapter() {...}\n");

			CubismUpdater.repaintPanels();

			return;
		} else {
			this.lastClickTime = System.currentTimeMillis();
		}

		this.editor.toggleVisibility();
	}

	@Override
	public void mouseReleased(MouseEvent event){
		StateFlags.getInstance().undefine("PartsTreeCell#visible");
	}
}
