/*
 * Places every component, visible or not, at its preferred size from left to right in rows. It
 * wraps to a new row when the next component would reach the target width, and starts a new row
 * after each LineBreakComponent. layoutContainer and preferredLayoutSize run the same row pass, so
 * changes to one must be made to both. Only the preferred pass measures the height, and inside a
 * scroll pane it registers a ContainerResizeListener once so that resizing the pane invalidates
 * the target. The minimum size is only the widest and tallest component plus gaps.
 */
package jp.lanlanex.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * LayoutManager that places components in rows and wraps them onto a new row
 * when the width is exceeded.
 * 
 * Example : setLayout (new WrapLayout ());
 *
 */
public class WrapLayout implements LayoutManager 
{
	public WrapLayout () 
  {
		hgap = 10;
		vgap = 10;
	}
	
	public WrapLayout (int hgap, int vgap) 
  {
		this.hgap = hgap;
		this.vgap = vgap;
	}
	
	public void addLayoutComponent (String name, Component comp) 
  {
	}
	
	public void removeLayoutComponent (Component comp) 
  {
	}
	
	public void layoutContainer (Container target) 
  {
		int targetWidth  = target.getWidth();
		int targetHeight = target.getHeight();
		// paintx is the left edge for the next component, painty the top of the current row.
		int paintx         = hgap, painty = vgap;
		int currentRowHeight  = 0;
    // Set false by the first ordinary component placed and never reset, so that component is not
    // wrapped even when wider than the target.
    boolean firstColumn = true;
		int numChildComps = target.getComponentCount();
		
		for (int i = 0; i < numChildComps; i++) 
    {
			Component comp = target.getComponent(i);
			Dimension dim = comp.getPreferredSize();
		  int width = dim.width;
      int height = dim.height;
			if (comp instanceof LineBreakComponent) 
      {
        paintx = hgap;
        painty = painty + currentRowHeight + vgap;
        comp.setLocation (paintx, painty);
        // A break taller than zero reserves its own height in the new row.
        currentRowHeight = height;
        // The common advance below then leaves paintx at hgap, as -width + width + hgap.
        paintx = -width;
      }
      else if ((paintx + width + hgap >= targetWidth) && (firstColumn == false)) 
      {
				// The test counts the trailing gap: with width 300, hgap 10 and paintx 200, a
				// 90-wide component reaches 300 and wraps, an 89-wide one stays.
				paintx = hgap;
				painty = painty + currentRowHeight + vgap;
        comp.setLocation (paintx, painty);
        currentRowHeight = height;
			}
      else
      {
        comp.setLocation (paintx, painty);
        firstColumn = false;
        if (height > currentRowHeight)
        {
          currentRowHeight = height;
        }
      }
      // Only this pass resizes components; the preferred pass just moves them.
      comp.setSize (width, height);
      paintx = paintx + width + hgap;
		}
	}
	
  public Dimension minimumLayoutSize (Container target)
  {
    int totalTargetWidth  = 0;
    int totalTargetHeight = 0;
    int numChildComps = target.getComponentCount();
    
    for (int i = 0; i < numChildComps; i++) 
    {
      Component comp = target.getComponent(i);
      Dimension dim = comp.getPreferredSize();
      int width = dim.width;
      int height = dim.height;
      // Width and height maxima are taken separately, possibly from different components.
      if (width > totalTargetWidth) 
      {
        totalTargetWidth = width;
      }
      if (height > totalTargetHeight) 
      {
        totalTargetHeight = height;
      }
    }
    return new Dimension (totalTargetWidth + hgap * 2,
                          totalTargetHeight + vgap * 2);
  }
	
	/**
	 * Repeats the row pass of layoutContainer to find the height, moving components as it goes.
	 * The width is the viewport's visible width, or the target's own width outside a viewport.
	 * A target not laid out yet has no width: then only line breaks wrap, and the widest row plus
	 * one is the width, as layoutContainer wraps a component that reaches the width.
	 */
	public Dimension preferredLayoutSize (Container target) 
  {
    int targetWidth = 0;
    int targetHeight = 0;
    Container container = target.getParent();

    if (container instanceof JViewport) 
    {
      JViewport viewport = (JViewport)container;
      Rectangle viewportRect = viewport.getVisibleRect();
      targetWidth = viewportRect.width;
      targetHeight = viewportRect.height;
      if (this.resizePending) 
      {
        // The viewport's parent must be a JScrollPane, or this cast throws.
        JScrollPane scrollPane = (JScrollPane)viewport.getParent();
        scrollPane.addComponentListener (new ContainerResizeListener (this, target));
        // Cleared after the first registration, so later calls add no more listeners.
        this.resizePending = false;
      }
    }
    else
    {
      targetWidth = (target.getWidth() > 0) ? target.getWidth() : Integer.MAX_VALUE;
      targetHeight = target.getHeight();
    }
		int paintx         = hgap, painty = vgap;
		int currentRowHeight  = 0, widest = 0;
    boolean firstColumn = true;
		int numChildComps = target.getComponentCount();
		
		for (int i = 0; i < numChildComps; i++) 
    {
			Component comp = target.getComponent(i);
			Dimension dim = comp.getPreferredSize();
		  int width = dim.width;
      int height = dim.height;
			if (comp instanceof LineBreakComponent) 
      {
        paintx = hgap;
        painty = painty + currentRowHeight + vgap;
        comp.setLocation (paintx, painty);
        currentRowHeight = height;
        paintx = -width;
      }
      else if ((paintx + width + hgap >= targetWidth) && (firstColumn == false)) 
      {
				paintx = hgap;
				painty = painty + currentRowHeight + vgap;
        comp.setLocation (paintx, painty);
        currentRowHeight = height;
			}
      else
      {
        comp.setLocation (paintx, painty);
        firstColumn = false;
        if (height > currentRowHeight)
        {
          currentRowHeight = height;
        }
      }
      paintx = paintx + width + hgap;
      // Tracks the rightmost edge reached, including each component's trailing gap.
      widest = Math.max (widest, paintx);
		}
		// Example: rows ending at paintx 250 and 180 give widest 250, so the width is 251. With
		// painty 60, last row 25 and vgap 10, the height is 95.
		return new Dimension ((targetWidth == Integer.MAX_VALUE) ? widest + 1 : targetWidth, painty + currentRowHeight + vgap);
	}
  private boolean resizePending = true;
	private int hgap;
	private int vgap;
}
