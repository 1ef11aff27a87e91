package jp.lanlanex.ui.layout;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * A line break component that can be used to force line breaks when the WrapLayout
 * is used.
 */
public class LineBreakComponent 
extends JComponent
{
  /**
   * Takes no space. WrapLayout recognizes it by type and starts a new row.
   */
  public Dimension getPreferredSize()
  {
    return new Dimension (0, 0);
  }
}
