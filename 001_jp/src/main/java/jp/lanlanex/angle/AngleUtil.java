/*
 * Measures how far apart two directions are, taking each direction from atan2 of a vector or an
 * x/y pair. The raw difference is wrapped into [-π, π] by adding or subtracting 2π until it fits.
 * The float methods can use FastTrig.atan2 in place of Math.atan2 and always return the magnitude.
 * The double methods all go through normalizeAngleDiff, which keeps the sign, and absAngleDiff
 * takes its magnitude.
 */
package jp.lanlanex.angle;

import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.math.FastTrig;

public class AngleUtil {

	/**
	 * 2つのベクトルの角度差を-πから+πの範囲に正規化し、その絶対値を返す。
	 * 
	 * @param angleMath trueでAngleMath.atan2を利用
	 */
	public static float angleDiff(Vector2d v1, Vector2d v2, boolean angleMath) {
		float diff;
		float a1,a2;
		if( angleMath ){
			a1=(float)FastTrig.atan2(v1.y,v1.x);
			a2=(float)FastTrig.atan2(v2.y,v2.x);
		}
		else{
			a1=(float)Math.atan2(v1.y,v1.x);
			a2=(float)Math.atan2(v2.y,v2.x);		
		}
		// With Math.atan2 each angle lies in [-π, π], so the difference lies in [-2π, 2π] and each
		// loop below runs at most once; e.g. 3.0 - (-3.0) = 6.0 wraps to about -0.283, then
		// becomes 0.283.
		diff=a1-a2;
		while( diff < -Math.PI ) diff += 2.0f*(float)Math.PI;
		while( diff > Math.PI )   diff -= 2.0f*(float)Math.PI;
		if( diff<0 ) diff=-diff;

		return diff;
	}

	/**
	 * (x1,y1)と(x2,y2)の角度差を-πから+πの範囲に正規化し、その絶対値を返す。
	 * 
	 * @param angleMath trueでAngleMath.atan2を利用
	 */
	public static float angleDiffRaw(double x1,double y1,double x2,double y2, boolean angleMath) {
		float diff;
		float a1,a2;
		if( angleMath ){
			a1=(float)FastTrig.atan2(y1,x1);
			a2=(float)FastTrig.atan2(y2,x2);
		}
		else{
			a1=(float)Math.atan2(y1,x1);
			a2=(float)Math.atan2(y2,x2);		
		}
		diff=a1-a2;
		while( diff < -Math.PI ) diff += 2.0f*(float)Math.PI;
		while( diff > Math.PI )   diff -= 2.0f*(float)Math.PI;
		if( diff<0 ) diff=-diff;

		return diff;
	}
	/**
	 * 絶対角をもとに2つのベクトルのなす角を計算して返す。角度の正負は考慮しない。
	 */
	public static double angleBetween(Vector2d v1, Vector2d v2){
		return absAngleDiff(Math.atan2(v1.y,v1.x), Math.atan2(v2.y,v2.x));
	}
	
	/**
	 * v1の絶対角からv2の絶対角を引いた差を、-πから+πの範囲に正規化して返す。
	 * 角度の正負を考慮して計算する。
	 */
	public static double signedAngleBetween(Vector2d v1, Vector2d v2){
		return normalizeAngleDiff(Math.atan2(v1.y,v1.x), Math.atan2(v2.y,v2.x));
	}
	
	/**
	 * ２つの角度の差（絶対値）を計算して返す。返り値は０か正の値。
	 */
	public static double absAngleDiff(double angle1,double angle2){
		double diff = normalizeAngleDiff(angle1, angle2);
		return diff < 0 ? -diff : diff;
	}
	
	/**
	 * ２つの角度の差を、-πから+πの範囲に正規化して返す。
	 * 返り値の符号も意味を保持する。
	 */
	public static double normalizeAngleDiff(double angle1,double angle2){
		// The loops accept any size of input, e.g. 7π - 0 steps down through 5π and 3π to π; a
		// result of exactly ±π is left as it is.
		double diff=angle1 - angle2;
		while( diff < -Math.PI ) diff += 2.0d*Math.PI;
		while( diff > Math.PI )   diff -= 2.0d*Math.PI;
		return diff;
	}
}
