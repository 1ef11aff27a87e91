/*
 * Builds a smooth drawable path through a sequence of timed points. Each interval is treated as a
 * cubic Hermite segment and emitted as a Bezier curve. buildPath measures every interval by time
 * or by distance, estimates a unit tangent at each point, refines the tangents over several passes
 * with the private helpers, and then turns each pair of tangents into control points. Corner
 * points keep separate incoming and outgoing tangents in a second array, so the curve can bend
 * sharply there. The static flags are shared by every call.
 */
package jp.lanlanex.movie.effect.attr.curve;

import jp.telvifen.type_editor.BezierCurve;
import jp.telvifen.type_editor.LDPath;
import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.graphics.geom.Vector2d;

public class BezierPathBuilder {
	static boolean smoothingEnabled = true;  // スムージングする場合はtrue
	static int smoothingIterations = 3;  // スムージングを繰り返す回数
	/**
	 * When true, each smoothing pass prints the summed control-polygon length, and this also
	 * rewrites the interval lengths used for the rest of the build.
	 */
	static boolean debugLog = false;
	
	/**
	 * Inputs of fewer than three points need no tangents. Each interval length is a pos difference
	 * and is later used as a divisor, so pos is expected to rise strictly from one point to the
	 * next.
	 */
	public static LDPath buildPath(PtTNS[] ptTNSs){
		boolean isLoopPeriod = true;  // trueなら両端の開いた曲線、falseなら閉じた曲線
		int ptDataLenUse = ptTNSs.length;  // 使用する点の数
		// For an open curve, n points give n-1 intervals; a closed curve adds the interval from
		// the last point back to the first.
		int ptIntervalLen = isLoopPeriod ? ptDataLenUse-1: ptDataLenUse; // 区間の数
		
		LDPath path = new LDPath();
		if(ptDataLenUse < 1){
			return path;
			
		}// 点が一個しかないなら描画しない
		else if(ptDataLenUse == 1){
			// 点1個
			path.moveTo(ptTNSs[0].x, ptTNSs[0].y);
			return(path);
		}// 点が二個
		else if(ptDataLenUse == 2){
			// 通常描画用点1
			path.moveTo(ptTNSs[0].x, ptTNSs[0].y);
			// 通常描画用点2
			path.lineTo(ptTNSs[1].x, ptTNSs[1].y);
			return(path);
			
		}
		
		// 点が三個以上の場合
		boolean isUseTime = true; // 時間を考慮する場合にtrueを設定
		
		// 各区間の長さ（時間または平面上の距離）
		double[] dist  = new double[ptIntervalLen];
		
		// 区間の長さの合計
		double totalLength = 0;
		
		// 角（コーナー）の点を含むか
		boolean containsCorner = false;
		
		// With time, an interval's length is the rise in pos, e.g. pos 0, 10, 25 gives lengths 10
		// and 15; the distance branch runs only when isUseTime is false.
		if(isUseTime) {
			for(int ptIndex = 0 ; ptIndex < ptIntervalLen ; ptIndex++){
				// Because the loop runs over intervals, only points 0 to n-2 are checked for the
				// corner flag.
				containsCorner = containsCorner || ptTNSs[ptIndex].isCorner;
				dist[ptIndex]  = ptTNSs[(ptIndex+1)%ptDataLenUse].pos - ptTNSs[ptIndex].pos;
				totalLength    += dist[ptIndex];
			}
		}else{
			for(int ptIndex = 0; ptIndex < ptIntervalLen ; ptIndex++){
				int nextPointIndex = (ptIndex+1)%ptDataLenUse;
				final double dx = ptTNSs[ptIndex].x - ptTNSs[nextPointIndex].x;
				final double dy = ptTNSs[ptIndex].y - ptTNSs[nextPointIndex].y;
				dist[ptIndex] = Math.sqrt(dx*dx+dy*dy);
				totalLength += dist[ptIndex];
				containsCorner = containsCorner || ptTNSs[ptIndex].isCorner;
			}
		}

		// ベジェ曲線における接線ベクトルを格納しておくための配列
		Vector2d[] tangentRs = containsCorner ? new Vector2d[ptDataLenUse] : null;  // 接線 区間の右端（コーナーがある場合のみ）
		// Without corners this one array holds the tangent used on both sides of each point, and
		// forwardTangentR falls back to it because tangentRs is null.
		Vector2d[] tangentLs = new Vector2d[ptDataLenUse];  // 接線 区間の左端
		
		
		// ベジェ曲線の接線を設定
		if (isLoopPeriod) {  // 開いた曲線
			if (!containsCorner) {
				for(int i = 1; i < ptDataLenUse-1; ++i) {  // 端点以外の点を設定
					// The interior tangent is the normalized difference of the unit vectors along
					// the two neighbouring chords, so it depends on direction only and not on the
					// interval lengths.
					Vector2d d = new Vector2d(ptTNSs[i],ptTNSs[i+1]).normalize().subtract((UndoablePoint)new Vector2d(ptTNSs[i],ptTNSs[i-1]).normalize()).normalize();
					tangentLs[i] = d;
				}
				// The endpoints are set after the interior because forwardTangentR and
				// backwardTangentR read the neighbour's tangent; the result gives zero second
				// derivative at each end.
				tangentLs[0] = forwardTangentR(0,ptTNSs,dist,tangentRs,tangentLs,ptDataLenUse);
				tangentLs[ptDataLenUse-1] = backwardTangentR(ptDataLenUse-1,ptTNSs,dist,tangentRs,tangentLs,ptDataLenUse);
			}else{
				// まずコーナーでない点の接線を設定
				for (int i = 1; i < ptIntervalLen; ++i) {
					if (ptTNSs[i].isCorner) {
						continue;
					}
					tangentRs[i] = tangentLs[i] = new Vector2d(ptTNSs[i],ptTNSs[i+1]).normalize().subtract((UndoablePoint)new Vector2d(ptTNSs[i],ptTNSs[i-1]).normalize()).normalize();
				}
				for(int i = 1;i < ptIntervalLen;++i) {//端点以外のコーナーの点を設定
					if (!ptTNSs[i].isCorner) {
						continue;
					}
					// A corner's outgoing tangent follows the curve only when the next point is a
					// smooth interior point; if the next point is the endpoint or another corner,
					// the segment leaves along the straight chord.
					if(!(i == ptIntervalLen-1||ptTNSs[i+1].isCorner)){
						tangentLs[i] = forwardTangentR(i,ptTNSs,dist,tangentRs,tangentLs,ptDataLenUse);
					}else{
						tangentLs[i] = new Vector2d(ptTNSs[i],ptTNSs[i+1]).normalize();
					}
					// The incoming side mirrors this: it uses the chord from the previous point
					// when that point is the start or a corner, and otherwise the estimate from
					// the previous tangent.
					if((i==1||ptTNSs[i-1].isCorner)){
						tangentRs[i] = new Vector2d(ptTNSs[i-1],ptTNSs[i]).normalize();
					}else{
						tangentRs[i] = backwardTangentR(i,ptTNSs,dist,tangentRs,tangentLs,ptDataLenUse);
					}
				}
				if(ptTNSs[1].isCorner){
					tangentLs[0] = new Vector2d(ptTNSs[0],ptTNSs[1]).normalize();
				}else{
					tangentLs[0] = forwardTangentR(0,ptTNSs,dist,tangentRs,tangentLs,ptDataLenUse);
				}
				// Only one direction matters at an endpoint, so both arrays hold the same vector
				// at each end.
				tangentRs[0] = tangentLs[0];
				if(ptTNSs[ptIntervalLen-1].isCorner){
					tangentRs[ptDataLenUse-1] = new Vector2d(ptTNSs[ptIntervalLen-1],ptTNSs[ptDataLenUse-1]).normalize();
				}else{
					tangentRs[ptDataLenUse-1] = backwardTangentR(ptDataLenUse-1,ptTNSs,dist,tangentRs,tangentLs,ptDataLenUse);
				}
				tangentLs[ptDataLenUse-1] = tangentRs[ptDataLenUse-1];
			}
		}else{  // 閉じた曲線（添字を周期的に回す）
			if (!containsCorner) {
				for(int i = 0; i < ptDataLenUse; ++i){
					final int prevIndex = (i-1+ptDataLenUse)%ptDataLenUse;
					final int nextIndex = (i+1)%ptDataLenUse;
					tangentLs[i] = new Vector2d(ptTNSs[i],ptTNSs[nextIndex]).normalize().subtract((UndoablePoint)new Vector2d(ptTNSs[i],ptTNSs[prevIndex]).normalize()).normalize();
				}
			} else {
				for(int i = 0; i < ptDataLenUse;++i){
					final int prevIndex = (i-1+ptDataLenUse)%ptDataLenUse;
					final int nextIndex = (i+1)%ptDataLenUse;
					if (!ptTNSs[i].isCorner) {
						tangentRs[i] = tangentLs[i] = new Vector2d(ptTNSs[i],ptTNSs[nextIndex]).normalize().subtract((UndoablePoint)new Vector2d(ptTNSs[i],ptTNSs[prevIndex]).normalize()).normalize();
					}
				}

				for(int i = 0;i < ptDataLenUse;++i){
					final int prevIndex = (i-1+ptDataLenUse)%ptDataLenUse;
					final int nextIndex = (i+1)%ptDataLenUse;
					if (!ptTNSs[i].isCorner) {
						continue;
					}
					if(ptTNSs[nextIndex].isCorner){
						tangentLs[i] = new Vector2d(ptTNSs[i],ptTNSs[nextIndex]).normalize();
					}else{
						tangentLs[i] = forwardTangentR(i,ptTNSs,dist,tangentRs,tangentLs,ptDataLenUse);
					}
					if(ptTNSs[prevIndex].isCorner){
						tangentRs[i] = new Vector2d(ptTNSs[prevIndex],ptTNSs[i]).normalize();
					}else{
						tangentRs[i] = backwardTangentR(i,ptTNSs,dist,tangentRs,tangentLs,ptDataLenUse);
					}
				}
			}
		}
		
		int smoothingLoopNum = 0;
		if(smoothingEnabled) {
			smoothingLoopNum = smoothingIterations;
		}
		// Each pass recomputes every tangent from its neighbours' values from the previous pass;
		// the corner case needs spare arrays because the left and right tangents differ there.
		if(smoothingLoopNum > 0){
			Vector2d[] tangentR2s = containsCorner ? new Vector2d[ptDataLenUse] : null;
			Vector2d[] tangentL2s = containsCorner ? new Vector2d[ptDataLenUse] : null;
			for(int loop = 0;loop < smoothingLoopNum;loop++){
				if(debugLog){
					updateSegmentLengths(ptTNSs, ptDataLenUse,ptIntervalLen,dist,tangentLs);
				}

				if(isLoopPeriod){ // 開いた曲線の場合
					if(!containsCorner){
						// 新しい値は一つ遅らせて書き込み、隣の点の計算には前回の値を使う
						Vector2d tangentL_prev = forwardTangentR(0,ptTNSs,dist,tangentRs,tangentLs,ptDataLenUse);
						for(int i = 1 ; i < ptDataLenUse-1 ; ++i) { // 端点以外の点を設定
							Vector2d tangentLi  = blendTangentRWithLeft(i,ptTNSs,dist,tangentLs,tangentRs,ptDataLenUse);
							tangentLs[i-1]= tangentL_prev;
							tangentL_prev = tangentLi;
						}
						// Reads the still-old tangentLs[n-2], which is overwritten on the next
						// line.
						tangentLs[ptDataLenUse-1]= backwardTangentR(ptDataLenUse-1,ptTNSs,dist,tangentRs,tangentLs,ptDataLenUse);
						tangentLs[ptDataLenUse-2] = tangentL_prev;
					}else{
						for(int i = 1 ; i < ptDataLenUse-1 ; ++i) { // 端点以外の点を設定
							final int prevIndex = (i-1+ptDataLenUse)%ptDataLenUse;
							final int nextIndex = (i+1)%ptDataLenUse;

							if (ptTNSs[i].isCorner) {
								tangentL2s[i] = ptTNSs[nextIndex].isCorner? tangentLs[i]:forwardTangentR(i,ptTNSs,dist,tangentRs,tangentLs,ptDataLenUse);
								tangentR2s[i] = ptTNSs[prevIndex].isCorner? tangentRs[i]:backwardTangentR(i,ptTNSs,dist,tangentRs,tangentLs,ptDataLenUse);
								continue;
							}
							// Smooth points again share one vector for both sides, while a corner
							// keeps its previous value on any side whose neighbour is also a
							// corner.
							tangentR2s[i] = tangentL2s[i] = blendTangentRWithLeft(i,ptTNSs,dist,tangentLs,tangentRs,ptDataLenUse);
						}
						tangentL2s[0] = ptTNSs[1].isCorner? tangentLs[0]:forwardTangentR(0,ptTNSs,dist,tangentRs,tangentLs,ptDataLenUse);
						tangentR2s[ptDataLenUse-1] = ptTNSs[ptIntervalLen-1].isCorner? tangentRs[ptDataLenUse-1]:backwardTangentR(ptDataLenUse-1,ptTNSs,dist,tangentRs,tangentLs,ptDataLenUse);

						// 新旧の配列を入れ替える
						Vector2d[] swap = tangentRs;
						tangentRs = tangentR2s;
						tangentR2s = swap;
						swap = tangentLs;
						tangentLs = tangentL2s;
						tangentL2s = swap;
					}

					// 時間の場合に時間属性の差で重み付け
					if(isUseTime&&!containsCorner){
						for(int i = 1 ; i < ptDataLenUse-1 ; ++i){
							// The two ratios are spatial length per unit of pos on each side. The
							// factor 4ab/(a+b)^2 is 1 when they match and smaller otherwise, e.g.
							// 1 and 3 give 12/16 = 0.75. It is applied once in every smoothing
							// pass.
							double leftRatio  = Vector2d.distance(ptTNSs[i],ptTNSs[i-1])/(ptTNSs[i].pos-ptTNSs[i-1].pos);
							double rightRatio = Vector2d.distance(ptTNSs[i+1],ptTNSs[i])/(ptTNSs[i+1].pos-ptTNSs[i].pos);
							double denom = (leftRatio+rightRatio)*(leftRatio+rightRatio);
							if (denom != 0) {
								tangentLs[i].scale(4.0*leftRatio*rightRatio/denom);
							}
						}
					}
				}else{ // 閉じた曲線のスムージングは未対応
					throw new RuntimeException("Illegal State : ");
				}
			}
		}

		// パスを作成
		path.moveTo((float)(ptTNSs[0].x),(float)(ptTNSs[0].y));	//端点移動
		if(!containsCorner){
			for(int i = 0 ; i < ptIntervalLen ; i++){
				int j = (i+1)%ptDataLenUse;
				// Tangents are per unit of pos, so scaling by the interval length gives the
				// segment's Hermite derivative, and a third of that offsets each inner control
				// point; e.g. length 10 and tangent (1,0) put the first control point 3.33 right
				// of the start.
				Vector2d tangentR = tangentLs[i].scaled(dist[i]);
				Vector2d tangentL = tangentLs[j].scaled(dist[i]);
				path.curveTo((float)(ptTNSs[i].x+tangentR.x/3),(float)(ptTNSs[i].y+tangentR.y/3),(float)(ptTNSs[j].x-tangentL.x/3),(float)(ptTNSs[j].y-tangentL.y/3),(float)ptTNSs[j].x,(float)ptTNSs[j].y);
			}
		}else{
			for(int i = 0 ; i < ptIntervalLen ; i++){
				int j = (i+1)%ptDataLenUse;
				Vector2d tangentR = tangentLs[i].scaled(dist[i]);
				// The end of each segment uses point j's incoming tangent, which differs from its
				// outgoing one only at corners.
				Vector2d tangentL = tangentRs[j].scaled(dist[i]);
				path.curveTo((float)(ptTNSs[i].x+tangentR.x/3),(float)(ptTNSs[i].y+tangentR.y/3),(float)(ptTNSs[j].x-tangentL.x/3),(float)(ptTNSs[j].y-tangentL.y/3),(float)ptTNSs[j].x,(float)ptTNSs[j].y);
			}
		}
		if(!isLoopPeriod) {  // 閉じた曲線
			path.closePath();
		}

		return path;
	}
	
	// 前後の区間から求めた接線を区間の長さで重み付けして平均する
	private static Vector2d blendTangentRWithLeft(int actives,PtTNS[] ptTNSs,double[] dists, Vector2d[] tangentRs,Vector2d[] tangentLs,int ptDataLenUse){
		int left = (actives-1+ptDataLenUse)%ptDataLenUse;
		return(
				backwardTangentR(actives,ptTNSs,dists,tangentLs,tangentRs,ptDataLenUse).scale(dists[actives])
				.add(forwardTangentR(actives,ptTNSs,dists,tangentLs,tangentRs,ptDataLenUse).scale(dists[left]))
				.scale(1.0/(dists[left]+dists[actives])));
	}

	// デバッグ用: 現在の接線から各区間の長さを求め直し、合計を出力する
	private static void updateSegmentLengths(PtTNS[] ptTNSs, int ptDataLenUse, int ptIntervalLen, double[] currLen, Vector2d[] tangentLs){
		double maxDist = 0;
		for(int i = 0 ; i < ptIntervalLen ; i++){
			int j = (i+1)%ptDataLenUse;
			Vector2d tangentR = tangentLs[i].scaled(currLen[i]);
			Vector2d tangentL = tangentLs[j].scaled(currLen[i]);
			currLen[i] = new BezierCurve(ptTNSs[i].x,ptTNSs[i].y,ptTNSs[i].x+tangentR.x/3,ptTNSs[i].y+tangentR.y/3,ptTNSs[j].x-tangentL.x/3,ptTNSs[j].y-tangentL.y/3,ptTNSs[j].x,ptTNSs[j].y).controlPolygonLength();
			maxDist = maxDist+currLen[i];
		}
		System.out.println(new StringBuilder().append("maxDist : ").append(maxDist).toString());
	}

	// 次の点へ向かう区間から求めた接線
	private static Vector2d forwardTangentR(int currIndex,PtTNS[] ptTNSs,double[] dist, Vector2d[] tangentRs,Vector2d[] tangentLs,int ptDataLenUse){
		int nextIndex = (currIndex+1)%ptDataLenUse;
		Vector2d tangent = new Vector2d(ptTNSs[currIndex],ptTNSs[nextIndex]);
		tangent.scale(3.0/dist[currIndex]);
		return(
				tangent.
				subtract((UndoablePoint)(tangentRs==null?tangentLs:tangentRs)[nextIndex]).
				scale(0.5));
	}

	// 前の点からの区間から求めた接線
	private static Vector2d backwardTangentR(int currIndex,PtTNS[] ptTNSs,double[] dist, Vector2d[] tangentRs,Vector2d[] tangentLs,int ptDataLenUse){
		final int prevIndex = (currIndex-1+ptDataLenUse)%ptDataLenUse;
		Vector2d tangent = new Vector2d(ptTNSs[prevIndex],ptTNSs[currIndex]);
		tangent.scale(3.0/dist[prevIndex]);
		return(
				tangent.
				subtract((UndoablePoint)tangentLs[prevIndex]).
				scale(0.5));
	}

}
