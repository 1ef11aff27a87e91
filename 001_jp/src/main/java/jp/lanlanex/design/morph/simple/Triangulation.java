/*
 * Triangulates a point list by incremental insertion. A super triangle enclosing all points is
 * seeded, each point splits the triangle holding it into three, and edges are flipped while a
 * neighbour's far vertex lies inside a circumcircle; when constraint edges exist, those edges are
 * never flipped. Triangles touching the super triangle are then dropped and their real point
 * indices kept in usedIndices. If a polygon is set, triangles with an edge that fails the polygon
 * test are removed. Call setPoints, then optionally setPolygon and addEdge, then triangulate, then
 * read getTriangleIndices; reset clears points, edges and triangles but keeps the polygon.
 */
package jp.lanlanex.design.morph.simple;

import a.DesignStrings;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.graphics.geom.GeometryUtils;

/**
 * 点群の三角分割
 */
public class Triangulation {

	private List points; // 頂点の配列 [Point2D,...]
	private HashMap pointIndex; // 点(インスタンス)→点のインデックス値 {Point2D=>Integer,...}
	private HashSet usedIndices; // 削除した三角形の頂点インデックスの集合 [Integer,...]

	/**
	 * A non-empty list switches triangulate to refineConstrained; segments hold the point
	 * instances, so matching in containsEdge goes by Point2D.equals.
	 */
	private List edges; // 親パスの屈曲点間の配列(セグメントの配列) [Line2D,...]
	private List polygon; // 親パスの頂点配列 [Integer,...]
	private HashMap polygonIndex; // 親パスの頂点インデクス {Integer(VertexIndex)=>Integer(当PolygonIndex),...}
	private HashMap polygonVertex; // 親パスの頂点(polygonIndex→VertexIndex) {Integer=>Integer,...}
	private HashSet triangles; // 三角メッシュ [Triangle(Point2D),...]

	/**
	 * Calling reset creates the maps and the edge list, so addEdge works once setPoints has run.
	 */
	public Triangulation() {
		reset();
	}

	/**
	 * 頂点の配列を設定。
	 */
	public void setPoints(List points) {
		this.points = points;
	}

	/**
	 * 色分け領域のポリゴン頂点配列を設定。
	 */
	public void setPolygon(List polygon) {
		// Builds both directions of the mapping; polygon [4,7,2] gives polygonIndex {4=0,7=1,2=2}
		// and polygonVertex {0=4,1=7,2=2}. A point index listed twice keeps its last position.
		this.polygon = polygon;
		polygonIndex = new HashMap();
		polygonVertex = new HashMap();
		for(int i=0;i<polygon.size();i++){
			int vertex = (Integer) polygon.get(i);
			polygonIndex.put(vertex, i);
			polygonVertex.put(i, vertex);
		}
	}

	/**
	 * 三角形配列を返す。
	 */
	public int[][] getTriangleIndices() {
		// triangles is null until triangulate runs; row order follows HashSet iteration and is not
		// sorted.
		int count = triangles.size();
		int[][] array = new int[count][3];
		int index = 0;
		Iterator ite = triangles.iterator();
		while (ite.hasNext()) {
			Triangle triangle = (Triangle) ite.next();
			array[index][0] = indexOf(triangle.vertex1);
			array[index][1] = indexOf(triangle.vertex2);
			array[index][2] = indexOf(triangle.vertex3);
			index++;
		}
		return array;
	}

	/**
	 * 削除された三角形の頂点インデックスの集合を返す。
	 */
	public HashSet getUsedIndices() {
		return (HashSet) usedIndices.clone();
	}

	/**
	 * 引数の点のインデックスを返す。
	 */
	private int indexOf(Point2D vertex) {
		// pointIndex is filled during triangulate, so unregistered points, including the super
		// triangle's corners, give -1.
		if (pointIndex.containsKey(vertex)) {
			return (Integer) pointIndex.get(vertex);
		}
		return -1;
	}

	public Point2D getPoint(int index) {
		return (Point2D) points.get(index);
	}

	/**
	 * 設定された情報を初期化する。
	 */
	public void reset() {
		points = null;
		pointIndex = new HashMap();
		usedIndices = new HashSet();

		edges = new ArrayList();
		triangles = null;
	}

	public void addEdge(int vertex1, int vertex2) {
		// getPoint needs points to be set, so this must follow setPoints.
		edges.add(new Line2D.Double(getPoint(vertex1), getPoint(vertex2)));
	}

	/**
	 * 点群を対話的に三角分割する。
	 * 親パスの頂点が設定されている場合はその頂点も利用する。
	 * @exception CancelException 対話的処理が中断された場合。その時点でのメッシュを保持する。
	 */
	public void triangulate(ProgressHandler handler)
			throws CancelException {
	//1. V と T を空にし、無限の三角形を「スーパーT」と呼ぶ
		handler = Progress.nullToNullProgressHandler(handler);

		triangles = new HashSet(); // 三角形の集合
		Triangle superTriangle = boundingTriangle();
		triangles.add(superTriangle);

	//2. 集合に三角形を追加
		int total = points.size();
		// One step per point plus one after super-triangle removal and one after the polygon pass,
		// matching the advance calls below.
		handler.setStep(total+2, DesignStrings.lookup("DESI-0185"), true);
		for (int i = 0; i < total; i++) {
	//3. 頂点の集合から1つの頂点、vを選択し、頂点の集合の残りから除外。
			Point2D v = (Point2D) points.get(i);
			pointIndex.put(v, i);
	//4. 頂点vの下に囲む任意の三角形を把握し、一時的に集合からそれを削除。
			Iterator ite = triangles.iterator();
			while (ite.hasNext()) {
				Triangle t = (Triangle) ite.next();
				int side = sideOf(v, t);
				// Only triangles with the point inside or on their boundary are split.
				if (side == 0) continue;
	//5. vが、t1,t2,t3の各頂点間に延在する線分で囲まれる新しい
	//    三角形をもとの集合に追加。
				ite.remove();
				triangles.add(new Triangle(this, v, t.vertex1, t.vertex2));
				triangles.add(new Triangle(this, v, t.vertex2, t.vertex3));
				triangles.add(new Triangle(this, v, t.vertex3, t.vertex1));
	//6. 各新しい三角形で、あらゆる隣接する三角形を特定。
	//7. 各隣接する三角形に対し、「k」のノードで囲まれた円の中に
	//    頂点があるか否かを把握。
	//8. 隣接する三角形での頂点が「k」円の中にある場合には、
	//    2つの三角形の共通の端を削除。
	//9. 7-8の工程を、これ以上、操作する三角形がなくなるところまで
	//   繰り返す。
				if (edges.size()!=0) {
					// Legalisation starts from the removed triangle's three edges, which are the
					// outer edges of the new fan.
					refineConstrained(t.vertex1, t.vertex2, t.vertex3, handler);
				} else {
					refineTriangle(t.vertex1, t.vertex2, t.vertex3, handler);
				}
				break;
			}
			handler.advance(1);
		}
  //10. スーパーTと関連するメッシュとの頂点を、結果として生じる
  //     メッシュから除外
		removeTrianglesSharing(superTriangle);

		handler.advance(1);
		if (polygon != null) {	// 親パス内側領域における頂点のチェック
			Iterator ite = triangles.iterator();
			while (ite.hasNext()) {	//親パス内側領域からはみ出す頂点を削除
				Triangle t = ((Triangle) ite.next());
				int vertex1 = indexOf(t.vertex1);
				int vertex2 = indexOf(t.vertex2);
				int vertex3 = indexOf(t.vertex3);
				// A triangle survives only if all three of its edges pass; after super-triangle
				// removal every vertex has a real index.
				if ( !(isLegalEdge(vertex1, vertex2) && isLegalEdge(vertex2, vertex3) && isLegalEdge(vertex3, vertex1)) ) {
					System.out.printf("delete ( %3d,%3d,%3d )\t\t\t\t\t@@Triangulation\n",vertex1,vertex2,vertex3);
					ite.remove();	// 親パス外側はみ出す部分を削除
				}
			}
		}
		handler.advance(1);
		handler.endSubtask();
	}

	/**
	 * 親パスの内部有効領域に対する三角形にする為のチェック
	 * 頂点位置が有効領域内部であるかをチェック
	 */
	private boolean isLegalEdge(int vertex1, int vertex2) {
		// An edge with an endpoint off the polygon always passes.
		Integer a1 = (Integer) polygonIndex.get(vertex1);
		Integer a2 = (Integer) polygonIndex.get(vertex2);
		if ((a1!=null) && (a2!=null)) {
			int total = polygon.size();
			int b1 = a1.intValue();
			int b2 = a2.intValue();

			// For a diagonal p–q, GeometryUtils.crossesSegment is run against the segment joining
			// p's next and previous polygon neighbours, then from q's side; either failure rejects
			// the edge. With 5 polygon vertices and b1=0, the neighbours are positions 1 and 4.
			if (! isAdjacent(b1, b2)) {
				Point2D p = this.getPoint(vertex1);
				Point2D q = this.getPoint(vertex2);
				int a = (Integer) polygonVertex.get((b1+1)%total);
				int b = (Integer) polygonVertex.get((b1-1+total)%total);
				if (! GeometryUtils.crossesSegment(p,this.getPoint(a),this.getPoint(b),q)) return false;
				a = (Integer) polygonVertex.get((b2+1)%total);
				b = (Integer) polygonVertex.get((b2-1+total)%total);
				if (! GeometryUtils.crossesSegment(q,this.getPoint(a),this.getPoint(b),p)) return false;
			}
		}
		return true;
	}
	/**
	 * Wraps around the end: with 5 vertices, positions 0 and 4 are adjacent because (4+1)%5 is 0.
	 */
	private boolean isAdjacent(int b1,int b2) {
		int total = polygon.size();
		if (b1 < b2) {
			if (b1+1==b2 || b1==(b2+1)%total) return true;
		} else {
			if (b2+1==b1 || b2==(b1+1)%total) return true;
		}
		return false;
	}


	private void refineTriangle(Point2D v1, Point2D v2, Point2D v3, ProgressHandler handler)
			throws CancelException {
		List list = new ArrayList();	// Line2D.class
		list.add(new Line2D.Double(v1,v2));
		list.add(new Line2D.Double(v2,v3));
		list.add(new Line2D.Double(v3,v1));
		// The list works as a stack; edges with fewer than two triangles, on the hull or the super
		// triangle, cannot be flipped. checkCanceled runs each pass, so a CancelException leaves
		// the mesh as it stands.
		while (list.size() != 0) {
			handler.checkCanceled();
			Line2D edge = (Line2D) list.get(list.size()-1);
			list.remove(edge);
			List tri = trianglesOnEdge(edge);
			if (tri.size() < 2) continue;

			Triangle t1 = (Triangle) tri.get(0);
			Triangle t2 = (Triangle) tri.get(1);
			Point2D p1 = t2.thirdVertex(edge);	// 外接円にかかる点
			Circumcircle cc = circumcircleOf(t1);
			double d = Point2D.distance(cc.center.getX(),cc.center.getY(), p1.getX(),p1.getY());
			// Flips only when t2's far vertex is inside t1's circumcircle by more than 1e-5, so
			// near-cocircular points do not flip back and forth.
			if (d < cc.radius && Math.abs(cc.radius - d) > 0.00001) {
			// 親パスを共通の修正点とする隣接する三角形の、円の外側に既に点が
			// 存在する場合及び、その修正点が円の外周(円と点との距離が円の半径と同等)
			// 上にある場合は修正しない。
				/*
				 * ２つの三角形の共通の辺を削除
				 * 新しい三角形を辺から形成
				 * 新しい一致する辺を調べて継続
				 */
				splitTriangles(t1,t2,edge,list);
			}
		}
	}
	private void refineConstrained(Point2D v1, Point2D v2, Point2D v3, ProgressHandler handler)
			throws CancelException {
		List list = new ArrayList();	// Line2D.class
		list.add(new Line2D.Double(v1,v2));
		list.add(new Line2D.Double(v2,v3));
		list.add(new Line2D.Double(v3,v1));
		while (list.size() != 0) {
			handler.checkCanceled();
			Line2D edge = (Line2D.Double) list.get(list.size()-1);
			list.remove(edge);
			List tri = trianglesOnEdge(edge);
			if (tri.size() < 2) continue;

			Triangle t1 = (Triangle) tri.get(0);
			Triangle t2 = (Triangle) tri.get(1);
			Point2D p1,p2;
			p1 = edge.getP1();
			p2 = edge.getP2();
			// A constraint edge is never flipped.
			if (containsEdge(p1,p2)) continue;
			p1 = t1.thirdVertex(edge);	// 外接円にかかる点
			p2 = t2.thirdVertex(edge);	// 互いの点とエッジとの交差もチェック
			// When the opposite vertices form a constraint edge that crosses the current edge, the
			// flip is forced so the constraint appears in the mesh.
			if (containsEdge(p1,p2) && 
				Line2D.linesIntersect(edge.getX1(),edge.getY1(),edge.getX2(),edge.getY2(),
						p1.getX(),   p1.getY(),   p2.getX(),   p2.getY() )) {
				splitTriangles(t1,t2,edge,list);
				continue;
			}
			Circumcircle cc = circumcircleOf(t1);
			double d = Point2D.distance(cc.center.getX(),cc.center.getY(), p2.getX(),p2.getY());
			if (d < cc.radius && Math.abs(cc.radius - d) > 0.00001) {
			// 親パスを共通の修正点とする隣接する三角形の、円の外側に既に点が
			// 存在する場合及び、その修正点が円の外周(円と点との距離が円の半径と同等)
			// 上にある場合は修正しない。
				/*
				 * ２つの三角形の共通の辺を削除
				 * 新しい三角形を辺から形成
				 * 新しい一致する辺を調べて継続
				 */
				splitTriangles(t1,t2,edge,list);
			}
		}
	}
	// edges内に同じ両端点を持つ既存エッジがあるかチェック
	public boolean containsEdge(Point2D v1, Point2D v2) {
		Line2D e;
		Point2D p1,p2;
		// Linear scan, matching either direction.
		for(int i=0,max=edges.size(); i<max; i++){
			e = (Line2D)edges.get(i);
			p1 = e.getP1();
			p2 = e.getP2();
			if ((p1.equals(v1) && p2.equals(v2)) ||
				(p1.equals(v2) && p2.equals(v1))) return true;
		}
		return false;
	}
	private void splitTriangles(Triangle t1, Triangle t2, Line2D edge, List list) {

		// Flips shared edge A-B with far vertices C and D into (C,D,A) and (C,D,B); removal relies
		// on the order-blind equals. The four outer edges C-A, D-A, C-B, D-B are queued for
		// rechecking.
		Point2D v1 = t1.thirdVertex(edge);
		Point2D v2 = t2.thirdVertex(edge);
		// v1-v2を境界線に挟んだv1-p1*2,v2-p1*2の新しい三角形ペアを作成
		Triangle s1 = new Triangle(this, v1,v2,edge.getP1());
		Triangle s2 = new Triangle(this, v1,v2,edge.getP2());

		triangles.remove(t1);
		triangles.remove(t2);
		triangles.add(s1);
		triangles.add(s2);

		list.add(new Line2D.Double(v1, edge.getP1()));
		list.add(new Line2D.Double(v2, edge.getP1()));
		list.add(new Line2D.Double(v1, edge.getP2()));
		list.add(new Line2D.Double(v2, edge.getP2()));
	}
	public List trianglesOnEdge(Line2D edge) {
		List list = new ArrayList();
		Triangle t;
		Iterator ite = triangles.iterator();
		// Scans every triangle, so each edge check costs time proportional to the mesh size.
		while (ite.hasNext()) {
			t = (Triangle) ite.next();
			if (t.hasEdge(edge)) {
				list.add(t);
			}
		}
		return list;
	}

	@Override
	public String toString() {
		String s = "Trianguration";
		s = s + "\nPoints";
		// Needs points and triangles set, so it fails before triangulate runs.
		for (int i = 0,max=points.size(); i < max; ++i) {
			Point2D point = (Point2D) points.get(i);
			s = s + "\n\t" + i + ":" + point.toString();
		}
		s = s + "\nTriangles";
		Iterator ite = triangles.iterator();
		while(ite.hasNext()){
			Triangle triangle = (Triangle) ite.next();
			s = s + String.format("\n\t[%d,%d,%d]" ,indexOf(triangle.vertex1)
					, indexOf(triangle.vertex2)
					, indexOf(triangle.vertex3));
		}
		return s;
	}

	/**
	 * 頂点から包み込むような三角形を返す。
	 */
	private Triangle boundingTriangle() {
		// Maxima start at 0, so the box's upper corner never drops below zero; with no points the
		// minima exceed the maxima and makeSuperTriangle swaps them.
		float minX = Integer.MAX_VALUE;
		float maxX = 0;
		float minY = Integer.MAX_VALUE;
		float maxY = 0;
		for (int i=0,max=points.size();i < max; i++) {
			float x = (float) ((Point2D) points.get(i)).getX();
			float y = (float) ((Point2D) points.get(i)).getY();
			if (x < minX) minX = x;
			if (x > maxX) maxX = x;
			if (y < minY) minY = y;
			if (y > maxY) maxY = y;
		}
		return makeSuperTriangle( new Point2D.Double(minX, minY) ,  new Point2D.Double(maxX, maxY) );
	}

	/**
	* 点を包み込むような三角形を作成します。
	* 
	* @param min
	*            点の左下の(x, y)
	* @param max
	*            点の右上の(x, y)
	* 
	* @return 点群を包み込む三角形
	*/
	private Triangle makeSuperTriangle( Point2D.Double min,  Point2D.Double max) {

		float temp;
		// The swaps handle inverted bounds, such as an empty point list.
		if (max.x < min.x) {
			temp = (float) min.x;
			min.x = max.x;
			max.x = temp;
		}
		if (max.y < min.y) {
			temp = (float) min.y;
			min.y = max.y;
			max.y = temp;
		}
		Point2D.Double mid = new Point2D.Double(min.x + (max.x - min.x) / 2, 
				min.y + (max.y - min.y) / 2);
		// r is half the box diagonal plus 1. The three corners lie 2r from mid, forming an
		// equilateral triangle whose inscribed circle of radius r covers the box. Box (0,0)-(6,8):
		// mid (3,4), r=6, corners about (-7.39,-2), (13.39,-2) and (3,16).
		float r = (float) (Point2D.distance(mid.x, mid.y, min.x, min.y) + 1.0);
		float sx = (float) (mid.x - Math.sqrt(3.0) * r);
		float sy = (float) (mid.y - r);
		Point2D.Double S1 = new Point2D.Double(sx, sy);
		float tx = (float) (mid.x + Math.sqrt(3.0) * r);
		float ty = (float) (mid.y - r);
		Point2D.Double T1 = new Point2D.Double(tx, ty);
		float ux = (float) mid.x;
		float uy = (float) (mid.y + 2.0f * r);
		Point2D.Double U1 = new Point2D.Double(ux, uy);
		return new Triangle(this, S1, T1, U1);
	}

	/**
	 * スーパーTと頂点を共有する三角形の頂点インデックスをusedIndicesに格納し、
	 * その三角形を削除する。
	 * 
	 * @param superTRIANGLE
	 *            スーパーT
	 */
	private void removeTrianglesSharing(Triangle superTRIANGLE)  {
		Iterator ite = triangles.iterator();
		while(ite.hasNext()) {
			Triangle triangle = (Triangle) ite.next();
			if (superTRIANGLE.sharesVertex(triangle)) {
				int pi1 = indexOf(triangle.vertex1);
				int pi2 = indexOf(triangle.vertex2);
				int pi3 = indexOf(triangle.vertex3);
				// Super-triangle corners have index -1 and are skipped, so only real points are
				// recorded.
				if (pi1 >= 0) usedIndices.add(pi1);
				if (pi2 >= 0) usedIndices.add(pi2);
				if (pi3 >= 0) usedIndices.add(pi3);
				ite.remove();
			}
		}
	}

	/**
	 * 点が、ある三角形中にあるか否かを確認します。
	 * 
	 * @param point
	 *            点のベクター位置
	 * 
	 * @return 内側に- 1、境界の上に- -1、外側に- 0
	 */
	private int sideOf(Point2D point, Triangle triangle) {
		Point2D v1 = triangle.vertex1;
		Point2D v2 = triangle.vertex2;
		Point2D v3 = triangle.vertex3;
		// Each value is the signed area of a sub-triangle formed with the point; a point on edge
		// v1-v2 gives a1 = 0.
		double a1 = signedArea(v1, point, v2);
		double a2 = signedArea(v2, point, v3);
		double a3 = signedArea(v3, point, v1);
		// All three of the same strict sign means inside for either winding; mixed positive and
		// negative signs mean outside (0); otherwise a zero plus uniform signs means on the
		// boundary (-1).
		if ((0.0 < a1) && (0.0 < a2) && (0.0 < a3)) {
			return 1;
		}
		if ((0.0 > a1) && (0.0 > a2) && (0.0 > a3)) {
			return 1;
		}
		if (!((0.0 <= a1) && (0.0 <= a2) && (0.0 <= a3))) {
			if (!((0.0 >= a1) && (0.0 >= a2) && (0.0 >= a3))) {
				return 0;
			}
		}
		return -1;
	}

	private double signedArea(Point2D A, Point2D B, Point2D C) {
		// Determinant form giving twice the signed area of A, B, C; its sign is the winding, and
		// it is zero when the points are collinear.
		return (B.getX() * (A.getY() - C.getY()) +
				A.getX() * (C.getY() - B.getY()) +
				C.getX() * (B.getY() - A.getY()));
	}

	private Circumcircle circumcircleOf(Triangle t) {
		Point2D p1 = t.vertex1;
		Point2D p2 = t.vertex2;
		Point2D p3 = t.vertex3;

		// Coordinates are narrowed to float, so the centre carries float precision.
		float x1 = (float) p1.getX();
		float y1 = (float) p1.getY();
		float x2 = (float) p2.getX();
		float y2 = (float) p2.getY();
		float x3 = (float) p3.getX();
		float y3 = (float) p3.getY();

		// Vertices (0,0), (2,0), (0,2) give z=8, centre (1,1) and radius √2. Collinear vertices
		// make z zero; the float division then gives an infinite or NaN centre, so the d < radius
		// tests fail and no flip happens.
		float z = 2 * ((x2 - x1) * (y3 - y1) - (y2 - y1) * (x3 - x1));
		Point2D c = new Point2D.Double( (
				(y3 - y1) * (x2 * x2 - x1 * x1 + y2 * y2 - y1 * y1) + 
				(y1 - y2) * (x3 * x3 - x1 * x1 + y3 * y3 - y1 * y1)
				) / z , 
				( (x1 - x3) * (x2 * x2 - x1 * x1 + y2 * y2 - y1 * y1) +
				(x2 - x1) * (x3 * x3 - x1 * x1 + y3 * y3 - y1 * y1)) / z);
		double r = Point2D.distance(c.getX(), c.getY(), p1.getX(), p1.getY());
		return new Circumcircle(this, c, r);
	}


}
