/*
 * A point tagged with an EdgeType, holding an edge's neighbouring endpoint or control point.
 */
package jp.lanlanex.graphics.shape;

import jp.telvifen.type_editor.UndoablePoint;

class CurveEdge extends UndoablePoint
{
    EdgeType type;
    public CurveEdge(EdgeType t, double x, double y)
    {
        super();
        this.type = t;
        this.x = x;
        this.y = y;
    }
}
