/*
 * Lays out one library item as a bordered card: thumbnail on the left, then date, bold title and
 * description stacked on the right, with member-page and request buttons along the bottom right.
 * Both buttons act on the LibraryItem given at construction. The card reports a fixed 300 by 150
 * preferred size, whatever its contents.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import a.Translator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import jp.lanlanex.graphics.image.UrlImageIcon;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.layout.VerticalLayout;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.InsetsUtil;

/**
 * ライブラリ画面にアイテムを表示するサムネイル + 説明(テキスト)表示用パネル
 *
 */
public class LibraryItemPanel extends JPanel {

	/** サムネイル表示用ラベル. */
	JLabel thumbLabel = new JLabel();

	/** リクエストボタン. */
	SimpleButton requestButton = new SimpleButton(Translator.tr2("CUBI-0354"));

	/** メンバーページボタン */
	SimpleButton memberButton = new SimpleButton(Translator.tr2("CUBI-0804"));

	/** 題名 */
	JLabel titleLabel = new JLabel();

	/** 説明 */
	JLabel descriptionLabel = new JLabel();



	final LibraryItem item;

	/**
	 * コンストラクタ
	 *
	 * @param item
	 *            アイテム
	 */
	public LibraryItemPanel(LibraryItem item) {
		super();

		this.item = item;

		layoutItem();
	}

	/**
	 * 配置する
	 *
	 * <pre>
	 * ________________________________
	 * | [thmb] 日付   |標題        |ボタン |
	 * |     コメント  |コメント続き       |
	 * ________________________________
	 * </pre>
	 */
	private void layoutItem() {
		thumbLabel.setPreferredSize(new Dimension(140, 140));
		titleLabel.setFont(FontUtil.getSansFont(12));
		descriptionLabel.setFont(FontUtil.getDefaultFont(10));

		requestButton.setOpaque(false);
		memberButton.setOpaque(false);

		// The listeners take this panel and reach the item through its item field, so item must be
		// set before layoutItem runs, as the constructor does.
		memberButton.addActionListener(new OpenMemberPageListener(this));
		requestButton.addActionListener(new LibraryRequestListener(this));

		// アイテムを包むレイアウトパネル
		JPanel outer = this;

        outer.setBackground(item.background);
		outer.setLayout(new BorderLayout());
		outer.setBorder(new CompoundBorder(new LineBorder(
				Color.BLACK),
				new EmptyBorder(InsetsUtil.uniformInsets(10))));

		outer.add(thumbLabel, BorderLayout.CENTER);

		// 右側　コメント

		// テキスト部分を包むパネル
		JPanel innter = new JPanel(new BorderLayout());

		// 説明文を線形で配置する
		JPanel innter2 = new JPanel(new VerticalLayout());

		// Swing renders label text that starts with <html> as HTML, so title Foo becomes
		// <html><strong>Foo and shows in bold. The description is also rendered as HTML, so any
		// markup in it is interpreted.
		titleLabel.setText("<html><strong>" + item.title);
		descriptionLabel.setText("<html>" + item.description);

        innter2.setBackground( item.background );
		innter2.add(new DateLabelPanel(item, item.date));
		innter2.add(titleLabel); // 題名
		innter2.add(descriptionLabel); // コメント(ページ全体)

		// ボタンが右方向に移動している
		JPanel bpanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		bpanel.setBackground( item.background );
		bpanel.add(memberButton);
		bpanel.add(requestButton);

		innter.add(innter2, BorderLayout.CENTER); // テキスト
		innter.add(bpanel, BorderLayout.SOUTH); // ボタン


		thumbLabel.setBorder(new LineBorder(Color.BLACK));
		// The static flag chooses between an icon scaled to 140 by 140 and the image at its own
		// size loaded from thumbUrl.
		if (LibraryItem.useScaledImage) {
			thumbLabel.setIcon( new UrlImageIcon(item.thumbUrl, 140, 140) );
		} else {
			thumbLabel.setIcon(new ImageIcon(item.thumbUrl));
		}
		// Adding thumbLabel again moves it from the center, where it was added above, to the west;
		// the text panel then takes the center.
		outer.add(thumbLabel, BorderLayout.WEST);
		outer.add(innter, BorderLayout.CENTER);
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(300, 150);
	}

}
