/*
 * Toggle button drawn like an image button but from the images held in SimpleButton, each wrapped
 * in a BorderImageIcon with a shared padding, with the button's own icon and text centered on top.
 * Being selected shows the pressed image, as does a press in progress. Preferred width is
 * estimated from the text's byte count and icon width and recomputed on every text or icon change;
 * the height always follows SimpleButton's normal image.
 */
package jp.lanlanex.ui.button;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import jp.lanlanex.graphics.icon.BorderImageIcon;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.AppPaths;

/**
 * 画像で描画するトグルボタン
 */
public class IconToggleButton extends JToggleButton {
	/**
	 * ノーマル状態のボタン表示画像。<br>
	 */
	BorderImageIcon normalIcon;
	/**
	 * 押下中のボタン表示画像
	 */
	Icon pressedIcon;
	/**
	 * ボタンが無効な時の表示画像
	 */
	Icon disabledIcon;
	/**
	 * ホバー表示中のアイコン画像
	 */
	Icon hoverIcon;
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

	/**
	 * Static, and read by initialize when the icons are built, so a later change affects only
	 * buttons created afterwards.
	 */
	static int padding = 4;

	/**
	 * コンストラクタ
	 * @param text 表示文字列
	 */
	public IconToggleButton(String text) {
		// super(text) already runs the overridden setText, which works before initialize because
		// it reads only SimpleButton's image.
		super(text);
		initialize();
	}

	/**
	 * コンストラクタ
	 * @param icon アイコンイメージ
	 */
	public IconToggleButton( Icon icon ) {
		super( icon );
		initialize();
	}

	/**
	 * コンストラクタ
	 * @param action アクション
	 */
	public IconToggleButton( Action action ) {
		// Text and icon are taken from the action by the superclass constructor.
		super( action );
		initialize();
	}

	/**
	 * 引数なしのコンストラクタ
	 */
	public IconToggleButton() {
		super();
		initialize();
	}

	/**
	 * 全コンストラクタで共通の初期化処理
	 */
	private void initialize() {

		// Every instance shares SimpleButton's images; only the padding shapes the icons.
		normalIcon = BorderImageIcon.create( this, SimpleButton.normalImage, padding );
		pressedIcon = BorderImageIcon.create( this, SimpleButton.pressedImage, padding );
		hoverIcon = BorderImageIcon.create( this, SimpleButton.hoverImage, padding );
		disabledIcon = BorderImageIcon.create( this, SimpleButton.disabledImage, padding );

		// ボタンサイズを調整する
		int width = computeWidth();
		setPreferredSize(new Dimension(
								width,
								SimpleButton.normalImage.getHeight(null) ));

		setCursor( CursorFactory.getPredefinedHandCursor() );

		setAntialias( AppPaths.isMac() );

		
		addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				pressed = false;
				repaint();
			}
			
			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
				pressed = true;
				hovered = true;
				repaint();
			}
			
			public void mouseEntered(MouseEvent e) {
				super.mouseEntered(e);
				hovered = true;
				repaint();
			}
			
			public void mouseExited(MouseEvent e) {
				super.mouseExited(e);
				hovered = false;
				repaint();
			}
		});
	}

	private int computeWidth() {
		String text = this.getText();
		Icon icon = this.getIcon();
		int width;
		if ( text != null && text.length() > 0 ) {
			if ( icon != null ) {
				// Example: "Save" with a 16px icon gives 14 + 6*4 + 16 + 2 = 56; without the icon
				// 38.
				width = 14 + 6 * text.getBytes().length + icon.getIconWidth() + 2;
			}else {
				width = 14 + 6 * text.getBytes().length;
			}
		}else {
			if ( icon != null ) {
				width = 14 + icon.getIconWidth();
			}else { 
				// With neither text nor icon the width falls back to 20.
				width = 20;
			}
		}
		return width;	
	}
	
	/**
	 * 現在マウスによって押下されかつホバーされているか否かの判断
	 */
	boolean isPressedAndHovered() {
		if ( pressed && hovered ) {
			return true;
		}else {
			return false;
		}
	}

	@Override
	public void paint(Graphics g) {
		boolean enabled = isEnabled();
		if ( ! enabled ) {
			disabledIcon.paintIcon(this, g, 0, 0);
		} else {
			// isSelected keeps a toggled-on button showing the pressed image after release.
			if ( isPressedAndHovered() || this.isSelected() ) {
				pressedIcon.paintIcon(this, g, 0, 0);
			} else {
				if ( hovered ) {
					hoverIcon.paintIcon(this, g, 0, 0);					
				} else {
					normalIcon.paintIcon(this, g, 0, 0);
				}
			}
		}

		int width = getWidth();
		int height = getHeight();
		Font font = getFont();
		float fontPreferSize = font.getSize2D();

		String text = getText();

		Graphics2D g2d =(Graphics2D) g;
		// Hint saved here is restored after drawing so the Graphics keeps its prior setting.
		Object oldHint = g2d.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,((antialias)?RenderingHints.VALUE_TEXT_ANTIALIAS_ON:RenderingHints.VALUE_TEXT_ANTIALIAS_OFF));
		g2d.setFont(font);
		float textWidth = FontUtil.getStringWidth(g, font, text);

		Icon icon = getIcon();
		int hTextPos = getHorizontalTextPosition();
		g.setColor( ! enabled ? Color.LIGHT_GRAY : Color.BLACK );

		if ( icon != null && text != null ) {
			int index, posX, iconX;

			// Example: width 80, text 20, icon 10 gives (80 - 32) / 2 = 24; icon at 24, text at
			// 36.
			index = (width - (((int)textWidth) + 2 + icon.getIconWidth()))/2;	// 文字とアイコンの並びの左端
			posX = index;														// X 座標の初期位置

			if ( hTextPos != SwingConstants.LEFT ){
				// テキストが左側でなければアイコンを先に描く
				iconX = posX;
				int blankWidth = icon.getIconWidth();	// アイコンのサイズ確保
				icon.paintIcon(this, g2d, iconX, (height - icon.getIconHeight()) / 2);	// ボタンの中心に合わせてアイコン画像表示
				posX += blankWidth + 2;
			}

			if ( text != null ) {
				// Baseline is the top margin (height - size) / 2 plus size, minus 1; height 20 and
				// size 12 give 20 - 4 - 1 = 15.
				g.drawString(text, posX, (int) (height - (height - fontPreferSize) / 2 - 1));
				posX += textWidth + 2;	// 次の開始位置を変更
			}
			
			// With text on the left the icon is drawn after it at the advanced posX.
			if ( hTextPos == SwingConstants.LEFT )  {
				icon.paintIcon(this, g2d, posX, (height - icon.getIconHeight()) / 2);	// ボタンの中心に合わせてアイコン画像表示
			}
		}else if ( icon != null ) {
			// Icon alone is centered both ways.
			icon.paintIcon(this,  g2d, (width - icon.getIconWidth()) / 2,  (height - icon.getIconHeight()) / 2);
		}else
		if ( text != null ) {
			g.drawString(text, (int) ((width - textWidth) / 2), (int) (height - (height - fontPreferSize) / 2 - 1));
		}

		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, oldHint);
	}

	public void setAntialias( boolean antialias ) {
		this.antialias = antialias;
	}
	
	@Override
	public void setText(String text) {
		super.setText(text);
		int width = computeWidth();
		// Preferred size is reset on every text change, including the one from the superclass
		// constructor.
		setPreferredSize(new Dimension(
								width,
								SimpleButton.normalImage.getHeight(null) ));
	}
	
	@Override
	public void setIcon(Icon icon) {
		super.setIcon(icon);
		int width = computeWidth();
		setPreferredSize(new Dimension(
							width,
							SimpleButton.normalImage.getHeight(null) ));
	}
}
