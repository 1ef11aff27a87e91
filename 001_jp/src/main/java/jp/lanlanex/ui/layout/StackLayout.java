/*
 * Stacks a container's visible components top to bottom, starting a new column one gap to the
 * right when the next one would exceed the available height. Preferred and minimum sizes assume a
 * single column: the widest member plus summed heights, vgap between members, and insets plus a
 * gap on each side. layoutContainer sizes each component, groups the components into columns and
 * hands each finished column to placeColumn. placeColumn applies the vertical alignment and the
 * horizontal fill mode. The layout keeps no per-component state, so adding and removing components
 * does nothing here.
 */
package jp.lanlanex.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * Custom LayoutManager that stacks the visible Components in a column
 * in the order they were added.
 */
public class StackLayout
       implements LayoutManager, Serializable
{
  /**
   * Where a column sits in its leftover height: 0 at the start, 1 centered, 2 at the end; any
   * other value leaves it at the start.
   */
  int alignment;
  int vgap;
  int hgap; 

  /**
   * Horizontal placement in a column: 1 centers, 4 right-aligns, 5 stretches to the available
   * width, and anything else, including the default 3, left-aligns.
   */
  int fillMode = 3;

  public StackLayout()
  {
    // Alignment 0 and fill mode 5 with gaps of 5, so components start at the top and stretch to
    // the column width.
    this(0, 5);
  }

  public StackLayout(int direction, int fillMode)
  {
    // The first argument is passed on as the alignment.
    this(direction, 5, 5);
    setFillMode(fillMode);
  }

  public StackLayout(int alignment, int vgap, int hgap)
  {
    this.vgap = vgap;
    this.hgap = hgap;
    setAlignment(alignment);
  }

  public void setAlignment(int alignment)
  {
    this.alignment = alignment;
  }

  public void addLayoutComponent(String name, Component comp) { }

  public void removeLayoutComponent(Component comp) { }

  public Dimension preferredLayoutSize(Container target)
  {
    // Holds the AWT tree lock so the component list cannot change while it is measured.
    synchronized (target.getTreeLock())
    {
      Dimension dim = new Dimension(0, 0);
      int nmembers = target.getComponentCount();
  
      boolean firstMember = true;
      for (int i = 0 ; i < nmembers ; i++)
      {
        Component m = target.getComponent(i);
  
        if (m.isVisible())
        {
          Dimension d = m.getPreferredSize();
          dim.width = Math.max(dim.width, d.width);
          if (firstMember)
          {
            firstMember = false;
          }
          else
          {
            dim.height += vgap;
          }
          dim.height += d.height;
        }
      }
      Insets insets = target.getInsets();
      // Example: visible members 20 and 30 high, vgap 5 and zero insets give 20 + 5 + 30 + 2 * 5 =
      // 65.
      dim.height += insets.top + insets.bottom + 2 * vgap;
      dim.width += insets.left + insets.right + 2 * hgap;
      return dim;
    }
  }

  public Dimension minimumLayoutSize(Container target)
  {
    synchronized (target.getTreeLock())
    {
      Dimension dim = new Dimension(0, 0);
      boolean firstMember = true;
      int nmembers = target.getComponentCount();
  
      for (int i = 0 ; i < nmembers ; i++)
      {
        Component m = target.getComponent(i);
        if (m.isVisible())
        {
          Dimension d = m.getMinimumSize();
          dim.width = Math.max(dim.width, d.width);
          if (!firstMember)
          {
            dim.height += vgap;
          }
          firstMember = false;
          dim.height += d.height;
        }
      }
      Insets insets = target.getInsets();
      dim.width += insets.left + insets.right + 2 * hgap;
      dim.height += insets.top + insets.bottom + 2 * vgap;
      return dim;
    }
  }

  public void layoutContainer(Container target)
  {
    synchronized (target.getTreeLock())
    {
      Insets insets = target.getInsets();
      // Space left inside the insets and outer gaps; in fill mode 5 every component takes this
      // width.
      int columnAvailableWidth = target.getWidth() - (insets.left + insets.right + 2 * hgap);
      int columnAvailableHeight = target.getHeight() - (insets.top + insets.bottom + 2 * vgap);
      int ncomponents = target.getComponentCount();

      int usedHeight = 0;
      int x = insets.left + hgap;
      int y = insets.top + vgap;
      int stackWidth = 0;
      int stackStartFence = 0;
      // Columns placed from here always run from the top.
      boolean topDown = true;
  
      for (int i = 0 ; i < ncomponents ; i++)
      {
        Component c = target.getComponent(i);
        if (c.isVisible())
        {
          Dimension d = c.getPreferredSize();
          // fill mode 5: change the size to fill the stack
          if (fillMode == 5)
          {
            d.width = columnAvailableWidth;
            c.setSize(d.width, d.height);
          }
          else
          {
            c.setSize(d.width, d.height);
          }

          // A column always accepts its first component, even one taller than the space. Example:
          // height 100, vgap 5 and 60 used: a 35-high component fits exactly, a 36-high one opens
          // a new column.
          if (usedHeight == 0 || usedHeight + vgap + d.height <= columnAvailableHeight)
          {
            if (usedHeight > 0)
            {
              usedHeight += vgap;
            }
            usedHeight += d.height;
            stackWidth = Math.max(stackWidth, d.width);
          }
          else
          {
            // place a completed stack and start a new stack
            placeColumn(target, x, y, stackWidth, (columnAvailableHeight - usedHeight), stackStartFence, i, topDown);
            // The overflowing component opens the next column, whose left edge is one hgap past
            // the finished column's width.
            usedHeight = d.height;
            x += hgap + stackWidth;
            stackWidth = d.width;
            stackStartFence = i;
          }
        }
      }
      // The last column runs to the end of the list, taking whatever components are still pending.
      placeColumn(target, x, y, stackWidth, (columnAvailableHeight - usedHeight), stackStartFence, ncomponents, topDown);
    }
  }

  private void placeColumn(Container target, int x, int y, int column_width, int column_available_height, int start_fence, int end_fence, boolean topDown)
  {
    synchronized (target.getTreeLock())
    {
      // align the stack: 0 = start, 1 = center, 2 = end
      switch (alignment)
      {
      // The leftover height shifts the column's top: 0 adds nothing, 1 adds half, 2 adds all, and
      // a bottom-up column swaps cases 0 and 2. Example: 31 leftover with alignment 1 shifts by
      // 15.
      case 0:
        y += (topDown)? 0: column_available_height;
        break;
      case 1:
        y += column_available_height / 2;
        break;
      case 2:
        y += (topDown)? column_available_height: 0;
        break;
      default:
        break;
      }

      // Invisible components between the fences are skipped, matching the heights counted in
      // layoutContainer.
      for (int i = start_fence ; i < end_fence ; i++)
      {
        Component c = target.getComponent(i);
        if (c.isVisible())
        {
          Insets insets = target.getInsets();
          // place the component: 1 = centered, 4 = right aligned, otherwise left
          int x1;
          switch (fillMode)
          {
          case 1:
            // Example: column width 80 and a 50-wide component give x + 15.
            x1 = x + (column_width - c.getWidth()) / 2;
            break;
          case 4:
            x1 = x + column_width - c.getWidth();
            break;
          case 5:
            x1 = x;
            break;
          default:
            x1 = x;
            break;
          }
          if (topDown)
          {
            c.setLocation(x1, y);
          }
          else
          {
            // Bottom-up placement mirrors y from the container's bottom edge.
            c.setLocation(x1, target.getHeight() - y - c.getHeight());
          }
          // Uses the size set in layoutContainer, so placing must follow that sizing.
          y += c.getHeight() + vgap;
        }
      }
    }
  }

  public void setFillMode(int fillMode)
  {
    this.fillMode = fillMode;
  }  
}
