/*
 * Builds a BasicMorph's triangle list from its points and lines. It indexes the lines at each
 * point and traces closed faces by walking each line at most once in each direction. Faces whose
 * winding passes a test at their greatest-y vertex are kept and fan-split into triangles. The
 * result replaces morph.polygons and marks patches and bounds for recomputation.
 */
package jp.lanlanex.design.morph.simple;

import java.util.ArrayList;
import java.util.Iterator;

import jp.lanlanex.math.AngleUtil;
import jp.lanlanex.design.morph.simple.BasicMorph.MoLine;
import jp.lanlanex.design.morph.simple.BasicMorph.MoPoint;

/** <b>線分から閉じた多角形を集め、三角形に分割するツール</b><br>
 */
public class MorphTriangulator {

    static void triangulate(BasicMorph morph)
    {
        MoPoint[] points=morph.points;
        MoLine[] lines=morph.lines;

        //多角形の辺の角度
        int len = lines.length;
        double[] angles = new double[len];
        // One flag per direction of each line: 2i is line i walked start to end, 2i+1 end to
        // start, so each direction joins at most one face.
        boolean[] stocks = new boolean[len*2];
        int[][] sites = new int[points.length][];
        {//隣接する辺のindex
            // temp is sized for the case where every line touches point i.
            int[] temp = new int[lines.length];
            for(int i=0;i<points.length;i++)
            {
                int ci=0;
                for( int j=0; j<len; j++){
                    if(lines[j].startIndex==i || lines[j].endIndex==i){
                        temp[ci++]=j;
                    }
                }
                sites[i]=new int[ci];
                System.arraycopy(temp,0,sites[i],0,ci);
            }
        }
        for( int i=0; i<len; i++){
            MoLine d=lines[i];
            MoPoint dp=points[d.startIndex];
            MoPoint ip=points[d.endIndex];
            angles[i]=AngleUtil.angleOf(ip.y-dp.y,ip.x-dp.x);
            stocks[i*2]=false;
            stocks[i*2+1]=false;
        }

        //多角形の収集
        ArrayList polygons=new ArrayList();//#int[]
        // Holds the face being traced; a walk longer than twice the point count is discarded.
        int[] m=new int[points.length*2];
        for( int i=0; i<len*2; i++){
            if(stocks[i]) continue;
            stocks[i]=true;
            int me=i/2;
            MoLine depart=lines[me];
            boolean side=(i%2==0);
            int start=side?depart.startIndex:depart.endIndex;//始点
            int mi=0;
            m[mi++]=start;
            int point=side?depart.endIndex:depart.startIndex;

            double turn=0;
            while(true){
                if(m.length<=mi){//点数が多すぎる
                    mi=0;//invalid marking
                    break;
                }
                m[mi++]=point;
                // from points back along the arriving line. Each candidate's turn is from minus
                // its outgoing direction, wrapped into [0, 2π], and the smallest turn wins, so all
                // faces are traced with the same winding.
                double from=side?angles[me]+Math.PI:angles[me];
                double angle=Double.MAX_VALUE;
                int extend=-1;
                boolean extend_side=false;
                int[] place=sites[point];
                for(int j=0;j<place.length;j++){
                    //次の直線を得る
                    int c=place[j];
                    if(me==c) continue;//自分

                    boolean c_side=lines[c].startIndex==point;
                    if(stocks[c*2+(c_side?0:1)]) continue;//既に参照済み

                    double deg=(c_side?angles[c]:angles[c]+Math.PI);
                    //曲がる角度
                    double a=from-deg;
                    while(a<0) a+=Math.PI*2;
                    while(a>Math.PI*2) a-=Math.PI*2;
                    if(a<angle){
                        extend=c;
                        angle=a;
                        extend_side=c_side;
                    }
                }
                // With no unused outgoing direction the walk ends open, and the chain gathered so
                // far still goes to the winding test.
                if(extend==-1){//end point
                    break;
                }else{
                    stocks[extend*2+(extend_side?0:1)]=true;
                    turn+=angle;
                    me=extend;
                    point=extend_side?lines[extend].endIndex:lines[extend].startIndex;
                    side=extend_side;
                }
                // The start is never stored twice, so a triangle closes with mi of 3.
                if(point==start) break;
            }

            if(mi>=3)
            {
                //判定：最北端の点を含む内角が180以下ならば内回り。

                boolean inner=false;
                // Visits each vertex as cur with predecessor p and successor n, starting from the
                // last vertex so the ring wraps. The first vertex with strictly greatest y decides
                // inner: by x order when a neighbour shares its y, otherwise by comparing the two
                // neighbour directions.
                MoPoint p=points[m[mi-2]],cur=points[m[mi-1]],n;
                double max_y=Double.NEGATIVE_INFINITY;
                for( int j=0;j<mi; j++)
                {
                    n=points[m[j]];
                    if(cur.y>max_y){
                        if(cur.y==p.y) inner=cur.x<p.x;
                        else if(cur.y==n.y) inner=cur.x>n.x;
                        else inner=(Math.atan2(n.y-cur.y,n.x-cur.x)<Math.atan2(p.y-cur.y,p.x-cur.x));
                        max_y=cur.y;
                    }
                    p=cur;
                    cur=n;
                }
                // Faces of the other winding are dropped unless debugFlag is set.
                if(!BasicMorph.debugFlag) if(!inner) mi=0;
            }

            //現在ある内角の形を記録
            if(mi>=3){
                int[] pol=new int[mi];
                System.arraycopy(m,0,pol,0,mi);
                polygons.add(pol);
            }
        }

        //多角形の三角形分割
        ArrayList tris = new ArrayList();//#int[3]
        for( Iterator it = polygons.iterator(); it.hasNext();){
            int[] pol = (int[]) it.next();
            int len3 = pol.length;
            int p = pol[0];
            if(len3==3){
                tris.add(pol);
                continue;
            }
            // Faces with more than POLYGON_MAX points are reported on stderr and left
            // untriangulated.
            if(len3>BasicMorph.POLYGON_MAX){
                System.err.printf("Over the max number of point : "+BasicMorph.POLYGON_MAX+"\t\t\t\t\t@@BasicMorph\n");
                continue;
            }
            // Fans from the first vertex, so n points give n-2 triangles; a pentagon gives
            // positions (0,1,2), (0,2,3), (0,3,4).
            for( int i=0; i<len3-2; i++){
                int[] tri = new int[3];
                tri[0] = p;
                tri[1] = pol[i+1];
                tri[2] = pol[i+2];
                tris.add(tri);
            }
        }
        
        morph.polygons = (int[][]) tris.toArray(new int[tris.size()][]);
        morph.needsTriangulation = false;
        morph.patchesDirty=true;
        morph.boundsDirty=true;
    }
}
