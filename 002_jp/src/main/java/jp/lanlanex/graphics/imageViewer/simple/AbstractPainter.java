/*
 * Base for drawable elements that maps world coordinates to screen pixels using the viewer's
 * viewport origin and scale.
 */
package jp.lanlanex.graphics.imageViewer.simple;

import jp.lanlanex.graphics.plot.PlotWindow;

abstract public class AbstractPainter implements Drawable
{
    PlotWindow viewer;

    public AbstractPainter(PlotWindow viewer)
    {
        this.viewer = viewer;
    }

    public int toScreenX(double x)
    {
        // Subtracts the viewport origin, scales, then truncates; e.g. origin 5, scale 10, x 7.25
        // gives 22.
        return (int)((x - viewer.getViewport().x) * viewer.getScale());
    }

    public int toScreenY(double y)
    {
        return (int)((y - viewer.getViewport().y) * viewer.getScale());
    }

    public int toScreenLength(double x)
    {
        return (int)(x * viewer.getScale());
    }

}
