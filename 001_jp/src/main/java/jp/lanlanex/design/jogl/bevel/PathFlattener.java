/*
 * Turns a Java2D Shape into a flat array of PathPoint by walking its flattening path iterator,
 * which yields only move, line and close segments within the given tolerance. Every subpath lands
 * in the same array, and only MOVETO points get a true flag. flatten also sets the closed field
 * that isClosed reports, so isClosed has meaning only after a flatten call.
 */
package jp.lanlanex.design.jogl.bevel;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.ArrayList;

public class PathFlattener {
    Shape shape;

    boolean closed;

    public PathFlattener(Shape shape) {
        this.shape = shape;
    }

    /**
     * 与えられたshapeをフラットにし、点の配列を返す。
     * 終点が始点と重なる場合は終点を除去する。
     * @param tolerance 曲線の許容値
     * @return 点の配列
     */
    public PathPoint[] flatten(float tolerance) {
        // Passing a tolerance makes Java2D approximate curves with straight lines, so curved
        // segments do not reach the switch; the null transform keeps the shape's own coordinates.
        PathIterator pathIteratorD = shape.getPathIterator(null, tolerance);
        ArrayList<PathPoint> buffer = new ArrayList<PathPoint>();
        
        float seg[] = new float[6];
        float currX = 0, currY = 0;
        float startX = 0, startY = 0;
        float px = 0, py;
        float firstX = 0, firstY = 0;
        closed = false;
        
        while (!pathIteratorD.isDone()) {
            int segId = pathIteratorD.currentSegment(seg);
            
            switch (segId) {
            case PathIterator.SEG_LINETO:
                px = seg[0];
                py = seg[1];
                buffer.add(new PathPoint(px, py, false));
                currX = px;
                currY = py;
                break;
            case PathIterator.SEG_MOVETO:
                px = seg[0];
                py = seg[1];
                buffer.add(new PathPoint(px, py, true));
                startX = px;
                startY = py;
                currX = px;
                currY = py;
                break;
            case PathIterator.SEG_CLOSE:
                currX = 0;
                currY = 0;
                closed = true;
                break;
            case PathIterator.SEG_QUADTO:
            case PathIterator.SEG_CUBICTO:
                throw new RuntimeException("Illegal State : ");
            default:
                break;
            }

            pathIteratorD.next();
        }

        if (currX == startX && currY == startY) {
            System.out.println("close");
            closed = true;
        }
        
        // Needs at least one point, because an empty shape makes buffer.get(0) throw. If the last
        // point repeats the first, as in a square 0,0 1,0 1,1 0,1 0,0, the trailing 0,0 is dropped
        // and four points remain.
        PathPoint p0 = buffer.get(0);
        PathPoint pn = buffer.get(buffer.size() - 1);
        if(p0.x == pn.x && p0.y == pn.y){
        	buffer.remove(buffer.size() - 1);
        }
		return buffer.toArray(new PathPoint[buffer.size()]);
    }

	public boolean isClosed() {
		return closed;
	}
}
