/*
 * Click handler that deletes its frame from the FramePanel's radio group, frame list and strip,
 * then selects a neighbour; it never removes the last remaining frame.
 */
package jp.telvifen.cubism.ui.gifanime;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// REM - rm btn @ frame 
class ItemRemoveListener implements ActionListener {

	final FramePanel owner;

	private final AnimeFrame item;

	/// 削除したり削除するものの隣を選択しておくためのメソッド
	ItemRemoveListener(FramePanel framepanel, AnimeFrame animeframe) {
		owner = framepanel;

		// ** 削除対象を作成時に保持
		item = animeframe;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// ** Frame、要素数が１以下なら、消さない。
		if (owner.frames.size() <= 1) {
			return;
		}

		// ** 削除前の index 直保持
		final int index_before = owner.frames.indexOf(item);


		// ** 削除(UI)
		// ラジオボタンから該当ボタンを削除
		owner.frameGroup.remove(item.toggle);

		// 内部Container から削除
		if (!owner.frames.remove(item)) {
			System.err.printf("Failed to delete\t\t\t\t\t@@UI\n");
		}

		// GUI要素を削除
		owner.frameStrip.remove(item.panel);
		owner.frameStrip.revalidate();
		owner.frameStrip.repaint();

		// ** 既選択ボタンの書き換え
		int index_target;
		// The index is read before removal because afterwards indexOf no longer finds the item.
		// Removing index 3 selects index 2; removing index 0 selects the new index 0, which is the
		// former second frame.
		index_target = index_before > 0 ? index_before - 1 : index_before;
		owner.frames.get(index_target).select();
	}

}
