/*
 * Canvas that keeps a list of named image entries and paints the one chosen by index, between
 * underlay and overlay layers. setImage replaces the entry with the same name or appends a new
 * one, and a list holding only the placeholder is swapped out instead. It refits the view when
 * asked, on the first image, or when the logical size changes. With the grid flag on, paint
 * renders through a pooled off-screen buffer the size of the visible area.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.util.CacheManager;
import a.CoreStrings;

public class ImageCanvas2 extends LogicalUnitPanel {

  private static final String placeholderName = CoreStrings.lookup("CORE-0145");
  ArrayList images = new ArrayList();


  /**
   * paint wraps this with modulo, so with three images an index of 4 shows entry 1.
   */
  int index = 0;

  boolean gridVisible = false;

  Color bgColor = Color.LIGHT_GRAY;

  ArrayList overlays = new ArrayList();
  ArrayList underlays = new ArrayList();

  RepaintObserver observer;

  /**
   * Stays true until the first non-null image is set, which forces a refit on that first setImage.
   */
  boolean empty = true;

  public ImageCanvas2() {
    resetImages();
  }

  public void setImage(Image img) {
    setImage(img, CoreStrings.lookup("CORE-0150"));
  }

  public void setImage(Image img, String name) {
    setImage(img, name, true);
  }

  public void setImage(Image img, String name, boolean alwaysFit) {
    setImage(img, name, alwaysFit, 0, 0, 1, 1);
  }

  public void resetImages() {
    images.clear();
    images.add(new ImageEntry(placeholderName));
  }

  public void setImage(Image img, String name, boolean alwaysFit, double x, double y, double xRatio,
      double yRatio) {
    // A null image puts the placeholder back in slot 0 and refits, leaving the other entries in
    // place.
    if(img == null) {
      images.set(0,
          new ImageEntry(placeholderName));
      resetView();
      return;
    }
    if (observer != null) {
      observer.setEnabled(false);
    }
    observer = new RepaintObserver(this);

    // The logical size is the image size times the ratios, so a 200 by 100 image with ratios 0.5
    // and 2 gives 100 by 200. Image returns -1 while a size is still unknown.
    int w = (int) (img.getWidth(observer) * xRatio);
    int h = (int) (img.getHeight(observer) * yRatio);

    if (w < 0 || h < 0) {
      System.out.println(CoreStrings.lookup("CORE-0151"));

    }

    ImageEntry e = new ImageEntry(img, name, x, y, xRatio, yRatio);

    // A list holding only the placeholder is replaced, so the first real image takes slot 0.
    if (images.size() == 1 && ((ImageEntry) images.get(0)).name
        .equals(placeholderName)) {
      images.set(0, e);
    } else {
      boolean found = false;
      for (int i = 0; i < images.size(); i++) {
        ImageEntry ee = (ImageEntry) images.get(i);
        if (ee.name.equals(name)) {
          images.set(i, e);
          found = true;
          break;
        }
      }
      if (!found) {
        images.add(e);
      }

    }

    // A refit happens when forced or on the first image. Otherwise it happens only when the
    // logical size changed, so swapping in a same-size image keeps the current zoom and scroll.
    if (alwaysFit || empty) {
      super.clampViewPosition(w, h);

      //全体表示を行い
      this.resetView();

    } else if (this.logicalWidth != w
        || this.logicalHeight != h) {
      super.clampViewPosition(w, h);
      //全体表示を行い
      this.resetView();

    }

    if (img != null) {
      empty = false;
    }

    super.repaint();

  }

  public void resetView() {
    super.setScale(1);
    super.updateLayout();
    super.center();
  }

  /**
   * Appends directly, without the name match, the placeholder swap, the refit or the repaint that
   * setImage performs.
   */
  public void addImage(Image img, String name, double x, double y, double xRatio,
      double yRatio) {
    images.add(new ImageEntry(img, name, x, y, xRatio, yRatio));
  }


  public Image getImage(int i) {
    return ((ImageEntry) images.get(i)).image;
  }

  public void setGridVisible(boolean b) {
    this.gridVisible = b;
    repaint();
  }

  @Override
  public void paint(Graphics g) {
    super.paintAbove(g);
    Graphics2D g2 = (Graphics2D) g;

    super.paintFrame(g2);

    // 座標変換
    AffineTransform org = g2.getTransform();
    AffineMatrix t = super.getTransform();

    g2.transform(t);
    g2.setTransform(org);

    // 背面から描く
    for (Iterator i = underlays.iterator(); i.hasNext(); ) {
      Layer layer = (Layer) i.next();
      layer.paint(this, g2, null);

    }

    // 座標変換
    g2.transform(t);
    if (gridVisible) {
      GraphicsUtil.setHighQuality(g2);
    } else {
      GraphicsUtil.setDefaultQuality(g2);
    }

    ImageEntry img = (ImageEntry)
        images.get(index % images.size());

    // 座標変換
    AffineTransform trans = new AffineTransform();
    trans.translate(img.x, img.y);

    trans.scale(img.scaleX, img.scaleY);

    g2.transform(trans);

    BufferedImage bufImage = null;
    Rectangle view = this.getVisibleRect();

    try {
      // With the grid flag on, the image is drawn into a buffer from CacheManager the size of the
      // visible rectangle instead of straight onto g2.
      if (true && gridVisible) {
        int type = (img.image instanceof BufferedImage) ?
            ((BufferedImage) img.image).getType() :
            BufferedImage.TYPE_INT_ARGB;
        bufImage = CacheManager
            .obtainBufferedImage(view.width,
                view.height);
      }

      if (bufImage == null) {
        g2.drawImage(img.image, 0, 0, observer);
      } else {
        //画像を白で埋める
        ImageUtil.fill(bufImage, 0xFFFFFF);

        //透明画像を処理
        Graphics2D g3 = bufImage.createGraphics();
        g3.setRenderingHints(g2.getRenderingHints());
        // The buffer covers only the visible rectangle, so drawing is shifted back by its origin
        // before the view and entry transforms are applied.
        g3.translate(-view.x, -view.y);
        g3.transform(t);
        g3.transform(trans);
        g3.drawImage(img.image, 0, 0, observer);
        g3.dispose();

        Object algorithm = g2.getRenderingHint(
            RenderingHints.KEY_INTERPOLATION);
        // Nearest neighbor keeps the one-to-one copy of the buffer exact, and the previous hint is
        // put back right after.
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g2.setTransform(org);
        g2.translate(view.x, view.y);
        //塗りつぶしたグラフィクスを表示
        g2.drawImage(bufImage, 0, 0, observer);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
            algorithm);
      }

    } finally {
      if (bufImage != null) {
        CacheManager.release(bufImage);
      }
    }
    g2.setTransform(org);

    g2.setColor(this.borderColor);

    super.paintBorder(g2);

    // 前面を描く
    for (Iterator i = overlays.iterator(); i.hasNext(); ) {
      Layer layer = (Layer) i.next();
      layer.paint(this, g2, null);
    }

  }

  /**
   * Negative values clamp to 0, and values past the end are wrapped by paint.
   */
  public void setIndex(int index) {
    if (index < 0) {
      index = 0;
    }
    this.index = index;
  }

}
