/*
 * Builds the filled outline of a stroke whose width can change at every point. The drawing calls
 * append StrokeNodes and link each one to the previous node by a pair of handles of the same
 * HandleType; a cubic is first split into flat pieces, and each piece becomes its own node.
 * getPath runs computeNormals to place offset points on both sides of every link, then traces
 * those points. An open stroke becomes one outline that goes out along the left side and back
 * along the right, with end caps; a closed stroke becomes two loops. Joins are added at nodes
 * where the direction turns, and the result is kept in path and reused.
 */
package jp.lanlanex.graphics.path;

import java.awt.geom.Ellipse2D;
import java.util.ArrayList;

import java.awt.geom.CubicCurve2D;
import jp.telvifen.type_editor.LDPath;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.math.AngleUtil;
import jp.lanlanex.graphics.ProjectionMath;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.util.DebugUtil;

public class StrokeBuilder implements Drawable {
	/**
	 * Read once when the class loads; when it is false, cubicTo skips the NaN test on its control
	 * points.
	 */
	private static boolean checksEnabled = DebugUtil.isDeveloperMode();
	LDPath path;
	/**
	 * Counts getPath calls across all builders; it is static and nothing here resets it.
	 */
	public static int callCount = 0;
	/**
	 * This is not a node width: addJoin multiplies it by a node's width to get the farthest
	 * allowed miter point, so 4 × node width 2 gives 8.
	 */
	float width = 4;
	/**
	 * 1 draws mitered joins and 0 draws rounded joins; any other value draws a straight bevel (see
	 * addJoin).
	 */
	int joinMode = 1;
	/**
	 * 1 gives both ends of an open stroke a round cap; any other value draws a straight line
	 * across the far end and leaves the start to closePath.
	 */
	int smoothEnds = 1;
	ArrayList cachedNodes = null;
	/**
	 * StrokeNodes in drawing order; for each pair of neighbours, the first node's inHandle and the
	 * second node's outHandle describe the segment between them.
	 */
	ArrayList nodes = new ArrayList();
	boolean closed = false;
	/**
	 * Tail node that the next lineTo, quadTo or cubicTo links from; it is null until moveTo runs,
	 * so drawing must start with moveTo.
	 */
	transient StrokeNode lastNode = null;
	
	public StrokeBuilder(int smoothEnds_,int joinMode_,float width_){
		smoothEnds = smoothEnds_;
		joinMode = joinMode_;
		width = width_;
	}

	@Override
	public void moveTo(double x, double y, float w) {
		// Starts a node with no handles; as the first node of an open stroke it keeps a null
		// outHandle, so updateCurvature never treats it as a corner.
		StrokeNode strokeNode = new StrokeNode(this,x,y,w);
		nodes.add(strokeNode);
		lastNode = strokeNode;
	}
	
	@Override
	public void lineTo(double x, double y, float w) {
		StrokeNode lastNode_ = lastNode;
		StrokeNode strokeNode = new StrokeNode(this,x,y,w);
		// Both handles of a line point at the other end of the segment: the new node's outHandle
		// points at the previous node, and the previous node's inHandle points at the new node,
		// which linkLines uses as the segment direction.
		strokeNode.outHandle = new StrokeHandle(this, HandleType.Line, lastNode_.x, lastNode_.y);
		nodes.add(strokeNode);
		lastNode_.inHandle = new StrokeHandle(this, HandleType.Line, x, y);
		lastNode = strokeNode;
	}

	@Override
	public void quadTo(double controlX, double controlY, double x,
			double y, float w) {
		StrokeNode lastNode_ = lastNode;
		// A quadratic has a single control point, so both handles sit on it, and HandleType.Quad
		// routes the link to linkLineToCurve.
		StrokeNode strokeNode = new StrokeNode(this, x, y, w);
		strokeNode.outHandle = new StrokeHandle(this
				, HandleType.Quad, controlX, controlY);
		nodes.add(strokeNode);
		lastNode_.inHandle = new StrokeHandle(this
				, HandleType.Quad, controlX, controlY);
		lastNode = strokeNode;
	}

	@Override
	public void cubicTo(double c1x, double c1y, double c2x, double c2y,
			double x, double y, float w) {
		// Control points are tested only when checksEnabled is set, while a NaN end coordinate or
		// width always enters the branch; in either case it throws only in developer mode, and
		// otherwise drawing goes on.
		if((checksEnabled&&(Double.isNaN(c1x)||Double.isNaN(c1y)||Double.isNaN(c2x)
		||Double.isNaN(c2y)))||Double.isNaN(x)||Double.isNaN(y)||Double.isNaN(w)){
			if(DebugUtil.isDeveloperMode())
			throw new RuntimeException(new StringBuilder("Illegal State :_ : ").append(c1x).toString());
		}
		// Recursion starts over the whole curve with t0 = 0, span = 1 and flatness tolerance 1,
		// interpolating from the tail node's width to w.
		CubicCurve2D.Double curve = new CubicCurve2D.Double(this.lastNode.x, this.lastNode.y, c1x, c1y, c2x, c2y, x, y);
		this.subdivideCubic(curve, 1, this.lastNode.width, w, 0, 1);
	}
	
	/**
	 * Splits the curve at its midpoint until a piece is flat or its parameter span falls below
	 * 0.01, adding one node per leaf from left to right, so each leaf links from the node the
	 * previous leaf added. Span halves at each level, so the depth is at most 7 (1/128 < 0.01) and
	 * one cubic yields at most 128 nodes.
	 */
	private void subdivideCubic(CubicCurve2D.Double curve, double tolerance,
			float width0, float width1, float t0, float span) {
		// flat or short enough: add the segment end as a node, width interpolated over t
		if (curve.getFlatness() < tolerance || span < 0.01) {
			// Width is taken at the piece's end parameter: with width0 2 and width1 6, the first
			// half-leaf (t0 0, span 0.5) gets 2·0.5 + 6·0.5 = 4.
			float width = width0 * (1.0f - (t0 + span)) + width1 * (t0 + span);
			StrokeNode node  = new StrokeNode(this, curve.x2, curve.y2, width);
			// Each leaf keeps its own sub-curve's control points as Cubic handles, so the outline
			// redraws it with curveTo rather than as a chord.
			node.outHandle = new StrokeHandle(this, HandleType.Cubic, curve.ctrlx2, curve.ctrly2);
			this.nodes.add(node);
			StrokeNode lastNode_ = this.lastNode;
			lastNode_.inHandle = new StrokeHandle(this, HandleType.Cubic, curve.ctrlx1, curve.ctrly1);
			this.lastNode = node;
			return;
		}

		CubicCurve2D.Double left = new CubicCurve2D.Double();
		CubicCurve2D.Double right = new CubicCurve2D.Double();
		curve.subdivide(left, right);
		// Span is halved before recursing so that the right half starts at t0 plus the halved
		// span.
		span *= 0.5;

		this.subdivideCubic(left, tolerance, width0, width1, t0, span);
		this.subdivideCubic(right, tolerance, width0, width1, t0 + span, span);
	}

	@Override
	public void close() {
		closed = true;

		// Needs at least one node, because get(0) throws on an empty list.
		StrokeNode firstNode = (StrokeNode) nodes.get(0);
		StrokeNode lastNode_ = lastNode;

		// When the stroke already ends at its start, the duplicate last node is dropped and its
		// outHandle moves to the first node, so the link from the new last node (whose inHandle
		// points at this same spot) keeps its segment type and control point.
		if (firstNode.x == lastNode_.x
				&& firstNode.y == lastNode_.y) {
			firstNode.outHandle = lastNode_.outHandle;
			nodes.remove(nodes.size() - 1);
			return;
		}

		// Otherwise a straight Line segment from the last node back to the first closes the loop.
		firstNode.outHandle = new StrokeHandle(this, HandleType.Line, lastNode_.x, lastNode_.y);
		lastNode_.inHandle = new StrokeHandle(this, HandleType.Line, firstNode.x, firstNode.y);
	}

	@Override
	public LDPath getPath() {
		callCount++;
		// Fewer than two nodes leave no segment to offset: no nodes gives an empty path, and one
		// node gives a circle centred on it with a diameter equal to its width.
		if (nodes.size() <= 0) {
			return new LDPath();
		}

		if (nodes.size() == 1) {
			StrokeNode node = (StrokeNode) nodes.get(0);
			LDPath path = new LDPath();
			path.append(new Ellipse2D.Double(node.x-node.width*0.5
					, node.y-node.width*0.5, node.width, node.width));
			return path;
		}

		// Offsets are recomputed on every call, but once path is built it is returned as is;
		// nothing in this class sets path back to null, so nodes added after the first build don't
		// appear.
		computeNormals();

		if (path != null)
			return path;

		if (closed) {
			buildClosedPath();
		} else {
			buildOpenPath();
		}

		return path;
	}

	/**
	 * Traces one closed outline: forward along the left offsets from the first node, a cap at the
	 * last node, back along the right offsets, then a cap or closePath back to the start.
	 */
	private void buildOpenPath() {
		path = new LDPath();

		StrokeNode firstNode = (StrokeNode) nodes.get(0);
		path.moveTo(firstNode.leftOuter.x, firstNode.leftOuter.y);

		int nodeCount = nodes.size();

		for (int i = 0; i < nodeCount - 1; i++) {
		    
			StrokeNode node = (StrokeNode) nodes.get(i);
			StrokeNode nextNode = (StrokeNode) nodes.get(i + 1);
			// Falls back to leftOuter when leftOuterNext is null.
			Point2 endPoint = (nextNode.leftOuterNext != null) ? nextNode.leftOuterNext
					: nextNode.leftOuter;
			// A node's inHandle type says how it links to the next node.
			switch (node.inHandle.type) {
			case Line:
				path.lineTo(endPoint.x, endPoint.y); 				
				break;
			case Cubic:
				path.curveTo(node.leftInner.x, node.leftInner.y
						, nextNode.leftInnerNext.x, nextNode.leftInnerNext.y
						, nextNode.leftOuterNext.x, nextNode.leftOuterNext.y);
				break;
			case Quad:
				path.quadTo(node.leftInner.x, node.leftInner.y
						, endPoint.x, endPoint.y);
				break;
			}
			// At a corner the incoming edge ends at leftOuterNext and the outgoing edge starts at
			// leftOuter; addJoin bridges that gap.
			if (nextNode.isCurved())
				addJoin(path, nextNode, nextNode.leftInnerNext, nextNode.leftOuterNext,
						nextNode.leftOuter, nextNode.leftInner, nextNode.width);
		}

		StrokeNode lastNode_ = (StrokeNode) nodes.get(nodes.size() - 1);
		if (this.smoothEnds == 1) {
			// Each cap is one cubic whose control points sit 2/3 of the width past the two side
			// points, the usual 4/3·radius handles for a half circle; its middle reaches 3/4 of
			// that offset, exactly half the width, beyond the end.
			double r = 2.0/3.0;
			Vector2d lcv = new Vector2d(lastNode_.leftInnerNext
					, lastNode_.leftOuterNext).normalize()
					.scaleBy(r*lastNode_.width);
			Vector2d lcc = new Vector2d(
					lastNode_.leftOuterNext.x + lcv.x
					, lastNode_.leftOuterNext.y + lcv.y);
			Vector2d rcv = new Vector2d(lastNode_.rightInnerNext
					, lastNode_.rightOuterNext).normalize()
					.scaleBy(r*lastNode_.width);
			Vector2d rcc = new Vector2d(
					lastNode_.rightOuterNext.x + rcv.x
					, lastNode_.rightOuterNext.y + rcv.y);
			path.curveTo(lcc.x, lcc.y
					, rcc.x, rcc.y
					, lastNode_.rightOuterNext.x,lastNode_.rightOuterNext.y);
		} else {
			// Without round ends, the far end is a straight cut from the left side to the right
			// side.
			path.lineTo(lastNode_.rightOuterNext.x,lastNode_.rightOuterNext.y);
		}

		// The right side is walked backwards, so each node's outHandle gives the segment type
		// toward the previous node, and the endpoint is that node's rightOuter.
		for (int i = nodes.size() - 1; i >= 1; i--) {
			StrokeNode node = (StrokeNode) nodes.get(i);
			StrokeNode nextNode = (StrokeNode) nodes.get(i - 1);
			Point2 endPoint = nextNode.rightOuter;
			switch (node.outHandle.type) {
			case Line:
				path.lineTo(endPoint.x,endPoint.y);
				break;
			case Cubic:
				path.curveTo(node.rightInnerNext.x
						, node.rightInnerNext.y, nextNode.rightInner.x
						, nextNode.rightInner.y, endPoint.x, endPoint.y);
				break;
			case Quad:
				path.quadTo(node.rightInnerNext.x, node.rightInnerNext.y
						, endPoint.x, endPoint.y);
				break;
			}
			// The corner arguments are mirrored because the right side is traced in reverse: the
			// edge arrives at rightInner/rightOuter and leaves from rightOuterNext.
			if (nextNode.isCurved())
				addJoin(path, nextNode, nextNode.rightInner, nextNode.rightOuter,
						nextNode.rightOuterNext, nextNode.rightInnerNext, nextNode.width);
		}

		if (this.smoothEnds == 1) {
			double r = 2.0/3.0;
			Vector2d lcv = new Vector2d(firstNode.leftInner
					, firstNode.leftOuter).normalize().scaleBy(r*firstNode.width);
			Vector2d lcc = new Vector2d(
					firstNode.leftOuter.x + lcv.x, firstNode.leftOuter.y + lcv.y);
			Vector2d rcv = new Vector2d(
					firstNode.rightInner, firstNode.rightOuter)
					.normalize().scaleBy(r*firstNode.width);
			Vector2d rcc = new Vector2d(
					firstNode.rightOuter.x + rcv.x
					, firstNode.rightOuter.y + rcv.y);
			// The start cap runs from the right side back to leftOuter, where the outline began,
			// so closePath closes onto that same point.
			path.curveTo(rcc.x, rcc.y, lcc.x, lcc.y
					, firstNode.leftOuter.x,firstNode.leftOuter.y);
		}

		path.closePath();
	}

	/**
	 * Bridges the current point, candidate2, to endPoint around node; candidate1 and closePoint
	 * are the other points on the incoming and outgoing edges. Null points or any other joinMode
	 * give a plain line to endPoint, which is the bevel.
	 */
	public void addJoin(LDPath path,StrokeNode node,
			Point2 candidate1, Point2 candidate2,
			Point2 endPoint, Point2 closePoint, float d) {

		if (this.joinMode == 1
				&& candidate1 != null && candidate2 != null
				&& endPoint != null && closePoint != null) {
			// Miter: extend the incoming edge past candidate2 and the outgoing edge past endPoint,
			// and find where they meet.
			double[] intersection = Vector2d.intersectLines(
					candidate2, new Vector2d(candidate1, candidate2),
					endPoint, new Vector2d(closePoint, endPoint));
			
			if(intersection!=null){                            
                double ix = intersection[0];
                double iy = intersection[1];
                double pt1 = intersection[2];
                double pt2 = intersection[3];
				// The miter point is used only when both returned line parameters are positive and
				// the point lies closer to the node than width × d; otherwise the fall-through
				// line gives a bevel.
				if ( pt1 > 0 && pt2> 0) {
					if (node.distance(ix,iy) < this.width*d) {
						path.lineTo(ix,iy);
						path.lineTo(endPoint.x,endPoint.y);
						return;
					}
				}
			}
		} else if(this.joinMode == 0
				&& candidate1 != null && candidate2 != null
				&& endPoint != null && closePoint != null){
			// Rounded join: the handle length comes from the half-width d/2 and the angle between
			// the node-to-side vectors.
			float handleLength = computeHandleLength(
					new Vector2d(node, candidate2),
					new Vector2d(node, endPoint), d*0.5f);
			Vector2d c1 = new Vector2d(candidate1, candidate2)
							.normalize().scaleBy(handleLength).addBy(candidate2);
			Vector2d c2 = new Vector2d(closePoint, endPoint)
							.normalize().scaleBy(handleLength).addBy(endPoint);
			path.curveTo(c1.x, c1.y, c2.x, c2.y, endPoint.x, endPoint.y);
			return;
		}
		if(endPoint!=null) {
			path.lineTo(endPoint.x,endPoint.y);		
		}
	}

	/**
	 * Returns (4/3)·l·tan(a/2), where a is half the angle between the vectors, written as (1−cos
	 * a)/sin a; this is the usual cubic handle for a circular arc of radius l. For a quarter turn
	 * a = π/4 and the handle is about 0.552·l. At a zero angle the formula would give 0/0, so a
	 * third of the distance between the vector ends is used instead.
	 */
	private static float computeHandleLength(Vector2d v0, Vector2d v1,
            float l) {
      float a = AngleUtil.angleBetween(v0, v1, false)*0.5f;
      if (a == 0f) return (float) Math.sqrt((v0.x-v1.x)*(v0.x-v1.x)
          +(v0.y-v1.y)*(v0.y-v1.y))/3f;
      return l*(4f/3f)*(1f-(float) Math.cos(a))/(float) Math.sin(a);
    }


	/**
	 * A closed stroke gives two closed loops: the left offsets traced forward with wrap-around
	 * links, then the right offsets traced backward from the last node's rightOuterNext.
	 */
	private void buildClosedPath() {
		path = new LDPath();

		StrokeNode firstNode = (StrokeNode) nodes.get(0);
		int nodeCount = nodes.size();

		path.moveTo(firstNode.leftOuter.x,firstNode.leftOuter.y);
		for (int i=0; i<nodeCount; i++) {
			StrokeNode node = (StrokeNode) nodes.get(i);
			// The modulo makes the last node link back to node 0, the segment that close() set up.
			StrokeNode nextNode = (StrokeNode) nodes.get((i+1)%nodeCount);
			Point2 endPoint = (nextNode.leftOuterNext != null) ? nextNode.leftOuterNext : nextNode.leftOuter;
			switch (node.inHandle.type) {
			case Line:
				path.lineTo(endPoint.x,endPoint.y);
				break;
			case Cubic:
				path.curveTo(node.leftInner.x, node.leftInner.y
						, nextNode.leftInnerNext.x, nextNode.leftInnerNext.y
						, endPoint.x, endPoint.y);
				break;
			case Quad:
				path.quadTo(node.leftInner.x, node.leftInner.y
						, endPoint.x, endPoint.y);
				break;
			}
			if (nextNode.isCurved())
				addJoin(path, nextNode, nextNode.leftInnerNext,
						nextNode.leftOuterNext, nextNode.leftOuter,
						nextNode.leftInner, nextNode.width);
		}
		path.closePath();

		StrokeNode lastNode_ = (StrokeNode) nodes.get(nodes.size() - 1);
		path.moveTo(lastNode_.rightOuterNext.x,lastNode_.rightOuterNext.y);
		for (int i=nodeCount-1; i>=0; i--) {
			StrokeNode node = (StrokeNode) nodes.get(i);
			// Adding nodeCount keeps the index non-negative, so node 0 steps back to the last
			// node.
			StrokeNode nextNode = (StrokeNode) nodes.get((i-1+nodeCount)%nodeCount);
			Point2 endPoint = nextNode.rightOuter;
			switch (node.outHandle.type) {
			case Line:
				path.lineTo(endPoint.x,endPoint.y);
				break;
			case Cubic:
				path.curveTo(node.rightInnerNext.x
						, node.rightInnerNext.y, nextNode.rightInner.x
						, nextNode.rightInner.y, endPoint.x, endPoint.y);
				break;
			case Quad:
				path.quadTo(node.rightInnerNext.x, node.rightInnerNext.y
						, endPoint.x, endPoint.y);
				break;
			}
			if (nextNode.isCurved())
				addJoin(path, nextNode, nextNode.rightInner, nextNode.rightOuter,
						nextNode.rightOuterNext, nextNode.rightInnerNext, nextNode.width);
		}
		path.closePath();
	}

	/**
	 * Curvature flags are refreshed first so the build step knows where joins go; then each link
	 * writes offset points into both of its nodes. There are nodeCount links when the stroke is
	 * closed and one fewer when it is open.
	 */
	private void computeNormals() {
		for (int i=0; i<nodes.size(); i++)
			((StrokeNode)nodes.get(i)).updateCurvature();

		int nodeCount = nodes.size();
		int nodeLinkCount = nodeCount-(closed?0:1);
		for (int i=0; i<nodeLinkCount; i++) {
			StrokeNode node = (StrokeNode) nodes.get(i);
			StrokeNode nextNode = (StrokeNode) nodes.get((i+1)%nodeCount);
			// Neighbouring handles should share a type; a mismatch throws only in developer mode,
			// and otherwise the inHandle type decides.
			if (node.inHandle.type != nextNode.outHandle.type)
			  if(DebugUtil.isDeveloperMode())
				throw new RuntimeException("Illegal State : ");
			switch (node.inHandle.type) {
			case Line: linkLines(node, nextNode); break;
			case Cubic: linkCurves(node, nextNode); break;
			// Quad links use linkLineToCurve.
			case Quad: linkLineToCurve(node, nextNode); break;
			}
		}
	}

	/**
	 * Offsets both ends of a straight segment by half of each node's width along one unit normal.
	 * For example, with node (0,0) width 2, next (10,0) width 4 and a normal of (0,1), the result
	 * is leftOuter (0,1), rightOuter (0,−1), leftInner (10,2) and rightInner (10,−2).
	 */
	private void linkLines(StrokeNode node, StrokeNode nextNode) {
		Vector2d v = new Vector2d(node, node.inHandle).rotate90().normalize();
		// The next node's leftInnerNext/rightInnerNext get the segment's start points, so addJoin
		// at that node sees both ends of the incoming edge.
		node.leftOuter = nextNode.leftInnerNext = v.times(node.width*0.5f).addBy(node);
		node.rightOuter = nextNode.rightInnerNext = v.times(-node.width*0.5f).addBy(node);
		node.leftInner = v.times(nextNode.width*0.5f).addBy(nextNode);
		node.rightInner = v.times(-nextNode.width*0.5f).addBy(nextNode);
		// For lines the inner point is the far end of the edge; it is stored again as the next
		// node's ...OuterNext, which the build loops draw to.
		nextNode.leftOuterNext = node.leftInner;
		nextNode.rightOuterNext = node.rightInner;
	}

	/**
	 * For a quadratic, v0 is the normal at the start scaled to half the start width, and v1 is the
	 * normal at the end (from control point to nextNode) scaled to half the end width. The single
	 * control point is shifted by v1 on each side, while the end offsets use mv, the direction of
	 * v0 + v1, at half the end width.
	 */
	private void linkLineToCurve(StrokeNode node, StrokeNode nextNode) {
		Vector2d v0 = new Vector2d(node, node.inHandle)
						.rotate90()
						.normalize()
						.scaleBy(node.width*0.5f);
		Vector2d v1 = new Vector2d(nextNode.outHandle, nextNode)
						.rotate90()
						.normalize()
						.scaleBy(nextNode.width*0.5f);
		Vector2d mv = v0.plus(v1)
						.normalize()
						.scaleBy(nextNode.width*0.5f);
		node.leftOuter = v0.plus(node);
		node.rightOuter = v0.times(-1).addBy(node);
		node.leftInner = nextNode.leftInnerNext = v1.plus(nextNode.outHandle);
		node.rightInner = nextNode.rightInnerNext = v1.times(-1).addBy(nextNode.outHandle);
		nextNode.leftOuterNext = mv.plus(nextNode);
		nextNode.rightOuterNext = mv.times(-1).addBy(nextNode);
	}

	/**
	 * Offsets a cubic link: the end points move along the end normals by half of each node's
	 * width, and the control points move along the bisector of their end normal and mv, the normal
	 * of the control polygon's middle leg.
	 */
	private void linkCurves(StrokeNode node, StrokeNode nextNode) {
		Vector2d v0 = new Vector2d(node, node.inHandle);
		// degenerate handle: take the direction from the curve itself
		if (v0.x == 0 && v0.y == 0)
			ProjectionMath.tangentAt(node, node.inHandle,
					nextNode.outHandle, nextNode, 0, v0);
		v0 = v0.rotate90().normalize();

		Vector2d v1 = new Vector2d(nextNode.outHandle, nextNode);
		if (v1.x == 0 && v1.y == 0)
			ProjectionMath.tangentAt(node, node.inHandle,
					nextNode.outHandle, nextNode, 1, v1);
		v1 = v1.rotate90().normalize();

		Vector2d mv = new Vector2d(node.inHandle, nextNode.outHandle)
						.rotate90().normalize();

		// l0 is half the width interpolated at t = 1/3, so widths 2 and 8 give 0.5·(4 + 8)/3 = 2;
		// l1 uses t = 2/3, which here gives 0.5·(2 + 16)/3 = 3.
		double l0 = 0.5f*(node.width*2+nextNode.width)/3f;
		Vector2d mv0 = v0.plus(mv).normalize().scaleBy(l0);

		double l1 = 0.5f*(node.width+nextNode.width*2)/3f;
		Vector2d mv1 = v1.plus(mv).normalize().scaleBy(l1);
		node.leftOuter = v0.times(node.width*0.5f).addBy(node);
		node.rightOuter = v0.times(-node.width*0.5f).addBy(node);
		node.leftInner = mv0.plus(node.inHandle);
		node.rightInner = mv0.times(-1).addBy(node.inHandle);
		nextNode.leftInnerNext = mv1.plus(nextNode.outHandle);
		nextNode.rightInnerNext = mv1.times(-1).addBy(nextNode.outHandle);
		nextNode.leftOuterNext = v1.times(nextNode.width*0.5f).addBy(nextNode);
		nextNode.rightOuterNext = v1.times(-nextNode.width*0.5f).addBy(nextNode);
	}

}
