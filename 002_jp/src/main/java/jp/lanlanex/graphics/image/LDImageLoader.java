/*
 * Runs on its own thread. It takes frame 0 of the owner's LDImage, stores it in the owner, sets
 * centering offsets and then requests a repaint. If c still has a parent, only the painted
 * rectangle is repainted. Otherwise a repaint delayed by 300, under a key shared with
 * UrlImageLoader, covers the captured parent's enclosing viewport, the parent itself, or every
 * visible window when there is no parent.
 */
package jp.lanlanex.graphics.image;

import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JViewport;

import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.util.UtGui;

/**
 * ImageIconのイメージを非同期で読み込む
 *
 */
class LDImageLoader implements Runnable
  {
  private final LDImageIcon owner;
  private final Component c;
  private final int x;
  private final int y;
  private final int width;
  private final int height;
  private final Component parent;

  LDImageLoader(final LDImageIcon owner ,
    final Component c , final int x, final int y, final int width, final int height ,final Component parent)
    {
    super();
    this.owner = owner;
    this.c = c;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.parent = parent;
    }

  //----------------------------------------------------------------------------------------------------
  /* (非 Javadoc)
   * @see java.lang.Runnable#run()
   */
  public void run()
    {
    try{
      BufferedImage image = owner.source.getImage(0);
      // The ImageIcon is built only to read the image's width and height.
      ImageIcon icon = new ImageIcon(image);

      owner.image = image;

      // For example, an owner of 64x64 and an image of 40x30 give offsets of 12 and 17; an image
      // larger than the box gives negative offsets.
      owner.offsetX = (owner.width - icon.getIconWidth()) / 2;
      owner.offsetY = (owner.height - icon.getIconHeight()) / 2;

      if (c.getParent() == null) {
        // 親のコンテナがないので、全描画
        ThreadUtil.scheduleKeyedOrReplace(300, "icon_proxy_draw_full", true, new Runnable()
          {
          public void run()
            {
            try{
              if (parent == null) {
                // 親のcomponentがない場合、全ウィンドを更新
                Window[] windows = UtGui.getVisibleWindows();
                for(int i=0; i<windows.length; i++) windows[i].repaint();
                }
              else {
                JViewport viewport = UtGui.getEnclosingViewport(parent);
                if (viewport != null) {
                  viewport.repaint();
                  }
                else {
                  parent.repaint();
                  }
                }
              }catch(Exception e){e.printStackTrace();}
            }
          });
        }
      else {
        // Only the rectangle the icon was painted into is repainted.
        c.repaint(x, y, width, height);
        }

    }catch(Throwable e){e.printStackTrace();}
    }
  }
