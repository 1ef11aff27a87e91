/*
 * Toggle button that draws its own tab look. A background is built from one of three shared
 * images, chosen by pressed, hovered and selected state, and the icon and text are drawn over it.
 * The static block loads the images once, and initialize wraps them in SlicedImageIcons and sets
 * the preferred size. SimpleTabMouseListener updates pressed and hovered, and paint reads them to
 * choose the background. setText and setIcon recompute the preferred width, while the height
 * always follows the normal image.
 */
package jp.lanlanex.ui.button;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import a.CoreStrings;
import resources.CoreLibRes;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.icon.SlicedImageIcon;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.UtURL;

/**
 *タブ表示に特化したボタン
 */
public class SimpleTabButton extends JToggleButton
{
	/**
	 * Horizontal space on each side; it is counted twice in computePreferredWidth and is also the
	 * x position of text-only labels in paint.
	 */
	int padding = 5;

	/**
	 *タブの文字フォントサイズ
	 */
	static int fontSize = 12;

	SlicedImageIcon normalIcon;
	Icon pressedIcon;
	Icon hoverIcon;
	/**
	 * Written by SimpleTabMouseListener; paint shows the pressed background only while this and
	 * hovered are both true.
	 */
	boolean pressed;
	boolean hovered;
	boolean antialiased = true;

	//パッド部分
	static Image normalImage;
	static Image pressedImage;
	static Image hoverImage;
	//normal,clicked,hover兼用
	static int inset = 4;

	/**
	 * If loading fails, the stack trace is printed and the failing image fields stay null.
	 */
	static
	{
		try
		{
			normalImage = UtImage.getImage(UtURL.getResource(CoreLibRes.resourceBase(), "jp_lanlanex_ui_button_picts/tab_simple_n.png"));
			pressedImage = UtImage.getImage(UtURL.getResource(CoreLibRes.resourceBase(), "jp_lanlanex_ui_button_picts/tab_simple_d.png"));
			hoverImage = UtImage.getImage(UtURL.getResource(CoreLibRes.resourceBase(), "jp_lanlanex_ui_button_picts/tab_simple_o.png"));
		}
		catch(Throwable ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * コンストラクタ
	 * @param text
	 */
	public SimpleTabButton(String text)
	{
		super(text);
		this.initialize();
	}

	/**
	 * コンストラクタ
	 */
	public SimpleTabButton()
	{
		super();
		this.initialize();
	}

	private void initialize()
	{
		this.normalIcon = SlicedImageIcon.create(this, normalImage, inset);
		this.pressedIcon = SlicedImageIcon.create(this, pressedImage, inset);
		this.hoverIcon = SlicedImageIcon.create(this, hoverImage, inset);

		this.setFont(FontUtil.fontOfSize(fontSize));

		int w = this.computePreferredWidth();
		// Height is the normal image's height regardless of font or icon, so all tabs line up at
		// one height.
		this.setPreferredSize(new Dimension(w, normalImage.getHeight(null)));

		this.setCursor(CursorFactory.buttonCursor());

		// Default text antialiasing comes from the application setting; setAntialiased can change
		// it later.
		this.setAntialiased(AppPaths.isAntialiasEnabled());

		this.addMouseListener(new SimpleTabMouseListener(this));
	}

	/**
	 * Example with padding 5, text width 40.3 and a 16-pixel icon: the width is ceil to 41, then
	 * 10+41+16+2 = 69. Text only gives 51, icon only gives 26, and neither gives 20. The extra 2
	 * matches the icon-text gap used in paint.
	 */
	private int computePreferredWidth()
	{
		String _txt = this.getText();
		Icon _ic = this.getIcon();
		int _txtw = (int) Math.ceil(FontUtil.stringWidth(this.getFont(), _txt));

		int _w;
		if (_txt == null || _txt.length() <= 0)
		{
			if (_ic != null)
			{
				_w = this.padding * 2 + _ic.getIconWidth();
			}
			else
			{
				_w = 20;
			}
		} else
		{
			if (_ic != null)
			{
				_w = this.padding * 2 + _txtw + _ic.getIconWidth() + 2;
			}
			else
			{
				_w = this.padding * 2 + _txtw;
			}
		}
		return _w;
	}

	/**
	 * If the button is pressed and the pointer is then dragged off it, hovered becomes false, and
	 * the button loses its pressed look unless it is selected.
	 */
	boolean isPressedAndHovered()
	{
		if (pressed && hovered)
		{
			return true;
		}
		return false;
	}

	/**
	 * A selected tab always uses the pressed background; otherwise hover, and then normal, are
	 * tried in turn.
	 */
	@Override
	public void paint(Graphics g)
	{
		//background draw
		if (this.isPressedAndHovered() || isSelected())
		{
			this.pressedIcon.paintIcon(this, g, 0, 0);
		}
		else if (hovered)
		{
			this.hoverIcon.paintIcon(this, g, 0, 0);
		}
		else
		{
			this.normalIcon.paintIcon(this, g, 0, 0);
		}

		int _w = this.getWidth();
		int _h = this.getHeight();
		Font _ft = this.getFont();
		float _size = _ft.getSize2D();
		String _txt = this.getText();

		Graphics2D g2d = (Graphics2D) g;
		// The previous antialiasing hint is saved so the Graphics shared with later painting is
		// restored at the end.
		Object beforeHint = g2d.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
		
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				this.antialiased ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g2d.setFont(_ft);
		float _txtw = FontUtil.drawnStringWidth(g2d, _ft, _txt);

		// Text starting with the CORE-0217 string prints font size, drawn width and length to
		// standard output.
		if(_txt != null && _txt.startsWith(CoreStrings.lookup("CORE-0217")))
		{
			System.out.printf("size : %s\t\t\t\t\t@SimpleButton\n", String.valueOf(_size));
			System.out.printf("textW : %s\t\t\t\t\t@SimpleButton\n", String.valueOf(_txtw));
			System.out.printf("text.length() : %s\t\t\t\t\t@SimpleButton\n", String.valueOf(_txt.length()));
		}

		Icon _ic = this.getIcon();
		int _horTxtPos = this.getHorizontalTextPosition();

		//icon,text共に設定されている場合
		if (_ic != null && _txt != null)
		{
			// Centres the icon, a 2-pixel gap and the text as one block. For example, width 69,
			// text 41 and icon 16 give (69-59)/2 = 5.
			int _xf = (_w - ((int) _txtw + 2 + _ic.getIconWidth())) / 2;

			//テキストが左側でない場合はアイコンを先に描く
			if (_horTxtPos != SwingConstants.LEFT)
			{
				// Icon comes first unless the text position is LEFT, in which case it is drawn
				// after the text.
				_ic.paintIcon(this, g2d, _xf, (_h - (_ic.getIconHeight())) / 2);
				_xf += _ic.getIconWidth() + 2;
			}
			// Baseline example: height 24 and font size 12 give 24 - (24-12)/2 - 1 = 17.
			if (_txt != null)
			{
				//上詰めて中央揃えの場合、このワザを使う　bottom_space - (IME_PointSize-font_PointSize)/2 - 1
				g.drawString(_txt, _xf, (int) (_h - ((_h - _size) / 2) - 1));
				_xf += (int) (_txtw + 2);
			}
			if (_horTxtPos == SwingConstants.LEFT)
			{
				_ic.paintIcon(this, g2d, _xf, (_h - (_ic.getIconHeight())) / 2);
			}
		}
		//icon存在のみの場合
		else if (_ic != null)
		{
			// Icon alone is centred both ways.
			_ic.paintIcon(this, g2d, (_w - _ic.getIconWidth()) / 2, (_h - (_ic.getIconHeight())) / 2);
		}
		//テキスト存在のみの場合
		else
		{
			// Text alone is left-aligned at padding rather than centred, which matches a preferred
			// width of padding*2 plus the text width.
			if (_txt != null)
			{
				//上詰めて中央揃えの場合、このワザを使う　bottom_space - (IME_PointSize-font_PointSize)/2 - 1
				g.drawString(_txt, this.padding, (int) (_h - ((_h - _size) / 2) - 1));
			}
		}
		
		// Restores the hint saved before the text was drawn.
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, beforeHint);
	}

	/**
	 *
	 * @param antialiased アンチエイリアスを使用するか
	 */
	public void setAntialiased(boolean antialiased)
	{
		this.antialiased = antialiased;
	}

	/**
	 * Keeps the preferred width in step with the new text; the height stays that of the normal
	 * image.
	 */
	@Override
	public void setText(String text)
	{
		super.setText(text);
		int w = this.computePreferredWidth();
		this.setPreferredSize(new Dimension(w, normalImage.getHeight(null)));
	}

	@Override
	public void setIcon(Icon defaultIcon)
	{
		// The same recomputation as setText, because icon width enters the preferred width.
		super.setIcon(defaultIcon);
		int w = this.computePreferredWidth();

		this.setPreferredSize(new Dimension(w, normalImage.getHeight(null)));
	}
}
