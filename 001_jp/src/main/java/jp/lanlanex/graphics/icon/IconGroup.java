package jp.lanlanex.graphics.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;

/**
 * 複数のアイコンを配置して１つのアイコンとして描画するオブジェクト
 */
public class IconGroup implements Icon
{
  /**
   * The reported size is fixed here and is never derived from the children.
   */
  int width;
  int height;
  /**
   * 複数のアイコンコンストラクタ
   * @param width 描画領域の幅
   * @param height 描画領域の高さ
   */
  public IconGroup(int width, int height)
  {
    this.width = width;
    this.height = height;
  }

  /**
   * 子アイコンの配置
   * @param icon
   * @param x
   * @param y
   */
  public void add(Icon icon, int x, int y)
  {
    // Children paint in the order they are added, so later ones draw over earlier ones.
    parts.add(new PlacedIcon(this, icon, x, y));
  }

  /**
   * Holds only PlacedIcon entries.
   */
  ArrayList parts = new ArrayList();

  /** アイコンを描画する。
   * @param c 描画のベースになるコンポーネント
   * @param g ペイントのグラフィックコンテキスト
   * @param x 描画開始位置のX座標
   * @param y 描画開始位置のY座標
   */
  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    // Requires a Graphics2D context.
    Graphics2D graphics2D = (Graphics2D)g;
    for (Iterator i = parts.iterator(); i.hasNext();)
    {
      PlacedIcon pi = (PlacedIcon)i.next();
      // Child offsets are relative to the group's paint origin.
      pi.icon.paintIcon(c, graphics2D, x + pi.x, y + pi.y);
    }
  }

  /** アイコンの幅を取得する
   * @return 幅 */
  public int getIconWidth()
  {
    return width;
  }

  /** アイコンの高さを取得する
   * @return 高さ */
  public int getIconHeight()
  {
    return height;
  }
}
