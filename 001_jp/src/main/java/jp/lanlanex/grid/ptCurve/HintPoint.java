package jp.lanlanex.grid.ptCurve;

/**
 * Position of one hint of a PointShape, addressed by curve index and hint index. x and y are the
 * hint's point as read when the handle is built.
 */
public class HintPoint {

    final PointShape shape;
    public double x;
    public double y;
    public int curveIndex;
    public int hintIndex;

    public HintPoint(PointShape shape, double x, double y, int curveIndex, int hintIndex)
    {
        this.shape = shape;
        this.x = x;
        this.y = y;
        this.curveIndex = curveIndex;
        this.hintIndex = hintIndex;
    }

    /** The hint of the shape that this position addresses (its baseCount is the hint's place on the curve). */
    public Hint getHint()
    {
        return shape.getCurves()[curveIndex].hints[hintIndex];
    }
}
