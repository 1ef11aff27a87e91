/*
 * Builds two fixed outline shapes once, when the class loads, and draws one of them centred in a
 * rectangle. Each point table is read two entries at a time as relative (dx, dy) steps, starting
 * at (-halfSize, -halfSize), so each path is a chain of line segments. drawArrow picks the shape
 * from the start and end flags, moves (and sometimes rotates) the Graphics2D to the rectangle's
 * centre, then fills or strokes the shape. It restores the saved transform afterwards.
 */
package jp.lanlanex.movie.ui.param;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * 矢印表示アイコン
 */
public class ArrowIcons {
  static int halfSize  = 5;
  static int  armLen  = 20;
  static int  frontLen = 15;
  static int  tipSize     = 15;
  /**
   * Computed from the fields above when the class loads, so it must stay below them: with frontLen
   * 15 and halfSize 5 it is 10. Moved above frontLen, it would read the default 0.
   */
  static int  lineOffset = frontLen - halfSize;
  
  /**
   * Relative steps, not absolute points: each pair moves on from the previous vertex, so changing
   * one entry shifts every vertex after it.
   */
  static final int[] arrowPoints = {
    0, -armLen,
    -lineOffset, 0,
    frontLen, -tipSize,
    frontLen, tipSize,
    -lineOffset, 0,
    0, armLen,
    armLen, 0,
    0, -lineOffset,
    tipSize, frontLen,
    -tipSize, frontLen,
    0, -lineOffset,
    -armLen, 0,
    0, armLen,
    lineOffset, 0,
    -frontLen, tipSize,
    -frontLen, -tipSize,
    lineOffset, 0,
    0, -armLen,
    -armLen, 0,
    0, lineOffset,
    -tipSize, -frontLen,
    tipSize, -frontLen,
    0, lineOffset,
    armLen, 0
  };
  
  /**
   * The long step 2 * armLen + 2 * halfSize (50 with the defaults) carries the path from the first
   * arrow head to the opposite end. The final -(armLen + 2 * halfSize), which is -30, steps back
   * toward the start.
   */
  static final int[] tailPoints = {
    0, -armLen,
    -lineOffset, 0,
    frontLen, -tipSize,
    frontLen, tipSize,
    -lineOffset, 0,
    0, 2 * armLen + 2 * halfSize,
    lineOffset, 0,
    -frontLen, tipSize,
    -frontLen, -tipSize,
    lineOffset, 0,
    0, -(armLen + 2*halfSize)
  };
  
  static GeneralPath  filledArrow;
  static GeneralPath  outlineArrow;
  
  static {
    // 矢印表示パス
    // 上下左右の十字矢印
    int x = 0 - halfSize;
    int y = 0 - halfSize;
   filledArrow = new GeneralPath();
    filledArrow.moveTo(x, y);
    // Each pass consumes two entries, so the table length must be even.
    for (int i = 0; i < arrowPoints.length;) {
      int nx = x + arrowPoints[i++];
      int ny = y + arrowPoints[i++];
      filledArrow.lineTo(nx, ny);
      x = nx; y = ny;
    }
    // 上下の双方向矢印
    x = 0 - halfSize;
    y = 0 - halfSize;
    outlineArrow = new GeneralPath();
    outlineArrow.moveTo(x, y);
    for (int i = 0; i < tailPoints.length;) {
      int nx = x + tailPoints[i++];
      int ny = y + tailPoints[i++];
      outlineArrow.lineTo(nx, ny);
      x = nx; y = ny;
    }
  }
  
  /**
   * 矢印を描画する
   * @param graphic
   * @param base
   * @param start
   * @param end
   * @param filled
   */
  static void drawArrow(Graphics graphic, Rectangle base, 
      boolean start, boolean end, boolean  filled) {
    Graphics2D g2 = (Graphics2D)graphic;
    
    int midX = base.x + base.width / 2;
    int midY = base.y + base.height / 2;
    
    int x = midX - halfSize;
    int y = midY - halfSize;

    GeneralPath arrow = null;
    
    // The transform is saved here and restored at the end, so the translate and rotate below do
    // not leak into later painting on the same Graphics.
    AffineTransform   tr = g2.getTransform();
    // Both flags give the filled cross; start only gives the two-headed shape turned 90 degrees;
    // end only gives it upright. Neither leaves arrow null, so nothing is drawn.
    if (start && end) {
      // 中央に十字矢印を表示する
      g2.translate(midX, midY);
      arrow = filledArrow; 
    } else if (start) {
      // 90度回転して双方向矢印を表示する
      g2.translate(midX, midY);
      // The rotation comes after the translate, so it turns about the rectangle's centre rather
      // than the panel origin.
      g2.rotate(.5 * Math.PI);
      arrow = outlineArrow; 
    } else if (end) {
      g2.translate(midX, midY);
      arrow = outlineArrow; 
    }
    
    // 矢印描画    
    if (arrow != null) {
      if (filled) {
        g2.fill(arrow);
      } else {
        g2.draw(arrow);
      }
    } 
    g2.setTransform(tr);
  }
  
}
