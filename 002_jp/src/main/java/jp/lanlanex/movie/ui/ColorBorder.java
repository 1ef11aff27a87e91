/*
 * Paints a solid-color border whose width on each side comes from the given insets, and returns
 * that same Insets object as the border insets.
 */
package jp.lanlanex.movie.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Border that fills each side given by its insets with a solid color.
 */
public class ColorBorder
  implements Border
{

  //******** 		Instance Variables
  
  Insets insets;
  Color color;


  //******** 		Constructor
  
  public ColorBorder( Color c , Insets insets ) {
    this.color = c;
    this.insets = insets;
  }


  //******** 		Delegation Public Methods

  public Insets getBorderInsets( Component c ){
    return insets;
  }

  public boolean isBorderOpaque(){
    return true;
  }
  
  /**
   * The top and bottom strips span the full width and the left and right strips the full height,
   * so the corners are painted twice; a side under 1 pixel is skipped. With top 2 and left 3 on a
   * 100x50 area at 0,0 it fills 0,0,100,2 and 0,0,3,50.
   */
  public void paintBorder( Component g , Graphics gr , int x ,int y ,int w , int h )
  {
    gr.setColor( color );
    {
      int i = insets.top;
      if( i >= 1 ){
        gr.fillRect( x , y ,  w , i );
      }
    }

    {
      int i = insets.bottom;
      if( i >= 1 ){
        gr.fillRect( x , y + h - insets.bottom ,  w , i );
      }
    }

    {
      int i = insets.left;
      if( i >= 1 ){
        gr.fillRect( x , y ,  i , h );
      }
    }

    {
      int i = insets.right;
      if( i >= 1 ){
        gr.fillRect( x + w - insets.right , y ,  i , h );
      }
    }
  }


}
