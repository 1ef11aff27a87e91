/*
 * Layout manager that stacks visible components top-down in fixed-height rows and starts a new
 * column when the next row would pass the container's inner height. layoutContainer walks the
 * components while tracking the current column's height, width and first index. It hands each
 * finished column to layoutColumn, which positions its components. The preferred and minimum sizes
 * report a fixed columnWidth and the height of a single column. Only mode 0 and align 5 have their
 * own case, and both align branches place components at the same x.
 */
package jp.lanlanex.framework.property;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * アイテムを縦方向に整列し、高さがコンテナサイズを超える場合は次の段に行き、横方向に整列させる。
 */
class ColumnLayout implements LayoutManager, Serializable {


  int vGap;
  int hGap;
	
	/**
	 * Every component is given this height, whatever its preferred height.
	 */
	int rowHeight = 24;
	/**
	 * Width reported by both size methods, whatever the components' widths.
	 */
	int columnWidth = 80;
	
	int align = 5;
	int mode;
	
	public ColumnLayout(){
		// Mode 0 and align 5, with zero gaps.
		this(0, 5);
	}
	
	public ColumnLayout(int mode, int align){
		this(mode, 0, 0);
		setAlignment(align);
	}
	public ColumnLayout(int mode, int vgap, int hgap){
		this.vGap = vgap;
		this.hGap = hgap;
		setMode(mode);
	}
  public void setMode(int mode) {
		this.mode = mode;
  }
  
  public void addLayoutComponent(String name, Component comp){
  }
  public void removeLayoutComponent(Component comp){
  }

  /**
   * Height is rowHeight per visible component plus vGap between them, then insets and a vGap
   * margin at top and bottom: three visible components with vGap 2 give 72 + 4 + 4 = 80 plus
   * insets.
   */
  public Dimension preferredLayoutSize(Container target){
    synchronized (target.getTreeLock()) {
      Dimension dim = new Dimension(0, 0);
      int nmembers = target.getComponentCount();
      boolean firstVisibleComponent = true;

      for (int i = 0 ; i < nmembers ; i++) {
        Component m = target.getComponent(i);
        if (m.isVisible()) {
          Dimension d = m.getPreferredSize();
          dim.width = Math.max(dim.width, d.width);
          if (firstVisibleComponent) {
            firstVisibleComponent = false;
          } else {
            dim.height += vGap;
          }
          
          dim.height += rowHeight;
        }
      }
      Insets insets = target.getInsets();
      dim.height += insets.top + insets.bottom + vGap*2;
      dim.width += insets.left + insets.right + hGap*2;
      
      // The width built from preferred widths and insets is discarded here.
      dim.width = columnWidth;
      return dim;
    }
  }

  /**
   * Returns the minimum dimensions needed to layout the
   * visible components contained in the specified target container.
   * @param target the component which needs to be laid out
   * @see Container
   * @see #preferredLayoutSize
   */
  public Dimension minimumLayoutSize(Container target){
    synchronized (target.getTreeLock()) {
      Dimension dim = new Dimension(0, 0);
      int nmembers = target.getComponentCount();

      for (int i = 0 ; i < nmembers ; i++) {
        Component m = target.getComponent(i);
        if (m.isVisible()) {
          Dimension d = m.getMinimumSize();
          dim.width = Math.max(dim.width, d.width);
          // Gaps are counted by index rather than by first visible component, so a hidden
          // component 0 adds one extra vGap.
          if (i > 0) { dim.height += vGap; }
          dim.height += rowHeight;
        }
      }
      Insets insets = target.getInsets();
      // Insets are not added to the width.
      dim.width = columnWidth;
      dim.height += insets.top + insets.bottom + vGap*2;
      return dim;
    }
  }

  /**
   * Lays out the specified container using this layout.
   * <p>
   * This method reshapes components in the specified target
   * container in order to satisfy the constraints of the
   * <code>ColumnLayout</code> object.
   * <p>
   * The <code>ColumnLayout</code> layout manager moves and resizes
   * each component that's visible If the specified target
   * container does not have any visible components, this
   * method does nothing.
   * @param target the specified component being laid out
   * @see Container
   * @see java.awt.Container#doLayout
   */
  public void layoutContainer(Container target){
    synchronized (target.getTreeLock()) {
      Insets insets = target.getInsets();
      // Inner size after insets and a gap margin on each side; every component is stretched to
      // maxwidth.
      int maxwidth = target.getWidth() - (insets.left + insets.right + this.hGap*2);
      int maxheight = target.getHeight() - (insets.top + insets.bottom + this.vGap*2);
      int ntargets = target.getComponentCount();
      
      int lineHeight = 0;
      int x = insets.left + hGap;
      int lineWidth = 0;
      int lineStart = 0;
      // fromTop is never reassigned, so every column is placed from the top.
      boolean fromTop = true;
      
      for (int i = 0 ; i < ntargets ; ++i) {
      	Component m = target.getComponent(i);
      	if (m.isVisible()) {
      		Dimension d = m.getPreferredSize();
      		// The preferred width is replaced by the full inner width.
      		d.width = maxwidth;
      	    
      		m.setSize(d.width, rowHeight);
      		
      		// A non-empty column breaks when one more row would exceed maxheight: with an inner
      		// height of 60, rowHeight 24 and no gap, rows one and two reach 48, and row three (72)
      		// starts a new column. The check leaves out the vGap that the else branch adds. The
      		// lineHeight != 0 test gives a too-tall first row its own column.
      		if (lineHeight != 0 && lineHeight + rowHeight > maxheight) {
            //現在の列をレイアウトして次の列へ
            layoutColumn(target, x,  
                    insets.top + this.vGap, 
                    lineWidth, 
                    maxheight - lineHeight, 
                    lineStart, i,
                    fromTop);
      	      
      			lineHeight = rowHeight;
      			// The next column starts one hGap to the right of the previous column's width.
      			x += hGap + lineWidth;
      			lineWidth = d.width;
      			lineStart = i;
      	      
      		} else {
      			if (lineHeight > 0) {
      				lineHeight += vGap;
      			}
      			lineHeight += rowHeight;
      			lineWidth = Math.max(lineWidth, d.width);
      		}
      	}
      }
      // Places the last open column, up to the end of the component list; with no visible
      // components nothing is placed.
      layoutColumn(target, x,
                   insets.top + this.vGap, 
                   lineWidth, 
                   maxheight - lineHeight, 
                   lineStart, ntargets,
                   fromTop);
    }
  }

  /**
   * extraHeight is the unused space below the column. In mode 0 it shifts top only when placing
   * from the bottom.
   */
  private void layoutColumn(Container target,
    int leftX, int top, int maxWidth, int extraHeight, int lineStart, int lineEnd, boolean left) {
    synchronized (target.getTreeLock()) {
      switch (mode) {
        case 0:
	        top += left ? 0 : extraHeight;
        	break;
        default:
          break;
      }

      for (int c = lineStart ; c < lineEnd ; c++) {
        Component m = target.getComponent(c);
        if (m.isVisible()) {
          int xPos;
          switch (align) {
            case 5:
              xPos = leftX;
              break;
            default:
              xPos = leftX;
              break;
          }
          if (left) {
          	m.setLocation(xPos, top);
          } else {
            // When placing from the bottom, top counts up from the container's bottom edge.
            m.setLocation(xPos, target.getHeight() - top - m.getHeight());
          }
          // Advances by the height set in layoutContainer (rowHeight) plus vGap.
          top += m.getHeight() + vGap;
        }
      }
    }
  }
  public void setAlignment(int align){
  	this.align = align;
  }

}
