/*
 * Image-drawn button: four state images, each wrapped in an InsetImageIcon with the given gaps,
 * form the background, and the button's own icon and text are drawn centered on top. A mouse
 * listener keeps the pressed and hovered flags that paint reads to choose the background.
 * Preferred width is an estimate from the text's byte count and icon width, recomputed when text
 * or icon change; preferred height is the normal image's height.
 */
package jp.lanlanex.ui.button;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

import jp.lanlanex.graphics.icon.InsetImageIcon;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.AppPaths;

/**
 * 画像で描画するボタン
 */
public class IconButton extends JButton {

	private static final long serialVersionUID = 1L;

	/**
	 * ノーマル状態のボタン表示画像。<br>
	 */
	InsetImageIcon normalIcon;

	/**
	 * 押下中のボタン表示画像
	 */
	InsetImageIcon pressedIcon;

	/**
	 * ホバー表示中のアイコン画像
	 */
	InsetImageIcon hoverIcon;

	/**
	 * NP icon : ボタンが無効な時の表示画像
	 */
	InsetImageIcon disabledIcon;

	/**
	 * 現在、ボタンが押下中か否か
	 */
	boolean pressed;

	boolean hovered;

	/**
	 * 文字列のアンチエイリアス指定。<br>
	 * falseの場合アンチエイリアスを行わない。
	 */
	boolean antialias = true;

	Image normalImage;

	Image pressedImage;

	Image hoverImage;

	Image disabledImage;

	/** 画像を引き延ばす際の水平方向の余白 */
	int horizontalGap = 4;

	/** 画像を引き延ばす際の垂直方向の余白 */
	int verticalGap = 4;

	/**
	 * ボタン左右の余白サイズ
	 */
	static final int margin = AppPaths.isMac() ? 7 : 7;

	/**
	 * コンストラクタ
	 */
	public IconButton( final String text, final Image normalImage, final Image pressedImage, final Image hoverImage, final Image disabledImage, final int horizontalGap, final int verticalGap ) {
		super( text );
		this.normalImage = normalImage;
		this.pressedImage = pressedImage;
		this.hoverImage = hoverImage;
		this.disabledImage = disabledImage;
		this.horizontalGap = horizontalGap;
		this.verticalGap = verticalGap;
		// initialize must run after the images and gaps are assigned, since it wraps them into the
		// state icons.
		initialize();
	}

	/**
	 * 引数なしのコンストラクタ
	 */
	public IconButton() {
		// All four images stay null here, so initialize skips setting a preferred size.
		super();
		initialize();
	}

	/**
	 * 全コンストラクタで共通の初期化処理
	 */
	private void initialize() {

		normalIcon = InsetImageIcon.create( this, normalImage, horizontalGap, verticalGap );
		pressedIcon = InsetImageIcon.create( this, pressedImage, horizontalGap, verticalGap );
		hoverIcon = InsetImageIcon.create( this, hoverImage, horizontalGap, verticalGap );
		disabledIcon = InsetImageIcon.create( this, disabledImage, horizontalGap, verticalGap );

		// ボタンサイズを調整する
		final int width = computeWidth();
		if ( normalImage != null ) { // 引数なしのコンストラクタでは画像が未設定
		setPreferredSize(new Dimension(
								width,
								normalImage.getHeight(null) ));
		}

		setCursor( CursorFactory.getPredefinedHandCursor() );

		// Overrides the field default: text antialiasing is on only when AppPaths.isMac() is true.
		setAntialias( AppPaths.isMac() );

		addMouseListener(new MouseAdapter(){
			public void mouseReleased(final MouseEvent e) {
				super.mouseReleased(e);
				pressed = false;
				repaint();
			}

			public void mousePressed(final MouseEvent e) {
				super.mousePressed(e);
				// Pressing also sets hovered, so the pressed image shows even without a prior
				// enter event.
				pressed = true;
				hovered = true;
				repaint();
			}

			public void mouseEntered(final MouseEvent e) {
				super.mouseEntered(e);
				hovered = true;
				repaint();
			}

			public void mouseExited(final MouseEvent e) {
				super.mouseExited(e);
				hovered = false;
				repaint();
			}
		});
	}

	private int computeWidth() {
		final String text = this.getText();
		final Icon icon = this.getIcon();
		// Width per text byte in the default charset, so characters encoded in several bytes widen
		// the estimate. Example: "OK" without icon on a non-Mac gives 7*2 + 5*2 = 24.
		final int c = AppPaths.isMac() ? 6 : 5;
		int width;
		if ( text != null && text.length() > 0 ) {
			if ( icon != null ) {
				width = margin*2 + c * text.getBytes().length + icon.getIconWidth() + 2;
			}else {
				width = margin*2 + c * text.getBytes().length;
			}
		}else {
			if ( icon != null ) {
				width = margin*2 + icon.getIconWidth();
			}else {
				width = 20;
			}
		}
		return width;
	}

	/**
	 * 現在マウスによって押下されかつホバーされているか否かの判断
	 */
	boolean isPressedAndHovered() {
		// Dragging out after a press clears hovered, so the normal image shows until the pointer
		// returns.
		if ( pressed && hovered ) {
			return true;
		}else {
			return false;
		}
	}

	@Override
	public void paint(final Graphics g) {
		// super.paint is never called, so all drawing of this button comes from here.
		final boolean enabled = isEnabled();
		if ( ! enabled ) {
			disabledIcon.paintIcon(this, g, 0, 0);
		} else {
			if ( isPressedAndHovered() ) {
				pressedIcon.paintIcon(this, g, 0, 0);
			} else {
				if ( hovered ) {
					hoverIcon.paintIcon(this, g, 0, 0);
				} else {
					normalIcon.paintIcon(this, g, 0, 0);
				}
			}
		}

		final int width = getWidth();
		final int height = getHeight();
		final Font font = getFont();
		final float fontPreferSize = font.getSize2D();

		final String text = getText();

		final Graphics2D g2d =(Graphics2D) g;
		// The previous hint is restored at the end so later painting on the same Graphics keeps
		// its setting.
		final Object oldHint = g2d.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,((antialias)?RenderingHints.VALUE_TEXT_ANTIALIAS_ON:RenderingHints.VALUE_TEXT_ANTIALIAS_OFF));
		g2d.setFont(font);
		final float textWidth = FontUtil.getStringWidth(g, font, text);

		final Icon icon = getIcon();
		final int hTextPos = getHorizontalTextPosition();
		g.setColor( ! enabled ? Color.LIGHT_GRAY : Color.BLACK );

		if ( icon != null && text != null ) {
			int index;
			int posX, iconX;

			// Centers icon, 2px gap and text as one group. Example: width 100, text 30, icon 16
			// gives (100 - 48) / 2 = 26, icon at 26 and text at 44.
			index = (width - (((int)textWidth) + 2 + icon.getIconWidth()))/2;	// 文字とアイコンの並びの左端
			posX = index;														// X 座標の初期位置

			if ( hTextPos != SwingConstants.LEFT ){
				// テキストが左側でなければアイコンを先に描く
				iconX = posX;
				final int blankWidth = icon.getIconWidth();	// アイコンのサイズ確保
				icon.paintIcon(this, g2d, iconX, (height - icon.getIconHeight()) / 2);	// ボタンの中心に合わせてアイコン画像表示
				posX += blankWidth + 2;
			}

			if ( text != null ) {
				// Baseline is the top margin (height - size) / 2 plus the size, minus 1. Example:
				// height 24, size 12 gives 24 - 6 - 1 = 17.
				g.drawString(text, posX, (int) (height - (height - fontPreferSize) / 2 - 1));
				posX += textWidth + 2;	// 次の開始位置を変更
			}

			// With text on the left the icon follows it, after the 2px gap added above.
			if ( hTextPos == SwingConstants.LEFT )  {
				icon.paintIcon(this, g2d, posX, (height - icon.getIconHeight()) / 2);	// ボタンの中心に合わせてアイコン画像表示
			}
		}else if ( icon != null ) {
			icon.paintIcon(this,  g2d, (width - icon.getIconWidth()) / 2,  (height - icon.getIconHeight()) / 2);
		}else
		if ( text != null ) {
			g.drawString(text, (int) ((width - textWidth) / 2), (int) (height - (height - fontPreferSize) / 2 - 1));
		}

		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, oldHint);
	}

	public void setAntialias( final boolean antialias ) {
		this.antialias = antialias;
	}

	@Override
	public void setText(final String text) {
		super.setText(text);
		final int width = computeWidth();
		if ( normalImage != null ) { // スーパークラスのコンストラクタから呼ばれた時点では画像が未設定
		setPreferredSize(new Dimension(
								width,
								normalImage.getHeight(null) ));
		}
	}

	@Override
	public void setIcon(final Icon icon) {
		super.setIcon(icon);
		final int width = computeWidth();
		// Width is recomputed so the icon's width and gap count in the estimate.
		setPreferredSize(new Dimension(
							width,
							normalImage.getHeight(null) ));
	}
}
