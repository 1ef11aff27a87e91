/*
 * A center-line point of a stroke, holding its width, its edges to the neighbouring vertices, and
 * the left and right offset points and handles. PathStroker fills these in before tracing the
 * outline.
 */
package jp.lanlanex.graphics.shape;

import jp.telvifen.type_editor.UndoablePoint;

class StrokeVertex extends UndoablePoint
{
    // 次の頂点へ向かう辺(outEdge)と前の頂点から来る辺(inEdge)。
    // 辺の種類とコントロールポイントを持つ。
    CurveEdge outEdge,inEdge;
    
    float width;

    // 角をtrimするかどうか
    boolean joinNeeded;

    // 始点から終点方向右側の線分の向きに対する左右両サイドの点。
    UndoablePoint leftNext, leftPrev, rightNext, rightPrev;
    // 上の4つの点のコントロールポイント
    UndoablePoint leftNextCtrl ,leftPrevCtrl,rightNextCtrl ,rightPrevCtrl;

    public StrokeVertex(double x,double y,float w)
    {
        super();
        this.x = x;
        this.y = y;
        width = w;
    }

    public boolean hasJoin()
    {
        return joinNeeded;
    }

    public void updateJoin()
    {
        // The ends of an open line lack one edge and never get a join.
        if(outEdge != null && inEdge !=null)
        {
            double theta = outEdge.x - this.x;
            double phi = outEdge.y- this.y;
            double n1 = this.x- inEdge.x;
            double n2 = this.y- inEdge.y;
            // a is the cross product of the outgoing and incoming directions. (0,0)→(1,0)→(1,1)
            // gives -1 and needs a join, while (0,0)→(1,0)→(2,0) gives 0 and does not. The 0.001
            // threshold is absolute, so it scales with edge lengths.
            double a = theta*n2 - phi*n1 ;
            if((-0.001 < a ) && ( a< 0.001))
            {
                joinNeeded = false;
            }else{
                joinNeeded = true;
            }
        }else
        {
            joinNeeded = false;
        }
    }
}
