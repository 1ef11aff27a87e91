/*
 * Finds the closed loops formed by a BasicMorph's points and lines and splits them into triangles.
 * triangulate first lists the lines touching each point and each line's direction angle, then
 * walks every line once in each direction, at each point taking the free line with the smallest
 * turn, until the walk comes back to its start or gets stuck. Loops of the chosen orientation are
 * fan-split into triangles of point indices, stored in parent.triangles, and the parent's change
 * flags are set.
 */
package jp.lanlanex.design.morph.simple;

import java.util.ArrayList;

import jp.lanlanex.math.FastTrig;

/**
 * Holds only the static triangulate step and keeps no state of its own.
 */
public class MorphTriangulator {
    /**
     * Reads parent.points, parent.lines and the static settings keepAllLoops and maxPointCount;
     * the result replaces parent.triangles, each entry a triple of indices into parent.points.
     */
    static void triangulate(BasicMorph parent){
        BasicMorph._MoPoint points[] = parent.points;
        BasicMorph._MoLine lines[] = parent.lines;

        double angles[] = new double[lines.length];
        boolean visited[] = new boolean[lines.length*2];
        int lineids[][] = new int[points.length][];
        {
            // buff is sized for one point touching every line, then trimmed into an exact-size
            // array per point.
            int buff[] = new int[lines.length];
            for( int i=0; i<points.length; i++ )
            {
                int count = 0;
                for( int a=0; a<lines.length; a++ )
                {
                    if( lines[a].start==i || lines[a].end==i ) buff[count++] = a;
                }
                lineids[i] = new int[count];

                System.arraycopy( buff, 0, lineids[i], 0, count );
            }
        }

        for( int i=0; i<lines.length; i++ )
        {
            BasicMorph._MoPoint p1 = points[lines[i].start];
            BasicMorph._MoPoint p2 = points[lines[i].end];

            // angles[i] is the direction from start to end; walking the line backwards uses
            // angles[i]+PI.
            angles[i] = FastTrig.atan2(p2.y-p1.y, p2.x-p1.x);

            visited[i*2] = false;
            visited[i*2+1] = false;
        }

        ArrayList<int[]> trails = new ArrayList<>();
        // A walk that grows past twice the point count is abandoned by resetting count to 0.
        int[] trail = new int[points.length*2];

        // visited[2*n] marks line n walked from start to end, visited[2*n+1] from end to start
        for( int i=0; i<lines.length*2; i++ )
        {
            if( visited[i] ) continue;

            visited[i] = true;
            int current = i/2;
            boolean forward = (i%2==0);

            int start = forward ? lines[current].start : lines[current].end;
            int count = 0;
            trail[count++] = start;

            int next = forward ? lines[current].end : lines[current].start;
            double totalTurn = 0d;
            while( true )
            {
                if( count < trail.length )
                {
                    trail[count++] = next;
                    // backAngle points from the current point back along the line just walked;
                    // each turn is measured from it to a candidate's outgoing direction.
                    double backAngle = forward ? angles[current] + Math.PI : angles[current];

                    // continue along the unvisited line with the smallest turn from the incoming direction
                    double minTurn = Double.MAX_VALUE;
                    int best = -1;
                    boolean bestForward = false;
                    int[] candidates = lineids[next];
                    for( int j=0; j<candidates.length; j++ )
                    {
                        int id = candidates[j];
                        // The line just arrived on is excluded in both directions, so the walk
                        // never reverses along it.
                        if( current == id ) continue;

                        boolean fwd = lines[id].start == next;
                        if( visited[id*2 + (fwd ? 0 : 1)] ) continue;

                        // turn is brought into 0..2PI; e.g. backAngle PI with an outgoing angle of
                        // PI/2 gives PI/2, while an outgoing angle of 3PI/2 gives -PI/2, raised to
                        // 3PI/2.
                        double turn = backAngle - (fwd ? angles[id] : angles[id] + Math.PI);
                        while( turn < 0.0 ) turn += 2*Math.PI;
                        while( turn > 2*Math.PI ) turn -= 2*Math.PI;

                        if( turn < minTurn )
                        {
                            minTurn = turn;
                            best = id;
                            bestForward = fwd;
                        }
                    }

                    // With no free line the walk ends where it stands; otherwise it goes on until
                    // it reaches start, which is not stored twice. Example: lines A-B, B-C, C-A
                    // walked from A give trail [A,B,C] with count 3.
                    if( best != -1 )
                    {
                        visited[best*2 + (bestForward ? 0 : 1)] = true;
                        totalTurn += minTurn;
                        next = bestForward ? lines[best].end : lines[best].start;
                        current = best;
                        forward = bestForward;
                        if( next != start ) continue;
                    }
                }
                else
                {
                    count = 0;
                }
                break;
            }

            // Walks of one or two points, and abandoned walks reset to 0, enclose no area and are
            // skipped.
            if( count < 3 )
            {
                continue;
            }

            // orientation is decided at the corner with the largest y
            boolean clockwize = false;
            {
                // p0, p1, p2 slide round the loop so each point p1 is seen with its predecessor
                // and successor; the first point with the largest y decides the flag, using a
                // neighbour at equal height if there is one and otherwise the atan2 order of its
                // two edges.
                double max_y = Double.NEGATIVE_INFINITY;
                BasicMorph._MoPoint p0 = points[trail[count-2]];
                BasicMorph._MoPoint p1 = points[trail[count-1]];
                for( int j=0; j<count; j++ )
                {
                    BasicMorph._MoPoint p2 = points[trail[j]];
                    if( p1.y > max_y )
                    {
                        if( p1.y == p0.y ) {
                            clockwize = p1.x < p0.x;
                        } else if( p1.y == p2.y ) {
                            clockwize = p1.x > p2.x;
                        } else {
                            clockwize = java.lang.Math.atan2(p2.y-p1.y, p2.x-p1.x) < java.lang.Math.atan2(p0.y-p1.y, p0.x-p1.x);
                        }
                        max_y = p1.y;
                    }
                    p0 = p1;
                    p1 = p2;
                }
            }

            // A ring of lines walked once each way can give the same points in opposite orders;
            // unless keepAllLoops is set, only the clockwize one is kept.
            if( BasicMorph.keepAllLoops || clockwize )
            {
                int[] ns = new int[count];
                System.arraycopy(trail, 0, ns, 0, count);
                trails.add(ns);
            }
        }

        // fan-triangulate each loop from its first point
        ArrayList<int[]> triangles = new ArrayList<>();
        for( int[] loop : trails )
        {
            if( loop.length == 3 )
            {
                // A three-point loop is already a triangle and its array is stored as it is.
                triangles.add( loop );
                continue;
            }

            if( loop.length > BasicMorph.maxPointCount )
            {
                System.err.printf("Over the max number of point : "+BasicMorph.maxPointCount+"\t\t\t\t\t@@BasicMorph\n");
                continue;
            }

            // A loop of n points gives n-2 triangles sharing loop[0]; e.g. [4,7,9,2] gives [4,7,9]
            // and [4,9,2].
            int base = loop[0];
            for( int i=0; i<loop.length-2; i++ )
            {
                int[] triangle = new int[3];
                triangle[0] = base;
                triangle[1] = loop[i+1];
                triangle[2] = loop[i+2];

                triangles.add(triangle);
            }
        }
        // The flags record that triangulation is done and that both the triangle list and the mesh
        // have changed.
        parent.triangles = triangles.toArray(new int[triangles.size()][]);
        parent.needsTriangulation = false;
        parent.trianglesChanged = true;
        parent.meshChanged = true;

    }
}
