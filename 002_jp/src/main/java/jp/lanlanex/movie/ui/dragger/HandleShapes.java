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
   * Flat (dx, dy) pairs, each relative to the previous point. The array length must be even.
   */
  static final int[] fillDeltas;
  static final int[] lineDeltas;
  static GeneralPath fillPath;
  static GeneralPath linePath;

  /**
   * Computed once at class load. With handleRadius 5 they are armLength 20, halfWidth 15,
   * halfHeight 15 and tailLength 10. Changing handleRadius later updates neither these nor the
   * paths.
   */
  static int armLength = handleRadius * 4;
  static int halfWidth = handleRadius * 3;
  static int halfHeight = handleRadius * 3;
  static int tailLength = halfWidth - handleRadius;

  // builds both paths from relative (dx, dy) steps
  static
  {
    // 24 (dx, dy) steps. Slots not assigned stay 0, meaning no movement along that axis.
    int[] arrayOfInt1 = new int[48];
    arrayOfInt1[1] = (-armLength);
    arrayOfInt1[2] = (-tailLength);

    arrayOfInt1[4] = halfWidth;
    arrayOfInt1[5] = (-halfHeight);
    arrayOfInt1[6] = halfWidth;
    arrayOfInt1[7] = halfHeight;

    arrayOfInt1[8] = (-tailLength);
    arrayOfInt1[11] = armLength;
    arrayOfInt1[12] = armLength;

    arrayOfInt1[15] = (-tailLength);
    arrayOfInt1[16] = halfHeight;
    arrayOfInt1[17] = halfWidth;
    arrayOfInt1[18] = (-halfHeight);
    arrayOfInt1[19] = halfWidth;

    arrayOfInt1[21] = (-tailLength);
    arrayOfInt1[22] = (-armLength);
    arrayOfInt1[25] = armLength;
    arrayOfInt1[26] = tailLength;

    arrayOfInt1[28] = (-halfWidth);
    arrayOfInt1[29] = halfHeight;
    arrayOfInt1[30] = (-halfWidth);
    arrayOfInt1[31] = (-halfHeight);
    arrayOfInt1[32] = tailLength;

    arrayOfInt1[35] = (-armLength);
    arrayOfInt1[36] = (-armLength);

    arrayOfInt1[39] = tailLength;
    arrayOfInt1[40] = (-halfHeight);
    arrayOfInt1[41] = (-halfWidth);
    arrayOfInt1[42] = halfHeight;
    arrayOfInt1[43] = (-halfWidth);
    arrayOfInt1[45] = tailLength;
    arrayOfInt1[46] = armLength;

    fillDeltas = arrayOfInt1;

    // 11 (dx, dy) steps for the outline form.
    int[] arrayOfInt2 = new int[22];
    arrayOfInt2[1] = (-armLength);
    arrayOfInt2[2] = (-tailLength);

    arrayOfInt2[4] = halfWidth;
    arrayOfInt2[5] = (-halfHeight);
    arrayOfInt2[6] = halfWidth;
    arrayOfInt2[7] = halfHeight;

    arrayOfInt2[8] = (-tailLength);
    arrayOfInt2[11] = (armLength * 2) + (handleRadius * 2);
    arrayOfInt2[12] = tailLength;

    arrayOfInt2[14] = (-halfWidth);
    arrayOfInt2[15] = halfHeight;
    arrayOfInt2[16] = (-halfWidth);
    arrayOfInt2[17] = (-halfHeight);
    arrayOfInt2[18] = tailLength;

    arrayOfInt2[21] = -(armLength + handleRadius * 2);

    lineDeltas = arrayOfInt2;

    // Both paths start at (-handleRadius, -handleRadius), which is (-5, -5), relative to the
    // handle center. drawHandle translates the origin to that center.
    int i = 0;
    i -= handleRadius;
    int j = 0;
    j -= handleRadius;
    fillPath = new GeneralPath();
    fillPath.moveTo(i, j);
    for (int m = 0; m < fillDeltas.length; m += 2)
    {
      // Accumulates the step onto the previous point, so one wrong delta shifts every later
      // vertex.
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
    // Center of bounds. For example, (10, 10, 20, 20) gives (20, 20).
    int j = bounds.x + (bounds.width / 2);
    int k = bounds.y + (bounds.height / 2);

    int x = j - handleRadius;
    int y = k - handleRadius;

    // The Graphics must be a Graphics2D, or this cast fails.
    Graphics2D g2d = (Graphics2D)g;
    // Saved so that the translate and rotate below do not leak into the caller's drawing. It is
    // restored unconditionally at the end.
    AffineTransform at = g2d.getTransform();
    GeneralPath shape = null;
    // Faced and shifted draws the fill shape. Faced alone draws the line shape turned 90 degrees.
    // Shifted alone draws it unturned. Neither draws nothing.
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
      if( fill ){
        g2d.fill( shape );
      } else {
        g2d.draw( shape );
      }
    }
    g2d.setTransform( at );
  }
  
}
