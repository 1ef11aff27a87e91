/*
 * Builds two fixed outlines once in a static block, a fill path and a line path, each from a list
 * of relative steps. drawHandle draws one of them centered on a rectangle. Its two flags pick the
 * path and an optional quarter-turn rotation; it translates the graphics to the rectangle's
 * center, draws, then restores the saved transform.
 */
package jp.lanlanex.movie.ui.dragger;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * Arrow-shaped handle outlines drawn around the center of a handle.
 */
public class HandleShapes
{

  
  //******** 			Private Fields
  static int handleRadius = 5;

  /**
   * Pairs of (dx, dy) steps; entries never assigned stay 0.
   */
  static final int[] fillDeltas;
  static final int[] lineDeltas;
  static GeneralPath fillPath;
  static GeneralPath linePath;

  /**
   * Static fields and the static block are set up in textual order, so these are set before the
   * block runs; with a radius of 5 they are 20, 15, 15 and 10.
   */
  static int armLength = handleRadius * 4;
  static int halfWidth = handleRadius * 3;
  static int halfHeight = handleRadius * 3;
  static int tailLength = halfWidth - handleRadius;

  // builds both paths from relative (dx, dy) steps
  static
  {
    // 48 entries make 24 steps. Starting from (-5,-5), the first steps (0,-20), (-10,0), (15,-15)
    // and (15,15) reach (-5,-25), (-15,-25), (0,-40) and (15,-25), so one point of the outline
    // lies 40 above the center.
    int[] fillSteps = new int[48];
    fillSteps[1] = (-armLength);
    fillSteps[2] = (-tailLength);

    fillSteps[4] = halfWidth;
    fillSteps[5] = (-halfHeight);
    fillSteps[6] = halfWidth;
    fillSteps[7] = halfHeight;

    fillSteps[8] = (-tailLength);
    fillSteps[11] = armLength;
    fillSteps[12] = armLength;

    fillSteps[15] = (-tailLength);
    fillSteps[16] = halfHeight;
    fillSteps[17] = halfWidth;
    fillSteps[18] = (-halfHeight);
    fillSteps[19] = halfWidth;

    fillSteps[21] = (-tailLength);
    fillSteps[22] = (-armLength);
    fillSteps[25] = armLength;
    fillSteps[26] = tailLength;

    fillSteps[28] = (-halfWidth);
    fillSteps[29] = halfHeight;
    fillSteps[30] = (-halfWidth);
    fillSteps[31] = (-halfHeight);
    fillSteps[32] = tailLength;

    fillSteps[35] = (-armLength);
    fillSteps[36] = (-armLength);

    fillSteps[39] = tailLength;
    fillSteps[40] = (-halfHeight);
    fillSteps[41] = (-halfWidth);
    fillSteps[42] = halfHeight;
    fillSteps[43] = (-halfWidth);
    fillSteps[45] = tailLength;
    fillSteps[46] = armLength;

    fillDeltas = fillSteps;

    int[] lineSteps = new int[22];
    lineSteps[1] = (-armLength);
    lineSteps[2] = (-tailLength);

    lineSteps[4] = halfWidth;
    lineSteps[5] = (-halfHeight);
    lineSteps[6] = halfWidth;
    lineSteps[7] = halfHeight;

    lineSteps[8] = (-tailLength);
    // A downward step of 2*20 + 2*5 = 50.
    lineSteps[11] = (armLength * 2) + (handleRadius * 2);
    lineSteps[12] = tailLength;

    lineSteps[14] = (-halfWidth);
    lineSteps[15] = halfHeight;
    lineSteps[16] = (-halfWidth);
    lineSteps[17] = (-halfHeight);
    lineSteps[18] = tailLength;

    // An upward step of 20 + 10 = 30.
    lineSteps[21] = -(armLength + handleRadius * 2);

    lineDeltas = lineSteps;

    // Both paths start at (-handleRadius, -handleRadius) and add each step to the running
    // position, so the outlines are relative to the handle center.
    int i = 0;
    i -= handleRadius;
    int j = 0;
    j -= handleRadius;
    fillPath = new GeneralPath();
    fillPath.moveTo(i, j);
    for (int m = 0; m < fillDeltas.length; m += 2)
    {
      int k = i + fillDeltas[m];
      int n = j + fillDeltas[(m + 1)];
      fillPath.lineTo(k, n);
      i = k;
      j = n;
    }

    int i2 = 0;
    i2 -= handleRadius;
    int j2 = 0;
    j2 -= handleRadius;

    linePath = new GeneralPath();
    linePath.moveTo(i2, j2);

    for (int m = 0; m < lineDeltas.length; m += 2)
    {
      int k = i2 + lineDeltas[m];
      int n = j2 + lineDeltas[(m + 1)];
      linePath.lineTo(k, n);
      i2 = k;
      j2 = n;
    }

  }


  //******** 			Public Methods

  static void drawHandle(Graphics g, Rectangle bounds, boolean faced, boolean shifted, boolean fill)
  {
    // Center of bounds; for bounds 10,20,30,40 it is (25,40).
    int j = bounds.x + (bounds.width / 2);
    int k = bounds.y + (bounds.height / 2);

    int x = j - handleRadius;
    int y = k - handleRadius;

    Graphics2D g2d = (Graphics2D)g;
    AffineTransform at = g2d.getTransform();
    GeneralPath shape = null;
    // Both flags draw the fill path unrotated, faced alone draws the line path turned a quarter
    // turn, shifted alone draws the line path unrotated, and with neither flag nothing is drawn.
    if( faced && shifted )
    {
      g2d.translate( j , k );
      shape = fillPath;
    } else if( faced ) {
      g2d.translate( j , k );
      g2d.rotate( Math.PI /2 ); 
      shape = linePath;
    } else if( shifted ){
      g2d.translate( j , k );
      shape = linePath;
    }
    if( shape != null ){
      // fill decides between filling and outlining, whichever path was chosen.
      if( fill ){
        g2d.fill( shape );
      } else {
        g2d.draw( shape );
      }
    }
    // Restores the saved transform so the translate and rotate do not carry over into later
    // drawing on g.
    g2d.setTransform( at );
  }
  
}
