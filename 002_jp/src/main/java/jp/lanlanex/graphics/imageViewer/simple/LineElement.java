/*
 * A Drawable that draws one straight line between two world-space points, converted to pixels by
 * AbstractPainter on every draw.
 */
package jp.lanlanex.graphics.imageViewer.simple;

import java.awt.Graphics2D;

import jp.lanlanex.graphics.plot.PlotWindow;

public class LineElement extends AbstractPainter
{
    double x1;
    double y1;
    double x2;
    double y2;

    public LineElement(PlotWindow viewer, double x1, double y1, double x2,
                       double y2)
    {
        super(viewer);
        this.x1 = x1;
        this.x2 = x2;
        this.y1 = y1;
        this.y2 = y2;
    }

    @Override
    public void draw(Graphics2D graphics)
    {
        // Endpoints are converted at draw time, so the line follows later viewport or scale
        // changes.
        graphics.drawLine(toScreenX(this.x1), toScreenY(this.y1), toScreenX(this.x2),
                toScreenY(this.y2));
    }
}
