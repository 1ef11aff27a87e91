/*
 * Hint pairs a code string with a numeric base count, reads and writes the pair as XML attributes,
 * and blends two hints for interpolation. The count blends linearly, while the code is taken whole
 * from whichever end r is closer to. getValue and setValue copy both fields between instances.
 */
package jp.lanlanex.grid.ptCurve;

import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * ヒントタグ要素
 */
public class Hint implements IInterpolatable, XsSerializable {

	// XML要素
	public String code;
	public float baseCount;

	public Hint() {
	}

	public Hint(String argCode, float argBaseCt) {
		code = argCode;
		baseCount = argBaseCt;
	}

	public String getCode() {
		return code;
	}

	/*
	 * XsSerializableの実装。
	 */
	@Override
	public void read(XsReader r, Element elm) {
		code = elm.getAttributeValue( "code" );
		if (code == null) {
			// Older elements keep the code under "id", so that attribute is used when "code" is
			// missing.
			code = elm.getAttributeValue( "id" );
		}
		// A missing baseCt makes Float.parseFloat throw, so that attribute is required.
		baseCount = Float.parseFloat( elm.getAttributeValue( "baseCt" ) );
	}

	@Override
	public void write(XsWriter w, Element target) {
		target.setAttribute( "code", this.code);
		target.setAttribute( "baseCt", Float.toString( this.baseCount) );
	}

	@Override
	public String toString() {
		return code + " : " + baseCount;
	}

	////////////////////////////////////////////////////////////////
	//
	// IInterpolatable 実装
	//
	////////////////////////////////////////////////////////////////

	/**
	 * 補間計算を行う。
	 * 
	 * @param rest
	 *            補間するオブジェクト(同じクラスである必要があります)
	 * @param r
	 *            補間比率(0.0-1.0の間)
	 * @return 補間計算の結果
	 */
	@Override
	public IInterpolatable interpolate(IInterpolatable rest, double r) {
		// Any argument that is not a Hint throws ClassCastException.
		Hint pt = (Hint) rest;
		Hint buffer = new Hint();
		buffer.baseCount = (float) ((double) this.baseCount + (pt.baseCount - this.baseCount) * r);
		// The code cannot be blended, so it switches at r = 0.5: for counts 2 and 4 at r = 0.5,
		// the count is 3 and the code comes from rest.
		if (r < 0.5) {
			buffer.code = this.code;
		} else {
			buffer.code = pt.code;
		}

		return buffer;
	}

	/**
	 * オブジェクトの複製を行う。
	 * 
	 * @return 複製物
	 */
	@Override
	public Object getValue() {
		return new Hint( this.code, this.baseCount );
	}

	/**
	 * オブジェクトの値設定を行う。
	 * 
	 * @param value
	 *            コピー元。
	 */
	@Override
	public void setValue(Object value) {
		Hint pt = (Hint) value;
		this.baseCount = pt.baseCount;
		this.code = pt.code;
	}
}
