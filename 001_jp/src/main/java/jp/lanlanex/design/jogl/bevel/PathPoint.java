/*
 * A mutable float x/y pair. All three fields are public, and the only constructor sets them with
 * no checks.
 */
package jp.lanlanex.design.jogl.bevel;

/**
 * PathFlattener が返すパス上の点です。moveTo はサブパスの始点を示します。
 */
public class PathPoint {
    public float x;
    public float y;
    public boolean moveTo;

    public PathPoint(float x, float y, boolean moveTo) {
        this.x = x;
        this.y = y;
        this.moveTo = moveTo;
    }
}
