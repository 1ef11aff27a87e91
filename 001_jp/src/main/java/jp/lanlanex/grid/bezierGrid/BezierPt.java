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
	 * Any of the four handles may be null, as on border points. The anchor is expected to be set.
	 */
	public Point2 controlN;
	public Point2 controlS;
	public Point2 controlW;
	public Point2 controlE;

	/**
	 * 読み込み数カウンタ
	 */
	static public int readCount = 0;

	/*--------------------------
		コンストラクタ
	---------------------------*/
	public BezierPt(){
	}
	public BezierPt(Point2 an, Point2 cn , Point2 cs , Point2 cw, Point2 ce ){
		anchor = an;
		controlN = cn;
		controlS = cs;
		controlW = cw;
		controlE = ce;
	}

	//=============================
	//	メソッド
	//=============================

	/*--------------------------
		座標変換下でのコピーを作成
	 ---------------------------*/
	public BezierPt copyTransformed(ITransform eval) throws TransformException{

		// Null handles stay null. Each present point is transformed into a new Point2, so this
		// point is unchanged.
		BezierPt ret = new BezierPt();
		if(anchor!=null)
			ret.anchor = eval.transformPoint( anchor , new Point2() );
		if(controlN!=null)
		ret.controlN = eval.transformPoint( controlN , new Point2() );
		if(controlS!=null)
		ret.controlS = eval.transformPoint( controlS , new Point2() );
		if(controlW!=null)
		ret.controlW = eval.transformPoint( controlW , new Point2() );
		if(controlE!=null)
		ret.controlE = eval.transformPoint( controlE , new Point2() );
		return ret;
	}

	@Override
		public Bounds getBounds() {
		// Starts as a zero-size box at the anchor and grows to include each present handle. A null
		// anchor fails here.
		Bounds result = new Bounds( anchor.x , anchor.y ,0 , 0 );

		if( controlN!= null )
			result.include( controlN );
		if( controlS!= null )
			result.include( controlS );
		if( controlW!= null )
			result.include( controlW );
		if( controlE!= null )
			result.include( controlE );

		return result;
	}

	/*------------------------
			XML
	-----------------------------*/
	@Override
		public void read(XsReader reader , Element elem )
	{
		int version = reader.readVersion( elem );
		readCount++;

		// Version 1001 stores each point as an "x,y" attribute. Older files store child objects.
		if( version>= 1001 ){

			anchor = parsePoint( elem.getAttributeValue("an") )  ;
			controlN = parsePoint( elem.getAttributeValue("cn") ) ;
			controlS = parsePoint( elem.getAttributeValue("cs") );
			controlW = parsePoint( elem.getAttributeValue("cw") );
			controlE = parsePoint( elem.getAttributeValue("ce") );
		}
		else{
			anchor = (Point2)reader.readObject( elem , "anchor" ) ;
			controlN = (Point2)reader.readObject( elem , "cn" ) ;
			controlS = (Point2)reader.readObject( elem , "cs" );
			controlW = (Point2)reader.readObject( elem , "cw" );
			controlE = (Point2)reader.readObject( elem , "ce" );
		}

	}

	/**
	 * Null, empty, or comma-less text gives null, which is how an absent handle round-trips. A
	 * non-numeric part throws NumberFormatException. "1.5, -2" gives (1.5, -2).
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

		writer.isSaved();
		// Always true, so saved coordinates are narrowed to float and lose precision on reload.
		boolean toFloat = true;

		elem.setAttribute("an" , formatPoint(anchor,toFloat) )  ;
		elem.setAttribute("cn" , formatPoint( controlN,toFloat) ) ;
		elem.setAttribute("cs" , formatPoint( controlS,toFloat) );
		elem.setAttribute("cw" , formatPoint( controlW,toFloat) );
		elem.setAttribute("ce" , formatPoint( controlE,toFloat) );

	}

	/**
	 * A null point is written as an empty string, which parsePoint reads back as null.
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
	public Object getValue(){
		BezierPt newPt = new BezierPt();

		newPt.anchor = CircleSolver.copy(anchor) ;
		newPt.controlN = CircleSolver.copy(controlN);
		newPt.controlS = CircleSolver.copy(controlS) ;
		newPt.controlW = CircleSolver.copy(controlW) ;
		newPt.controlE = CircleSolver.copy(controlE) ;


		return newPt;
	}

	/**
	 * valueにオブジェクトの状態を設定します。
	 */
	@Override
	public void setValue(Object p0){
		BezierPt p0bp = (BezierPt)p0;

		anchor = CircleSolver.copy(p0bp.anchor);
		controlN = CircleSolver.copy(p0bp.controlN);
		controlS = CircleSolver.copy(p0bp.controlS);
		controlW = CircleSolver.copy(p0bp.controlW);
		controlE = CircleSolver.copy(p0bp.controlE);
	}


	/*---------------------------------
		補間
	 * ---------------------------------*/
	@Override
		public IInterpolatable interpolate( IInterpolatable p1, double p )
		throws InterpolateException
	{
		// Handles are interpolated field by field, so both points should have the same handles
		// present.
		if(!(p1 instanceof BezierPt) )
			throw new InterpolateException(Translator.tr2("CUBI-1123")+this+" / "+p1
			);

		//-- newPointを生成
		BezierPt p1b = (BezierPt)p1;
		BezierPt newPt = new BezierPt();

		newPt.anchor = ColorInterpolator.interpolatePoint( anchor , p1b.anchor , p , null );
		newPt.controlN = ColorInterpolator.interpolatePoint( controlN , p1b.controlN , p , null );
		newPt.controlS = ColorInterpolator.interpolatePoint( controlS , p1b.controlS , p , null );
		newPt.controlW = ColorInterpolator.interpolatePoint( controlW , p1b.controlW , p , null );
		newPt.controlE = ColorInterpolator.interpolatePoint( controlE , p1b.controlE , p , null );

		return newPt;
	}

	@Override
	public String toString(){
		return String.format("anchor[%s] , cn[%s] , cs[%s] , cw[%s] , ce[%s]", anchor , controlN , controlS , controlW , controlE);
	}
}
