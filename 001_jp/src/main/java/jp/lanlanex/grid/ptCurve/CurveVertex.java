package jp.lanlanex.grid.ptCurve;

/**
 * One vertex of the path CurvePathBuilder2 builds: the point, its two control handles and their
 * lengths, and the smoothing corrections. A control coordinate left at NEGATIVE_INFINITY means no
 * handle on that side.
 */
class CurveVertex {

    float x;
    float y;
    boolean corner = false;

    float prevCtrlX = Float.NEGATIVE_INFINITY;
    float prevCtrlY = Float.NEGATIVE_INFINITY;
    float prevLen = 0;
    float nextCtrlX = Float.NEGATIVE_INFINITY;
    float nextCtrlY = Float.NEGATIVE_INFINITY;
    float nextLen = 0;

    float prevTangentX = 0;
    float prevTangentY = 0;
    float nextTangentX = 0;
    float nextTangentY = 0;

    CurveVertex(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
