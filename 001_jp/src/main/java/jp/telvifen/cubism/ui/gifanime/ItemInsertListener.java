/*
 * Click handler that inserts a copy of its frame directly after it in the FramePanel, copying its
 * state, refreshing the copy's thumbnail and selecting it.
 */
package jp.telvifen.cubism.ui.gifanime;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ItemInsertListener implements ActionListener {


	final FramePanel owner;

	private final AnimeFrame item;

	ItemInsertListener(FramePanel framepanel, AnimeFrame animeframe) {
		owner = framepanel;

		/// Insert 先(つまり後側)として、指定された要素を保持
		item = animeframe;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// ** 登録可能数を超えてたら無視
		if (owner.frames.size() > AnimeEditor.defaultPadding) {
			return;
		}

		// ** 自身を登録した index 式は、即 insert 先のスポイドとして利用

		final int index_target = owner.frames.indexOf(item);
		System.out.printf("index : %s\t\t\t\t\t@\n", index_target + "");

		// The copy goes right after the source frame, so a frame at index 2 gets its copy at index
		// 3.
		final AnimeFrame newitem = owner.addFrame(index_target + 1);
		newitem.copyFrom(item);
		newitem.refreshThumbnail();
		newitem.select();
	}

}
