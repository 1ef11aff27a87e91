/*
 * Arranges the visible children as fixed-height rows stacked from the top. When the next row would
 * pass the container's inner height, the layout starts a new column to the right. layoutContainer
 * stretches every child to the inner width and forces its height to rowHeight, cuts the children
 * into column runs and hands each run to layoutColumn to be placed. The size queries report the
 * fixed columnWidth as width and a height summed from rows and gaps. Each method holds the
 * container's tree lock while it reads or moves children.
 */
package jp.lanlanex.framework.property;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

class ColumnLayout implements LayoutManager, Serializable {
    /**
     * layoutColumn acts only when alignment is 0; any other value leaves the start position of a
     * column unchanged.
     */
    int alignment = 0;
    int verticalGap;
    int horizontalGap;
    int rowHeight = -1;
    int columnWidth = -1;

    int fillMode = 5;

    public ColumnLayout() {
        // The defaults are alignment 0, fill mode 5 and no gaps.
        this(0, 5);
    }

    public ColumnLayout(int alignment, int fillMode) {
        this(alignment, 0, 0);
        setFillMode(fillMode);
    }

    public ColumnLayout(int alignment, int vgap, int hgap) {
        // These assignments replace the -1 field initializers; every constructor chain ends here,
        // so rows are always 24 pixels tall and the reported width is always 80.
        rowHeight = 24;
        columnWidth = 80;
        this.verticalGap = vgap;
        this.horizontalGap = hgap;
        setAlignment(alignment);
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void addLayoutComponent(String name, Component component) {
    }

    public void removeLayoutComponent(Component component) {
    }

    public Dimension preferredLayoutSize(Container container) {
        synchronized (container.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);
            int nmembers = container.getComponentCount();
            boolean firstVisibleComponent = true;
            for (int i = 0; i < nmembers; i++) {
                Component component = container.getComponent(i);
                if (component.isVisible()) {
                    Dimension d = component.getPreferredSize();
                    dim.width = Math.max(dim.width, d.width);
                    // Gaps go only between visible rows, so a hidden first child adds no leading
                    // gap.
                    if (firstVisibleComponent)
                        firstVisibleComponent = false;
                    else
                        dim.height += verticalGap;
                    dim.height += rowHeight;
                }
            }
            Insets insets = container.getInsets();
            // Example: three visible children, vertical gap 2 and no insets give 24+2+24+2+24 =
            // 76, plus 2*2 for the outer gaps = 80.
            dim.height += insets.top + insets.bottom + verticalGap * 2;
            dim.width += insets.left + insets.right + horizontalGap * 2;
            // The width worked out from the children and insets is replaced by the fixed
            // columnWidth.
            dim.width = columnWidth;
            return dim;
        }
    }

    public Dimension minimumLayoutSize(Container container) {
        synchronized (container.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);
            int nmembers = container.getComponentCount();
            for (int i = 0; i < nmembers; i++) {
                Component component = container.getComponent(i);
                if (component.isVisible()) {
                    Dimension d = component.getMinimumSize();
                    dim.width = Math.max(dim.width, d.width);
                    // This test uses the index rather than the first visible child, so a hidden
                    // child at index 0 still adds a gap before the first visible row.
                    if (i > 0) dim.height += verticalGap;
                    dim.height += rowHeight;
                }
            }
            Insets insets = container.getInsets();
            dim.width = columnWidth;
            dim.height += insets.top + insets.bottom + verticalGap * 2;
            return dim;
        }
    }

    public void layoutContainer(Container container) {
        synchronized (container.getTreeLock()) {
            Insets insets = container.getInsets();
            // The inner area excludes the insets and one gap on each side.
            int maxWidth = container.getWidth() - (insets.left + insets.right + horizontalGap * 2);
            int maxHeight = container.getHeight() - (insets.top + insets.bottom + verticalGap * 2);
            int nmembers = container.getComponentCount();
            int x = insets.left + horizontalGap;
            // y is the height used so far in the current column, counted from the column top.
            int y = 0;
            int columnWidth = 0;
            int start = 0;

            // This is never set to false, so layoutColumn always takes the top-down branch.
            boolean left_to_right = true;

            for (int i = 0; i < nmembers; i++) {
                Component component = container.getComponent(i);
                if (component.isVisible()) {
                    Dimension d = component.getPreferredSize();
                    // The preferred height is ignored: each child becomes maxWidth wide and
                    // rowHeight tall.
                    d.width = maxWidth;
                    component.setSize(d.width, rowHeight);


                    // A column wraps only if it already holds a row, so a lone row taller than the
                    // container stays in the first column. Example: with maxHeight 50, rowHeight
                    // 24 and no gap, rows end at 24 and 48, and the third row wraps because 48+24
                    // = 72 > 50.
                    if (y != 0 && y + rowHeight > maxHeight) {
                        // The last argument is the index of the child that wrapped, so that child
                        // is left out of the column being closed. The spare value is the unused
                        // height at the bottom of that column.
                        layoutColumn(container, x, insets.top + verticalGap, columnWidth, maxHeight - y, start, i, left_to_right);
                        // The wrapping child opens the new column, so the column already holds one
                        // row. x moves right by the gap plus the width of the column just closed.
                        y = rowHeight;
                        x += horizontalGap + columnWidth;
                        columnWidth = d.width;
                        start = i;
                    } else {
                        if (y > 0) y += verticalGap;
                        y += rowHeight;
                        columnWidth = Math.max(columnWidth, d.width);
                    }
                }
            }

            // This call places the final run; hidden children inside any run are skipped by
            // layoutColumn.
            layoutColumn(container, x, insets.top + verticalGap, columnWidth, maxHeight - y, start, nmembers, left_to_right);
        }
    }

    private void layoutColumn(Container container, int x, int y, int width, int spare, int start, int end, boolean left_to_right) {
        synchronized (container.getTreeLock()) {
            switch (alignment) {
                case 0:
                    // When placing top-down, the start offset is 0; a bottom-up placement would
                    // shift the column by the spare height.
                    y += left_to_right ? 0 : spare;
                    break;
            }


            for (int i = start; i < end; i++) {
                Component component = container.getComponent(i);

                if (component.isVisible()) {
                    int x2 = x;

                    switch (fillMode) {
                        case 5:
                            x2 += 0;
                            break;
                    }

                    if (left_to_right) {
                        component.setLocation(x2, y);
                    } else {
                        // Bottom-up placement mirrors y, measuring from the container's bottom
                        // edge.
                        component.setLocation(x2, container.getHeight() - y - component.getHeight());
                    }

                    // y advances by the height that layoutContainer just gave the child, which is
                    // rowHeight, plus the gap.
                    y += component.getHeight() + verticalGap;
                }
            }
        }
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }
}
