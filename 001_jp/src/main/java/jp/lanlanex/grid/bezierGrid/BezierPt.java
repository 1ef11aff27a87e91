/*
 * Stores one node of a Bezier grid: an anchor and up to four direction handles, any of which may
 * be null. It supports transformed copies, bounds, deep-copy get and set of its state, point-wise
 * interpolation with another node, and XML storage. Version 1001 writes each point as an "x,y"
 * attribute, while read still accepts the older layout of nested point objects.
 */
package jp.lanlanex.grid.bezierGrid;

import a.Translator;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.geom.Positioned;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/*---------------------------
	Bezierパス上の点
	アンカーと東西南北の制御点(cn, cs, cw, ce)を持つ
----------------------------*/
public class BezierPt implements Positioned , IInterpolatable , XsSerializable{
	//=============================
	//	フィールド
	//=============================
	public Point2 anchor;
	/**
	 * Handles above, below, left and right of the anchor; null where the node has no curve in that
	 * direction.
	 */
	public Point2 upHandle;
	public Point2 downHandle;
	public Point2 leftHandle;
	public Point2 rightHandle;

	/**
	 * 読み込み数カウンタ
	 */
	static public int readCount = 0;

	/*--------------------------
		コンストラクタ
	---------------------------*/
	public BezierPt(){
	}
	/**
	 * Arguments follow the order anchor, up, down, left, right, matching the attribute names cn,
	 * cs, cw and ce used in XML.
	 */
	public BezierPt(Point2 an, Point2 cn , Point2 cs , Point2 cw, Point2 ce ){
		anchor = an;
		upHandle = cn;
		downHandle = cs;
		leftHandle = cw;
		rightHandle = ce;
	}

	//=============================
	//	メソッド
	//=============================

	/*--------------------------
		座標変換下でのコピーを作成
	 ---------------------------*/
	public BezierPt copyTransformed(ITransform eval) throws TransformException{

		// Creates new Point2 objects for the non-null fields and leaves null fields null, so the
		// original is not modified.
		BezierPt ret = new BezierPt();
		if(anchor!=null)
			ret.anchor = eval.transformPoint( anchor , new Point2() );
		if(upHandle!=null)
		ret.upHandle = eval.transformPoint( upHandle , new Point2() );
		if(downHandle!=null)
		ret.downHandle = eval.transformPoint( downHandle , new Point2() );
		if(leftHandle!=null)
		ret.leftHandle = eval.transformPoint( leftHandle , new Point2() );
		if(rightHandle!=null)
		ret.rightHandle = eval.transformPoint( rightHandle , new Point2() );
		return ret;
	}

	@Override
		public Bounds getBounds() {
		// Starts from a zero-size box at the anchor, which must be non-null, and grows it to
		// include each present handle, so the handles, not the curve, define the extent.
		Bounds result = new Bounds( anchor.x , anchor.y ,0 , 0 );

		if( upHandle!= null )
			result.include( upHandle );
		if( downHandle!= null )
			result.include( downHandle );
		if( leftHandle!= null )
			result.include( leftHandle );
		if( rightHandle!= null )
			result.include( rightHandle );

		return result;
	}

	/*------------------------
			XML
	-----------------------------*/
	@Override
		public void read(XsReader reader , Element elem )
	{
		// readCount is incremented on every call, whatever the version.
		int version = reader.readVersion( elem );
		readCount++;

		if( version>= 1001 ){

			// Missing or empty attributes come back as null handles, mirroring the empty string
			// that write stores for a null point.
			anchor = parsePoint( elem.getAttributeValue("an") )  ;
			upHandle = parsePoint( elem.getAttributeValue("cn") ) ;
			downHandle = parsePoint( elem.getAttributeValue("cs") );
			leftHandle = parsePoint( elem.getAttributeValue("cw") );
			rightHandle = parsePoint( elem.getAttributeValue("ce") );
		}
		else{
			// Before version 1001, each point was a nested object read through the reader.
			anchor = (Point2)reader.readObject( elem , "anchor" ) ;
			upHandle = (Point2)reader.readObject( elem , "cn" ) ;
			downHandle = (Point2)reader.readObject( elem , "cs" );
			leftHandle = (Point2)reader.readObject( elem , "cw" );
			rightHandle = (Point2)reader.readObject( elem , "ce" );
		}

	}

	/**
	 * Splits at the first comma and trims both sides: " 1.5, 2 " gives x 1.5 and y 2. A string
	 * without a comma yields null, and non-numeric parts throw NumberFormatException.
	 */
	private static Point2 parsePoint(String p0){
		if( p0 == null || p0.length() == 0) return null;

		int comma = p0.indexOf(','); if(comma<0) return null;
		Point2 ret = new Point2();
		ret.x = Double.parseDouble( p0.substring(0,comma).trim() );
		ret.y = Double.parseDouble( p0.substring(comma+1).trim() );

		return ret;
	}

	//-- 保存
	@Override
		public void write(XsWriter writer , Element elem ) {
		writer.writeVersion( elem, 1001 );

		writer.getReady();
		// Fixed to true, so coordinates are stored with float precision: a double such as
		// 0.1000000001 is written as 0.1.
		boolean toFloat = true;

		elem.setAttribute("an" , formatPoint(anchor,toFloat) )  ;
		elem.setAttribute("cn" , formatPoint( upHandle,toFloat) ) ;
		elem.setAttribute("cs" , formatPoint( downHandle,toFloat) );
		elem.setAttribute("cw" , formatPoint( leftHandle,toFloat) );
		elem.setAttribute("ce" , formatPoint( rightHandle,toFloat) );

	}

	/**
	 * Null becomes an empty string; otherwise x and y are joined by a comma, narrowed to float
	 * first when toFloat is set.
	 */
	private static String formatPoint(Point2 p0, boolean toFloat){
		if(p0==null)
			return "";
		else if(toFloat)
			return ( (float)p0.x ) +","+ ( (float)p0.y );
		else
			return p0.x +","+ p0.y;
	}

	/**
	 * 現在のオブジェクトの状態を返します。
	 */
	@Override
	public Object getValue() throws CloneException{
		// Builds an independent node by passing each field through CircleSolver.copy.
		BezierPt newPt = new BezierPt();

		newPt.anchor = CircleSolver.copy(anchor) ;
		newPt.upHandle = CircleSolver.copy(upHandle);
		newPt.downHandle = CircleSolver.copy(downHandle) ;
		newPt.leftHandle = CircleSolver.copy(leftHandle) ;
		newPt.rightHandle = CircleSolver.copy(rightHandle) ;


		return newPt;
	}

	/**
	 * valueにオブジェクトの状態を設定します。
	 */
	@Override
	public void setValue(Object p0) throws CloneException{
		// Overwrites all five fields with copies from p0, which must be a BezierPt or a
		// ClassCastException results.
		BezierPt p0bp = (BezierPt)p0;

		anchor = CircleSolver.copy(p0bp.anchor);
		upHandle = CircleSolver.copy(p0bp.upHandle);
		downHandle = CircleSolver.copy(p0bp.downHandle);
		leftHandle = CircleSolver.copy(p0bp.leftHandle);
		rightHandle = CircleSolver.copy(p0bp.rightHandle);
	}


	/*---------------------------------
		補間
	 * ---------------------------------*/
	@Override
		public IInterpolatable interpolate( IInterpolatable p1, double p )
		throws InterpolateException
	{
		// Blends each field separately with fraction p through ColorInterpolator.interpolatePoint;
		// p1 must also be a BezierPt.
		if(!(p1 instanceof BezierPt) )
			throw new InterpolateException(Translator.tr2("CUBI-1123")+this+" / "+p1
			);

		//-- newPointを生成
		BezierPt p1b = (BezierPt)p1;
		BezierPt newPt = new BezierPt();

		newPt.anchor = ColorInterpolator.interpolatePoint( anchor , p1b.anchor , p , null );
		newPt.upHandle = ColorInterpolator.interpolatePoint( upHandle , p1b.upHandle , p , null );
		newPt.downHandle = ColorInterpolator.interpolatePoint( downHandle , p1b.downHandle , p , null );
		newPt.leftHandle = ColorInterpolator.interpolatePoint( leftHandle , p1b.leftHandle , p , null );
		newPt.rightHandle = ColorInterpolator.interpolatePoint( rightHandle , p1b.rightHandle , p , null );

		return newPt;
	}

	@Override
	public String toString(){
		return String.format("anchor[%s] , cn[%s] , cs[%s] , cw[%s] , ce[%s]", anchor , upHandle , downHandle , leftHandle , rightHandle);
	}
}
