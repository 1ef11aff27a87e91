/*
 * Models one entry of the online library list. The create factory fills it from a fetched
 * ResultItem, and createPanel turns it into a display panel sized by its ItemSize. Selection is
 * reported back through the owning LibraryOnlinePanel with the same ResultItem.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.awt.Color;
import java.awt.Dimension;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.telvifen.cubism.net.app.get.ResultItem;

/** ライブラリダイアログに表示するライブラリの情報. */
public class LibraryItem {
	/** スケーリングしたイメージアイコンを使う場合、true. */
	public static boolean useScaledImage = true;

	/* 親. */
	LibraryOnlinePanel owner;

	/* 　背景色. */
	Color background = Color.WHITE;

	/* サイズ. */
	ItemSize size = ItemSize.NORMAL;

	/* サムネイルURL. */
	URL thumbUrl;

	/* タイトル. */
	String title;

	/* 説明. */
	String description;

	/* 日時*/
	Date date;

	/** 依存している情報 */
	ResultItem info;

	/**
	 * コンストラクタ.
	 */
	private LibraryItem() {

	}

	public static LibraryItem create(LibraryOnlinePanel owner, ResultItem info)
			throws MalformedURLException {
		LibraryItem item = new LibraryItem();

		item.owner = owner;

		item.info = info;

		item.setTitle(info.getName());

		item.setDescription(info.getDescription());
		item.setDate(info.getStamp());

		// The thumbnail shown is taken from the item's anime URI. A malformed URI throws
		// MalformedURLException out of create, and the partly filled item is not returned.
		item.thumbUrl = new URL(info.getAnimeUri());

		return item;
	}

	/**
	 * ライブラリアイテムを表す、JPanelを作成.
	 * @return JPanel
	 */
	public JPanel createPanel() {
		// size starts as NORMAL, so unless it is changed the default branch builds a
		// LibraryItemPanel. SMALL gives a plain panel with a fixed 150 by 180 preferred size.
		switch (size) {
		case SMALL:
			return new JPanel() {

				JLabel label = new JLabel();
				{
					initLabel();
				}

				private void initLabel() {
					label.setPreferredSize(new Dimension(140, 140));
				}

				@Override
				public Dimension getPreferredSize() {
					return new Dimension(150, 180);
				}
			};
		default:
			return new LibraryItemPanel(this);
		}
	}

	/**
	 * タイトルの設定.
	 *
	 * @param title
	 *            タイトル文字列
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 説明の設定.
	 *
	 * @param description
	 *            説明文字列
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * リスナーに通知する.
	 */
	final void notifySelected() {
		owner.onItemSelected(info);
	}
}
