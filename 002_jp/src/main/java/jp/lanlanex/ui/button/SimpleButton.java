/*
 * Draws a push button entirely by itself: a background sliced from one of four class-wide images,
 * chosen by the enabled, pressed and hovered state, with an optional icon and text centred on top.
 * Every constructor ends in init, which builds per-instance icons from the shared images, fixes
 * the preferred size and installs the mouse listener that keeps the flags paint reads. setText and
 * setIcon recompute the preferred width, so the size follows the content, while the height always
 * equals the normal image's height.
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

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

import jp.lanlanex.framework.event.ListenerAction;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.icon.SlicedImageIcon;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.UtURL;

/**
 * 外観を固定できるボタン.
 * 文字チップ、アイコン、もしくはその両方を併置できる.
 * 背景イメージは横３分割であることが最低能条件だが横依存度は無く縦依存度のみとなる.
 */
public class SimpleButton extends JButton {

  // 描画対象アイコンリスト
  SlicedImageIcon normalIcon;

  /**
   * The pressed, hover and disabled backgrounds are built in init from the matching static images
   * with the same iconBorder, so all four states are sliced alike.
   */
  Icon pressedIcon;

  Icon hoverIcon;

  Icon disabledIcon;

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

  static Image disabledImage;

  // アイコン表示境界 (部品だけしか無ければフル表示する可変ボタンになるが、部品高さを指定すると、その高さ分だけ左右端に表示される)
  static int iconBorder = 4;

  // パディング
  static final int padding;

  static {

    // 背景イメージを読み込む
    try {

      // A failed load is only printed and leaves the image null; init reads normalImage's height,
      // so it needs that image to have loaded.
      normalImage =
          UtImage.loadImageFromUrl(UtURL.getResource(SimpleButton.class,
              "picts/btn_simple_n.png"));

      pressedImage =
          UtImage.loadImageFromUrl(UtURL.getResource(SimpleButton.class,
              "picts/btn_simple_d.png"));

      hoverImage =
          UtImage.loadImageFromUrl(UtURL.getResource(SimpleButton.class,
              "picts/btn_simple_o.png"));

      disabledImage =
          UtImage.loadImageFromUrl(UtURL.getResource(SimpleButton.class,
              "picts/btn_simple_x.png"));

    } catch (Throwable ex) {
      ex.printStackTrace();
    }
    
    padding = AppPaths.isMac() ? 7 : 7;
    
  }

  /**
   * 文字列を指定してボタンを生成する.
   *
   * @param text ボタンに表示するテキスト
   */
  public SimpleButton(String text) {
    super(text);
    init();
  }

  /**
   * アイコンを指定してボタンを生成する.
   *
   * @param icon ボタンに表示するアイコン
   */
  public SimpleButton(Icon icon) {
    super(icon);
    init();
  }

  /**
   * アクションを指定してボタンを生成する.
   *
   * @param action 発火アクション
   */
  public SimpleButton(Action action) {
    super(action);
    try {
      // Only a ListenerAction supplies a tooltip; any exception while reading it is printed and
      // construction still goes on to init.
      if (action instanceof ListenerAction) {
        setToolTipText(((ListenerAction) action).getDescription());
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    init();
  }

  /**
   * デフォルトコンストラクタ.
   */
  public SimpleButton() {
    init();
  }

  private void init() {

    // アイコンを生成する
    normalIcon = SlicedImageIcon.create(this, normalImage, iconBorder);

    pressedIcon = SlicedImageIcon.create(this, pressedImage, iconBorder);

    hoverIcon = SlicedImageIcon.create(this, hoverImage, iconBorder);

    disabledIcon = SlicedImageIcon.create(this, disabledImage, iconBorder);

    int w = computeWidth();

    // ボタンの表示サイズを決め打つ
    setPreferredSize(new Dimension(w, normalImage.getHeight(null)));

    // クリック除け
    setCursor(CursorFactory.getPredefinedHandCursor());

    // This replaces the field's default of true, so text antialiasing is on only on a Mac unless
    // setAntialias is called later.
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
        // Leaving while the button is held keeps pressed true, so paint falls back to the normal
        // look and shows the pressed look again if the pointer re-enters.
        hovered = false;
        repaint();
      }
    });

  }

  /**
   * Estimates the width from the text's byte count in the platform default charset times a fixed
   * unit (6 on a Mac, 5 elsewhere) rather than measuring glyphs. For example, off a Mac, text "OK"
   * with a 16-pixel icon gives 7*2 + 5*2 + 16 + 2 = 42, and the same text alone gives 24.
   */
  private int computeWidth() {

    String text = getText();
    Icon icon = getIcon();

    int w = 0;
    
    // ボタンの表示幅を決め打つ
    // 見かけ上は、パディング + テキストサイズ(ただし全角半角考慮無し) + アイコンサイズ + 2 + パディング
    int unit = AppPaths.isMac() ? 6 : 5;
    
    if (text != null && text.length() > 0) {

      if (icon != null) {
        w = padding * 2 + unit * text.getBytes().length + icon.getIconWidth() + 2;
      } else {
        w = padding * 2 + unit * text.getBytes().length;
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
   * True only while the mouse is both held and over the button, which is when paint shows the
   * pressed image.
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

    // super.paint is not called, so nothing from the look and feel is drawn. The background is
    // painted first at the origin, then the icon and text go over it, and the disabled state wins
    // over every mouse state.
    boolean disabled = !isEnabled();

    if (disabled) {
      disabledIcon.paintIcon(this, g, 0, 0);
    } else {
      if (isActive()) {
        pressedIcon.paintIcon(this, g, 0, 0);
      } else if (hovered) {
        hoverIcon.paintIcon(this, g, 0, 0);
      } else {
        normalIcon.paintIcon(this, g, 0, 0);
      }
    }

    int bw = getWidth();
    int bh = getHeight();

    Font font = getFont();
    float fontSize = font.getSize2D();

    String text = getText();

    Graphics2D g2 = (Graphics2D) g;

    // アンチエイリアス描画
    Object previous = g2.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);

    // The previous hint is restored at the end, leaving the Graphics as it was for later painting.
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
        antialias ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    
    g2.setFont(font);

    float textW = FontUtil.getStringWidth(g, font, text);

    Icon icon = getIcon();

    int horizontalTextPosition = getHorizontalTextPosition();

    g.setColor(disabled ? Color.LIGHT_GRAY : Color.BLACK);

    if (icon != null && text != null) {
      // テキストとアイコンがあれば
      int x =
          (bw - ((int) textW + 2 + icon.getIconWidth()))
              / 2;
      
      // A button's default horizontal text position is TRAILING, not LEFT, so by default the icon
      // comes first; only LEFT puts the text before it.
      if (horizontalTextPosition != SwingConstants.LEFT) {
        icon.paintIcon(this, g2, x, (bh - icon.getIconHeight()) / 2);
        x += icon.getIconWidth() + 2;
      }

      if (text != null) {
        // The baseline sits half the spare height below the top plus the font size: with bh 24 and
        // a 12-point font, 24 - (24 - 12) / 2 - 1 = 17.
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
      g.drawString(text, (int) ((bw - textW) / 2.0f), (int) (bh - ((bh - fontSize) / 2.0f) - 1));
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
   * Also runs from the superclass constructor when text is given. Each call refixes the preferred
   * width for the new text and keeps the image height.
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
