/*
 * Draws a toggle tab much like the push button beside it, but with three backgrounds, and the
 * selected state is shown with the pressed image. The width is measured from the actual font
 * rather than estimated. init sets a 12-point UI font before measuring, so the preferred width
 * matches what paint draws. A mouse listener keeps the pressed and hovered flags that paint reads,
 * and setText and setIcon refix the preferred size whenever the content changes.
 */
package jp.lanlanex.ui.button;

import a.CoreStrings;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.icon.SlicedImageIcon;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.UtURL;

/**
 * 外観を固定できるタブボタン.
 * 文字チップ、アイコン、もしくはその両方を併置できる.
 * 背景イメージは横３分割であることが最低能条件だが横依存度は無く縦依存度のみとなる.
 */
public class SimpleTabButton extends JToggleButton {

  // カーソル初期位置
  int padding = 5;

  // フォントサイズ
  static int fontSize = 12;

  // 描画対象アイコンリスト
  SlicedImageIcon normalIcon;

  Icon pressedIcon;

  Icon hoverIcon;

  // マウス押下中かどうか
  boolean pressed;

  // マウスオーバーしているか
  boolean hovered;

  // テキスト描画のアンチエイリアスを利かせるかのフラグ
  boolean antialias = true;

  // 描画対象イメージ
  static Image normalImage;

  static Image pressedImage;

  static Image hoverImage;

  // アイコン表示境界 (部品だけしか無ければフル表示する可変ボタンになるが、部品高さを指定すると、その高さ分だけ左右端に表示される)
  static int iconBorder = 4;

  static {

    // 背景イメージを読み込む
    try {

      // A failed load is only printed and leaves the image null; init reads normalImage's height,
      // so it needs that image to have loaded.
      normalImage =
          UtImage.loadImageFromUrl(UtURL.getResource(SimpleTabButton.class,
              "picts/tab_simple_n.png"));
      pressedImage =
          UtImage.loadImageFromUrl(UtURL.getResource(SimpleTabButton.class,
              "picts/tab_simple_d.png"));
      hoverImage =
          UtImage.loadImageFromUrl(UtURL.getResource(SimpleTabButton.class,
              "picts/tab_simple_o.png"));

    } catch (Throwable ex) {
      ex.printStackTrace();
    }
  }

  /**
   * 文字列を指定してボタンを生成する.
   *
   * @param text ボタンに表示するテキスト
   */
  public SimpleTabButton(String text) {
    super(text);
    init();
  }

  /**
   * デフォルトコンストラクタ.
   */
  public SimpleTabButton() {
    init();
  }

  private void init() {

    // アイコンを生成する
    normalIcon = SlicedImageIcon.create(this, normalImage, iconBorder);

    pressedIcon = SlicedImageIcon.create(this, pressedImage, iconBorder);

    hoverIcon = SlicedImageIcon.create(this, hoverImage, iconBorder);

    // The font must be set before computeWidth, which measures the text with getFont().
    setFont(FontUtil.getUiFont(fontSize));
    
    int w = computeWidth();

    // ボタンの表示サイズを決め打つ
    setPreferredSize(new Dimension(w, normalImage.getHeight(null)));

    // クリック除け
    setCursor(CursorFactory.getPredefinedHandCursor());

    setAntialias(AppPaths.isMac());

    // マウスリスナーの登録
    addMouseListener(new MouseAdapter() {
      /**
       * 押下解除.
       *
       * @param e イベントハンドル
       */
      @Override
      public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        pressed = false;
        repaint();
      }

      /**
       * マウス押下.
       *
       * @param e イベントハンドル
       */
      @Override
      public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        pressed = true;
        hovered = true;
        repaint();
      }

      /**
       * マウスオーバー.
       *
       * @param e イベントハンドル
       */
      @Override
      public void mouseEntered(MouseEvent e) {
        super.mouseEntered(e);
        hovered = true;
        repaint();
      }

      /**
       * マウス/フォーカスアウト.
       *
       * @param e イベントハンドル
       */
      @Override
      public void mouseExited(MouseEvent e) {
        super.mouseExited(e);
        hovered = false;
        repaint();
      }
    });

  }

  private int computeWidth() {

    String text = getText();
    Icon icon = getIcon();
    
    // The measured width is rounded up and then replaced by the padded sum. With padding 5, text
    // measuring 40.3 and no icon, w becomes 10 + 41 = 51; with a 16-pixel icon it becomes 10 + 41
    // + 16 + 2 = 69.
    int w = (int) Math.ceil(FontUtil.measureString(getFont(), text));

    if (text != null && text.length() > 0) {

      if (icon != null) {
        w = padding * 2 + w + icon.getIconWidth() + 2;
      } else {
        w = padding * 2 + w;
      }

    } else {
      if (icon != null) {
        w = padding * 2 + icon.getIconWidth();
      } else { // テキストもアイコンも無ければボタンとして存在を認識できる幅は持たせる
        w = 20;
      }
    }
    
    return w;
    
  }

  /**
   * True only while the mouse is held over the tab.
   */
  boolean isActive() {
    if (pressed && hovered)
      return true;
    return false;
  }

  /**
   * オーバーライドして独自な描画を行う.
   *
   * @param g Graphics
   */
  @Override
  public void paint(Graphics g) {

    // A selected tab keeps the pressed look whatever the mouse does, so the toggle stays visible
    // after the pointer leaves.
    if (isActive() || isSelected()) {
      pressedIcon.paintIcon(this, g, 0, 0);
    } else if (hovered) {
      hoverIcon.paintIcon(this, g, 0, 0);
    } else {
      normalIcon.paintIcon(this, g, 0, 0);
    }

    int bw = getWidth();
    int bh = getHeight();

    Font font = getFont();
    float fontSize = font.getSize2D();

    String text = getText();

    Graphics2D g2 = (Graphics2D) g;

    // アンチエイリアス描画
    Object previous = g2.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);

    // The previous hint is restored at the end, so the Graphics is handed back unchanged.
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
        antialias ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

    g2.setFont(font);

    float textW = FontUtil.getStringWidth(g2, font, text);
    
    // Prints the font size, measured width and text length to standard output, but only for text
    // that starts with the looked-up string.
    if (text != null && text.startsWith(CoreStrings.lookup("CORE-0217"))) {
    System.out.printf("size : %s\t\t\t\t\t@SimpleButton\n", fontSize);
    System.out.printf("textW : %s\t\t\t\t\t@SimpleButton\n", textW);
    System.out.printf("text.length() : %s\t\t\t\t\t@SimpleButton\n", text.length());
    }
    
    Icon icon = getIcon();

    int horizontalTextPosition = getHorizontalTextPosition();

    // Same layout as the push button: the icon, a 2-pixel gap and the text are centred as one
    // block, with the icon first unless the text position is LEFT.
    if (icon != null && text != null) {
      // テキストとアイコンがあれば
      int x = (bw - ((int) textW + 2 + icon.getIconWidth())) / 2;

      if (horizontalTextPosition != SwingConstants.LEFT) {
        icon.paintIcon(this, g2, x, (bh - icon.getIconHeight()) / 2);
        x += icon.getIconWidth() + 2;
      }

      if (text != null) {
        g.drawString(text, x, (int) (bh - ((bh - fontSize) / 2.0f) - 1));
        x += (textW + 2);
      }

      if (horizontalTextPosition == SwingConstants.LEFT) {
        icon.paintIcon(this, g2, x, (bh - icon.getIconHeight()) / 2);
      }

    } else if (icon != null) {
      // アイコンのみ
      icon.paintIcon(this, g2, (bw - icon.getIconWidth()) / 2, (bh - icon.getIconHeight()) / 2);

    } else if (text != null) {
      // テキストのみ
      g.drawString(text, padding, (int) (bh - ((bh - fontSize) / 2.0f) - 1));
    }

    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, previous);
    
  }

  /**
   * アンチエイリアス描画のオン/オフを変更する.
   *
   * @param ant true: オン, false: オフ
   */
  public void setAntialias(boolean ant) {
    antialias = ant;
  }

  /**
   * Also runs from the superclass constructor when text is given, before the padding field is
   * initialised and before init sets the font; init then recomputes the size.
   */
  @Override
  public void setText(String text) {
    super.setText(text);
    // ボタンの表示幅を決め打つ
    int w = computeWidth();
    setPreferredSize(new Dimension(w, normalImage.getHeight(null)));
  }

  @Override
  public void setIcon(Icon icon) {
    super.setIcon(icon);
    // ボタンの表示幅を決め打つ
    int w = computeWidth();
    setPreferredSize(new Dimension(w, normalImage.getHeight(null)));
  }

}
