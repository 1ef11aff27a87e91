/*
 * CurvePt is a 2D point that also carries a corner flag, a line-to-next flag and a stroke width,
 * and it keeps those three values with it through copying, interpolation, transforms and XML. read
 * accepts several older element versions and turns each into the current form, while write always
 * emits version 1002. interpolate blends coordinates and width linearly but takes the flags whole
 * from one end. visit makes a transformed copy, apply transforms in place, and scale changes only
 * the width.
 */
package jp.lanlanex.grid.ptCurve;

import a.Translator;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.graphics.transform.TransformVisitor;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 散布点の座標とコーナーフラグ
 */
public class CurvePt extends Point2
implements IInterpolatable, TransformVisitor , XsSerializable
{
    
	private static final boolean enabled = DebugUtil.isDeveloperMode();
    
    /** コーナーフラグ */
    protected boolean corner = false;
    /** 次のポイントへとラインで描画するか */
    protected boolean lineToNext = false;
    /** ストローク幅 */
    protected float strokeWidth = 0;
    
    //--------------------------------------------------------------------
    //
    // コンストラクタ等
    //
    //--------------------------------------------------------------------
    /**
     * .<br>
     * コンストラクタ。
     */
    public CurvePt()
    {
    }

    /**
     * .<br>
     * コンストラクタ。
     * @param x x 座標
     * @param y y 座標
     */
    public CurvePt(double x , double y)
    {
        super(x , y);
    }

    /**
     * Takes only the coordinates; corner and lineToNext start false and the stroke width starts at
     * 0.
     */
    public CurvePt(Point2 p)
    {
        super(p.x , p.y);
    }

    /**
     * .<br>
     * コンストラクタ
     * @param x x 座標
     * @param y y 座標
     * @param corner コーナーフラグ
     * @param lineToNext 次のポイントへライン描画
     * @param strokeWidth ストローク幅
     */
    public CurvePt(double x , double y , boolean corner , boolean lineToNext , float strokeWidth)
    {
        super(x , y);
        this.corner = corner;
        this.lineToNext = lineToNext;
        this.strokeWidth = strokeWidth;
    }

    /**
     * .<br>
     * 複製子。
     * @param pt コピー元
     */
    public CurvePt(CurvePt pt)
    {
        this( pt.x , pt.y , pt.corner , pt.lineToNext , pt.strokeWidth );
    }

    /**
     * Goes through the copy constructor, so the clone is a CurvePt that keeps all three extra
     * fields.
     */
    @Override
    public Object clone()
    {
        return new CurvePt(this);
    }

    /**
     * .<br>
     * コーナーかどうかを返却する。
     * @return true なら、コーナー
     */
    public boolean isCorner()
    {
        return this.corner;
    }

    /**
     * .<br>
     * コーナーに設定する。
     * @param b コーナーに設定する場合はtrue
     */
    public void setCorner(boolean b)
    {
        this.corner = b;
    }

    /**
     * .<br>
     * 次のポイントとラインを描画するかどうかを返却する。
     * @return true なら、次のポイントへライン描画
     */
    public boolean isLineToNext()
    {
        return this.lineToNext;
    }

    /**
     * .<br>
     * ストローク幅
     * @return ストローク幅
     */
    public float getStrokeWidth()
    {
        return strokeWidth;
    }

    /**
     * ストローク幅
     * @param strokeWidth ストローク幅
     */
    public void setStrokeWidth(float strokeWidth)
    {
        this.strokeWidth = strokeWidth;
    }

	/**
	 * A missing attribute becomes NaN rather than an exception; for the width, the range check at
	 * the end of read later turns that NaN into 0.
	 */
	private static float parseFloatAttr(String attrStr) {
		if (attrStr == null) return java.lang.Float.NaN;
		return java.lang.Float.parseFloat( attrStr );
	}

	/**
	 * A missing or empty attribute means false, which matches write leaving out attributes whose
	 * flag is false.
	 */
	private static boolean parseBoolAttr(String attrStr) {
		if (attrStr == null || attrStr.length() == 0) return false;
		return Boolean.parseBoolean( attrStr );
	}
	
	/**
	 * Static counter shared by every instance, raised once for each read call.
	 */
	public static int readCount = 0;
	/*
	 * XsSerializableの実装。
	 */
	@Override
	public void read(XsReader r, Element elm) {
		readCount ++;
		int version = r.readVersion(elm);
		// Version 1001 and later store short attribute names parsed here; older versions go
		// through the reader with the long names.
		if(version >= 1001){
			x = parseFloatAttr( elm.getAttributeValue("x") );
			y = parseFloatAttr( elm.getAttributeValue("y") );
			strokeWidth = parseFloatAttr( elm.getAttributeValue("w") );
			corner = parseBoolAttr( elm.getAttributeValue("corner") );
			lineToNext = parseBoolAttr( elm.getAttributeValue("line") );
		} else {
			x = r.readFloat( elm , "x" );
			y = r.readFloat( elm , "y" );
			corner = r.readBoolean( elm , "isCorner" );
			lineToNext = r.readBoolean( elm , "isLineToNext" );
			// Versions before 1000 had no stroke width, so it starts at 0.
			if(version >= 1000){
				strokeWidth = r.readFloat( elm , "strokeWidth" );
			} else {
				strokeWidth = 0;
			}
		}
		// Widths from versions up to 1001 are doubled, e.g. a version 1001 element with w="1.5"
		// loads as 3.0, while a 1002 element keeps 1.5.
		if(version <= 1001){
			strokeWidth *=2; // accustom to new version, which is twice as long as old one.
		}

		// Runs after the doubling, so it checks the final width: NaN or anything outside
		// -10000..10000 becomes 0.
		if(java.lang.Double.isNaN(strokeWidth) || strokeWidth < -10000 || strokeWidth > 10000)strokeWidth = 0;//受け取れる値のrange
	}

	/*
	 * XsSerializableの実装。
	 */
	@Override
	public void write(XsWriter w , Element target) {
		// The version is fixed at 1002, so read applies no doubling when this output is loaded
		// again.
		w.writeVersion(target , 1002);
		// Clears a NaN width on this object itself, not only in the output.
		if(java.lang.Double.isNaN(strokeWidth)){
			strokeWidth = 0;
		}
		
		target.setAttribute( "x", java.lang.Float.toString( (float)x ) );
		target.setAttribute( "y", java.lang.Float.toString( (float)y ) );
		target.setAttribute( "w", java.lang.Float.toString( strokeWidth ) );
		
		// Flags are written only when true; on reading, a missing attribute is taken as false.
		if(this.corner)   target.setAttribute( "corner", "true" );
		if(this.lineToNext) target.setAttribute( "line", "true" );
	}
	

	////////////////////////////////////////////////////////////////
	//
	// IInterpolatable 実装
	//
	////////////////////////////////////////////////////////////////
	
	/**
	 * 保管計算を行う。
	 * @param rest 補間するオブジェクト(同じクラスである必要があります)
	 * @param r    補間比率(0.0-1.0の間)
	 * @return 補間計算の結果
	 */
	@Override
    public IInterpolatable interpolate(IInterpolatable rest, double r) {

		// Only a CurvePt can be blended; any other type fails with a RuntimeException whose
		// message ends with the other object.
		if( ! (rest instanceof CurvePt) ) throw 
			new RuntimeException(Translator.tr2("CUBI-1138") + rest );

		CurvePt pt = (CurvePt)rest;
		CurvePt buf = new CurvePt();
		buf.x = (float)(x + (pt.x - x) * r);
		buf.y = (float)(y + (pt.y - y) * r);
		// Flags cannot be blended, so they switch at r = 0.5: r = 0.25 keeps this point's flags,
		// and r = 0.5 already takes rest's.
		if(r < 0.5){
			buf.corner     = corner;
			buf.lineToNext = lineToNext;
		} else {
			buf.corner     = pt.corner;
			buf.lineToNext = pt.lineToNext;
		}
		
		// Linear like the coordinates: a width of 2 toward 6 at r = 0.25 gives 2 + 4 * 0.25 = 3.
		buf.strokeWidth = (float)((double)strokeWidth + (pt.strokeWidth - strokeWidth) * r);

		return buf;
    }

	/**
	 * オブジェクトの複製を行う。
	 * @return 複製
	 */
	@Override
	public Point2 getValue() {
		return this.copy();
    }
	
	
	/**
	 * オブジェクトの複製を行う(getValueと異なりCurvePt クラスとして複製を返却します)。
	 * @return 複製
	 */
	public CurvePt copy(){
		CurvePt p = new CurvePt();
		p.setValue(this);
		return p;
	}

	/**
	 * オブジェクトの複製を行う(getValueと異なりPoint2 クラスとして複製を返却します)。
	 * @return 複製
	 */
	public Point2 copyAsPoint() {
		return copy();
	}
	
	/**
	 * 参考元から自分に値を代入します。
	 */
	@Override
	public void setValue(Object pt) {
		// Any argument that is not a CurvePt throws ClassCastException.
		CurvePt pt2 = (CurvePt)pt;
		x = pt2.x;
		y = pt2.y;
		corner     = pt2.corner;
		lineToNext = pt2.lineToNext;
		strokeWidth = pt2.strokeWidth;
	}



	////////////////////////////////////////////////////////////////
	//
	// TransformVisitor 実装
	//
	////////////////////////////////////////////////////////////////
	@Override
	public TransformVisitor visit(ITransform t) throws TransformException {
		// The new point receives the flags and width first; the transform then writes only its
		// coordinates, and this point is left unchanged.
		CurvePt p = new CurvePt();
		p.corner     = corner;
		p.lineToNext = lineToNext;
		p.strokeWidth = strokeWidth;
		t.transformPoint(this , p);
		return p;
	}
	@Override
	public void apply(ITransform t) throws TransformException {
		// Passes this point as both source and target, so the coordinates are replaced in place.
		t.transformPoint(this , this);
	}
	
	/**
	 * ストローク幅のスケーリングを行う。
	 * @param k スケール値
	 */
	public void scale(double k){
		// Coordinates stay as they are; only the width is multiplied, e.g. 3 scaled by 0.5 gives
		// 1.5.
		strokeWidth *= k;
	}
}
