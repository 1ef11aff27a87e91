/*
 * Paints the overlay's content: an icon at the top-left corner and, over it in white, the owner's
 * current hint text in the owner's font. The panel keeps no hint state of its own beyond the icon.
 * Each paint reads text, font and keyNamesList from KeyHintOverlay, so it shows whatever the owner
 * last computed in updateText.
 */
package jp.lanlanex.keyhint;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import resources.CoreLibRes;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.icon.InsetImageIcon;
import jp.lanlanex.util.PerfTimer;
import jp.lanlanex.util.UtURL;

public class HintPanel extends JPanel {

	InsetImageIcon icon;

	final KeyHintOverlay owner;

	/**
	 * コンストラクタ
	 */
	public HintPanel(KeyHintOverlay owner) {
		super();
		this.owner = owner;
		init();
	}

	/**
	 * 初期化処理
	 */
	private void init() {
		setOpaque(true);
		loadIcon();
	}

	/**
	 * Reads the icon again from the resource base with an inset of 5; the overlay's cleanup calls
	 * this whenever it rebuilds its font.
	 */
	final void loadIcon() {
		icon = InsetImageIcon.create(this, UtImage.getImage(
				UtURL.getResource(CoreLibRes.getResourceBase(), "jp_lanlanex_demo/key_icon.png")),
				5);
	}

	@Override
	protected void paintComponent(Graphics g0) {
		Graphics2D g = (Graphics2D) g0;
		g.setColor(Color.white);
		// Lazy fallback for when the icon is still null at paint time; this path uses an inset of
		// 14 instead of 5.
		if (icon == null)
			icon = InsetImageIcon.create(this, UtImage.getImage(UtURL
					.getResource(CoreLibRes.getResourceBase(), "jp_lanlanex_demo/key_icon.png")), 14);
		icon.paintIcon(this, g, 0, 0);
		PerfTimer.start("calc bounds @DemoMovieSupport2.MyPanel");
		if (owner.keyNamesList == null)
			return;
		g0.setColor(Color.white);
		GraphicsUtil.setRenderingHints(g0);
		g0.setFont(owner.font);
		int h = getHeight();
		// With h = 30 and a 20 pt font the baseline is 30 - 5 - 3 = 22, which is the centred
		// baseline raised by 15% of the font size.
		float fontSize = owner.font.getSize2D();
		// Roughly center text vertically.
		g0.drawString(owner.text, 2,
				(int) (h - (h - fontSize) / 2 - fontSize * 0.15f));
		PerfTimer.printIfSlower("calc bounds @DemoMovieSupport2.MyPanel", 5);
	}
}
