package jp.lanlanex.graphics.imageViewer.simple;

abstract public class AbstractPainter implements Drawable
{
    ImageViewer viewer;

    public AbstractPainter(ImageViewer viewer)
    {
        this.viewer = viewer;
    }

    /**
     * Screen coordinate is (world - viewport origin) * scale, truncated. For example, x 12.5 with
     * origin 10 and scale 10 gives 25.
     */
    int toScreenX(double x)
    {
        return (int)((x - viewer.getViewport().x) * viewer.scale);
    }

    int toScreenY(double y)
    {
        return (int)((y - viewer.getViewport().y) * viewer.scale);
    }

    int toScreenLength(double x)
    {
        return (int)(x * viewer.scale);
    }

}
