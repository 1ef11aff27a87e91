/*
 * Computes differences and averages of angles in radians, wrapping each result into -pi..pi by
 * adding or subtracting whole turns. The vector and coordinate overloads first turn each vector
 * into a direction with atan2, either Math.atan2 or the table-based FastTrig.atan2 when isFast is
 * set. absAngleDiff builds on signedAngleDiff by dropping the sign.
 */
package jp.lanlanex.math;

import jp.lanlanex.graphics.geom.Vector2d;

public class AngleUtil {
	final static float PI2 = (float)Math.PI*2;
	public static float angleBetween(Vector2d v1, Vector2d v2,boolean isFast) {
		float angle1;
		float angle2;
		if(isFast) {
			angle1 = (float)FastTrig.atan2(v1.y,v1.x);
			angle2 = (float)FastTrig.atan2(v2.y,v2.x);
		} else {
			angle1 = (float)Math.atan2(v1.y,v1.x);
			angle2 = (float)Math.atan2(v2.y,v2.x);
		}
		// Example: directions 3.0 and -3.0 give d = 6.0. One subtraction of 2pi brings it to about
		// -0.283, so the result is about 0.283, the short way round.
		float d = angle1 - angle2;
		while(d < -Math.PI) {
			d+=PI2;
		}
		while(d > Math.PI) {
			d-=PI2;
		}					
		return d < 0 ? -d : d;		
	}

	public static float angleBetween(double x1,double y1,double x2,double y2,boolean isFast) {
		float angle1;
		float angle2;
		if(isFast) {
			angle1 = (float)FastTrig.atan2(y1,x1);
			angle2 = (float)FastTrig.atan2(y2,x2);
		} else {
			angle1 = (float)Math.atan2(y1,x1);
			angle2 = (float)Math.atan2(y2,x2);
		}
		float d = angle1 - angle2;
		while(d < -Math.PI) {
			d+=PI2;
		}
		while(d > Math.PI) {
			d-=PI2;
		}					
		return d < 0 ? -d : d;		
	}
	/**
	 * Direction of (x, y) in -pi..pi, through the table-based atan2.
	 */
	public static double angleOf(double y, double x) {
		return FastTrig.atan2(y, x);
	}

	public static double absAngleDiff(Vector2d v1, Vector2d v2) {
		return absAngleDiff(Math.atan2(v1.y, v1.x),Math.atan2(v2.y, v2.x));
	}
	
	public static double signedAngleDiff(Vector2d v1, Vector2d v2) {
		return signedAngleDiff(Math.atan2(v1.y, v1.x),Math.atan2(v2.y, v2.x));
	}

	public static double absAngleDiff(double angle1, double angle2) {
		double d = signedAngleDiff(angle1,angle2);
		return d < 0 ? -d : d;
	}

	public static double signedAngleDiff(double angle1, double angle2) {
		double d = angle1 - angle2;
		final double PI2 = Math.PI*2;
		while(d < -Math.PI) {
			d+=PI2;
		}
		while(d > Math.PI) {
			d-=PI2;
		}					
		return d;
	}

	public static double averageAngle(double angle1,double angle2) {
		final double PI2 = Math.PI*2;
		final double PI = Math.PI;
		// angle1 is shifted by whole turns until it lies within pi of angle2, so the mean falls on
		// the short arc. For example, 3.0 and -2.9 become -3.283 and -2.9, and their mean is
		// -3.092 instead of 0.05.
		if(angle1 > angle2) {
			while(angle1 - angle2 > PI) {
				angle1 -= PI2;
			}
		} else {
			while(angle1 - angle2 < -PI) {
				angle1 += PI2;
			}
		}
		double d = (angle1+angle2) * 0.5;
		while(d < -Math.PI) {
			d+=PI2;
		}
		while(d > Math.PI) {
			d-=PI2;
		}
		return d;
	}
	public static double angleDistance(double x1,double y1,double x2,double y2) {
		double angle1 = averageAngle(x1,y1);
		double angle2 = averageAngle(x2,y2);
		return averageAngle(angle1,angle2);
	}
}
