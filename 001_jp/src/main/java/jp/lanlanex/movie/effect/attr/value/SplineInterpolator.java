/*
 * Fits a cubic spline through the points and evaluates it at any position. The constructor keeps
 * the given array and solves the second-derivative table once. interpolate then finds the segment
 * by binary search and evaluates a cubic in the offset from its left point. With one point it
 * returns that value, and with two points it draws a straight line through both.
 */
package jp.lanlanex.movie.effect.attr.value;

/**
 * ポイント間を３次スプラインで補間する
 */
public class SplineInterpolator {
	/**
	 * Must be sorted by ascending, distinct position: the search needs the order, and each gap
	 * becomes a divisor.
	 */
	private SeqPt[] points;
	private transient double[] secondDerivatives; 
	
	public SplineInterpolator(SeqPt[] points) {
		super();
		this.points = points;
		this.secondDerivatives = new double[points.length];
		
		computeDerivatives();
	}
	
	/**
	 * 「２次微分値の集合」を計算します
	 */
	private void computeDerivatives() {
		// 点が0から2個の場合特殊処理が必要
		if(this.points.length <= 2) return;

		// 三重対角行列の解法
		double[] u = new double[this.points.length];
		double[] p = new double[this.points.length];
		double   w;
		int      last = this.points.length - 1;
		
		//ステップ１
		this.secondDerivatives[0] = 
		this.secondDerivatives[last ] = 0.0;

		//ステップ２
		for(int i = 0; i < last; i++) {
			// u holds each gap width and p[i+1] the slope of segment i; p is later reused for the
			// elimination pivots.
			u[i  ] = this.points[i+1].position - this.points[i  ].position;
			p[i+1] = (this.points[i+1].value - this.points[i  ].value)/u[i];
		}
		
		//ステップ３
		this.secondDerivatives[1] = p[2] - p[1] - u[0]*this.secondDerivatives[0];
		// Forward elimination of the tridiagonal system starts here, with both end second
		// derivatives fixed at zero.
		p[1] = 2*(this.points[2].position - this.points[0].position);
		
		//ステップ４
		for(int i = 1; i < last - 1; i++) {
			w = u[i]/p[i];
			this.secondDerivatives[i + 1] = p[i + 2] - p[i + 1] - this.secondDerivatives[i]*w;
			p[i + 1] = 2*(this.points[i + 2].position - this.points[i].position) - u[i]*w;
		}
		
		//ステップ５
		this.secondDerivatives[last - 1] -= u[last - 1]*secondDerivatives[last];
		
		//ステップ６
		for(int i = last - 1; i > 0; i--) {
			// Back substitution runs from the second-to-last point down to index 1.
			this.secondDerivatives[i] = ((this.secondDerivatives[i] - u[i]*this.secondDerivatives[i+1])/p[i]);
		}
	}

	public double interpolate(double position) {
		if(this.points.length == 1) return this.points[0].value;
		// The straight line also extrapolates beyond both ends.
		if(this.points.length == 2) {
			double d = (position - this.points[0].position)/(this.points[1].position - this.points[0].position);
			return this.points[0].value + (this.points[1].value - this.points[0].value)*d;
		}
		
		int maxIndex = this.points.length - 1;
		int minIndex = 0;
		int midIndex;

		//以下２分探索
		while(minIndex < maxIndex) {
			//ミドルインデックスを算出
			midIndex = (minIndex + maxIndex)/2;
			// Finds the first point at or after position, then steps back one so minIndex starts
			// the segment. For positions {0,10,30} and query 15, the search ends at 2, and the
			// segment runs from 10 to 30 with h 20 and dx 5. Positions outside the range use the
			// first or last segment.
			if(this.points[midIndex].position < position) minIndex = midIndex + 1;
			else maxIndex = midIndex;
		}
		
		// minIndexがその点のインデックスになる
		if(minIndex > 0) minIndex--;

		double h = this.points[minIndex + 1].position - this.points[minIndex].position;
		double dx = position - this.points[minIndex].position;

		return (((this.secondDerivatives[minIndex + 1] - this.secondDerivatives[minIndex])*dx/h + this.secondDerivatives[minIndex]*3.0)*dx + ((this.points[minIndex+1].value - this.points[minIndex].value)/h - (this.secondDerivatives[minIndex]*2.0 + this.secondDerivatives[minIndex + 1])*h))*dx + this.points[minIndex].value;
	}

}
