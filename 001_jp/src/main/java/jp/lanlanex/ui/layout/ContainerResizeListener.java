package jp.lanlanex.ui.layout;

import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * This ComponentListener update the container when a parent scroll pane has
 * been resized.
 */
class ContainerResizeListener 
extends ComponentAdapter
{
  ContainerResizeListener (WrapLayout layout, Container container) 
  {
    this.layout = layout;
    this.container = container;
  }
  /**
   * Invalidating makes the next validation ask WrapLayout for a preferred size against the new
   * viewport width.
   */
  public void componentResized (ComponentEvent e) 
  {
    this.container.invalidate();
  }
  final WrapLayout layout;
  private final Container container;
};
