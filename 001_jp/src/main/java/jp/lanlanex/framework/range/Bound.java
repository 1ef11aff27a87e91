/*
 * Holds one boundary value as a double and supports copying, ordering, equality, text formatting,
 * and XML reading and writing. Equality and ordering both compare the raw double. As a result, 0.0
 * and -0.0 count as equal, and a NaN bound equals nothing, not even itself, yet compares as 0
 * against any bound.
 */
package jp.lanlanex.framework.range;

import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.xml.serialize.XmlException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 境界値１つを表現するクラス
 */
public class Bound implements Comparable, Duplicable, XsSerializable {

	private static final long serialVersionUID = 1L;

	double value;

   public Bound() {
      value = 0;
   }

   public Bound(double value) {
      this.value = value;
   }

   //========================================================================
   //		interface Duplicable
   //========================================================================

   @Override
   public Object duplicate() { // 新しいオブジェクトを作る
      Bound o = new Bound();
      o.copyFrom(this);
      return o;
   }

   @Override
   public void copyFrom(Object src) {
      // Any source other than a Bound throws ClassCastException.
      value = ((Bound) src).value;
   }

	/**
	 * テキストへ変換する
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
      // Whole values use a width-3 integer field with a sign space: 5 gives " [  5 ]" and -5 gives
      // " [ -5 ]". Other values go through PathTemplate.format with 8 as its second argument.
      if ( MathUtil.isInteger(value) ) {
         return String.format(" [% 3d ]", (int) value);
      } else {
         return "[ " + PathTemplate.format(value, 8) + " ]";
      }
   }

   @Override
   public boolean equals(Object aObject) {
	   if ( !(aObject instanceof Bound ) ) {
		   return false;
	   }
      Bound another = (Bound) aObject;
      if ( this.value == another.value ) {
    	  return true;
      }
      return false;
   }

   @Override
   public int hashCode() {
      // 0.0 and -0.0 are equal under equals, so they share one hash.
      long bits = Double.doubleToLongBits(value == 0.0 ? 0.0 : value);
      return (int) (bits ^ (bits >>> 32));
   }

   public int compareValue(Bound another) {
      // Reached only with null, because the parameter is already typed Bound, so a null argument
      // compares as equal.
      if (!(another instanceof Bound)) {
         return 0;
      }
      Bound object = (Bound) another;

      if (this.value < object.value) {
         return -1;
      } else if (this.value > object.value) {
         return 1;
      } else {
         return 0;
      }
   }

   public double getValue() {
      return value;
   }

	@Override
	public void read(XsReader in, Element elm) throws  XmlException {
		value = in.readDouble(elm, "value");
	}

	@Override
	public void write(XsWriter out, Element elm)  {
		out.writeDouble(elm, "value", value);
		// read ignores this type field and restores only the value.
		out.writeInt(elm, "type", 7);
	}

	/**
	 *  Compares this object with the specified object for order
	 *  @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Object another) {
		// A non-Bound argument throws ClassCastException at this cast.
		return compareValue((Bound)another);
	}

}
