package jp.lanlanex.graphics.threeD;

import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 3Dの角度構造体
 * 
 */
public class Angle3D implements XmlSerializable {
	/** X */
	public double xAngle = 0;
	
	/** Y */
	public double yAngle = 0;
	
	/** Z */
	public double zAngle = 0;
	
	
	/**
	 * コンストラクタ
	 */
	public Angle3D() {
	}
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param xAngle	X角度
	 * @param yAngle	Y角度
	 * @param zAngle	Z角度
	 */
	public Angle3D(double xAngle, double yAngle, double zAngle) {
		this.xAngle = xAngle;
		this.yAngle = yAngle;
		this.zAngle = zAngle;
	}
	
	
	/**
	 * 等比較
	 * 
	 * @param o	比較対象
	 * 
	 * @return	一致すると true
	 */
	public boolean equals(Object o) {
		// Subclasses of Angle3D are accepted and compared on the three angles alone.
		if(o == null || !(o instanceof Angle3D)) {
			return false;
		}
		
		Angle3D sv = (Angle3D)o;
		// Exact double comparison: NaN angles never compare equal, while 0.0 equals -0.0.
		if(xAngle == sv.xAngle &&
				yAngle == sv.yAngle &&
				zAngle == sv.zAngle) {
			return true;
		}
		else {
			return false;
		}
	}
	
	
	/**
	 * ハッシュ値を返す
	 * 
	 * @return	ハッシュ値
	 */
	public int hashCode() {
		// Adding 0.0 turns -0.0 into 0.0, so angles that compare equal hash alike.
		long x = Double.doubleToLongBits(xAngle + 0.0);
		long y = Double.doubleToLongBits(yAngle + 0.0);
		long z = Double.doubleToLongBits(zAngle + 0.0);
		int h = (int)(x ^ (x >>> 32));
		h = 31 * h + (int)(y ^ (y >>> 32));
		h = 31 * h + (int)(z ^ (z >>> 32));
		return h;
	}
	
	
	/**
	 * 複製を生成して返す
	 * 
	 * @return	複製
	 */
	public Object clone() {
		// A new Angle3D is built directly, so a subclass instance clones to a plain Angle3D.
		return new Angle3D(xAngle, yAngle, zAngle);
	}
	
	
	/**
	 * 文字列表記を返す
	 * 
	 * @return	文字列表記
	 */
	public String toString(){
		return xAngle + " , " + yAngle + " , " + zAngle;
	}

	/**
	 * 読込
	 * 
	 * @param r	読取器
	 * @param e	要素
	 * 
	 * @exception	XmlSerializeException	書式エラー
	 */
	public void read(XmlReader r, Element e) throws XmlSerializeException {
		// The attribute names x, y and z must match the ones used in write.
		xAngle = r.readDouble(e, "x");
		yAngle = r.readDouble(e, "y");
		zAngle = r.readDouble(e, "z");
	}
	
	
	/**
	 * 書込
	 * 
	 * @param w	書込器
	 * @param e	要素
	 */
	public void write(XsWriter w, Element e) throws XmlSerializeException {
		w.writeDouble(e, "x", xAngle);
		w.writeDouble(e, "y", yAngle);
		w.writeDouble(e, "z", zAngle);
	}
}
