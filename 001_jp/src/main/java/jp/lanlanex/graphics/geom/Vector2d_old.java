/*
 * Mutable 2D double vector on Point2 with copying, assignment, linear interpolation through
 * IInterpolatable, and XML text read and write through DoublePointConverter.
 */
package jp.lanlanex.graphics.geom;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.values.converter.DoublePointConverter;
import jp.lanlanex.values.converter.ConverterException;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 2次元ベクタ(double)の演算のためのクラスです
 */
public class Vector2d_old
  extends Point2
  implements IInterpolatable
{
  public Vector2d_old()
  {
    super();
  }

  public Vector2d_old(double x, double y)
  {
    super(x,y);
  }

  /* (非 Javadoc)
   * @see jp.lanlanex.graphics.interpolate.IInterpolatable#interpolate(jp.lanlanex.graphics.interpolate.IInterpolatable, double)
   */
  @Override
  public IInterpolatable interpolate(IInterpolatable target, double amount)
  {
    // amount 0 keeps this vector's values and 1 gives the target's; from (0,0) to (4,2), amount
    // 0.25 gives (1,0.5). A target that is not a Vector2d_old throws ClassCastException.
    double x = this.x + (((Vector2d_old)target).x - this.x) * amount;
    double y = this.y + (((Vector2d_old)target).y - this.y) * amount;

    return new Vector2d_old(x,y);
  }

  /**
   * 値のコピーを作成します。
   * @return このインスタンスの値のコピー
   */
  public Vector2d_old copy() {
    // New instance, so changes to the copy do not reach this vector.
    return new Vector2d_old(this.x, this.y);
  }


  /**
   * 値をセットします。
   */
  @Override
  public void setValue(Object src) {
  	// Throws ClassCastException when src is not a Vector2d_old, and that includes a Vector2d,
  	// which does not extend this class.
  	Vector2d_old srcVec = (Vector2d_old)src;
    this.x = srcVec.x;
    this.y = srcVec.y;
  }


  @Override
  public void read(XsReader reader, Element source)
  {
    try {
      // A parse error is rethrown as XmlSerializeException, and x and y are only changed after a successful
      // parse.
      Point2 vec = DoublePointConverter.parse(source.getText());
      this.x = vec.x;
      this.y = vec.y;
    } catch( ConverterException e ) {
      throw new XmlSerializeException(e);
    }
  }

  @Override
  public void write(XsWriter writer, Element element)
  {
    try {
      // A format error is rethrown as XmlSerializeException.
      element.setText(DoublePointConverter.format(this));
    } catch( ConverterException e ) {
      throw new XmlSerializeException(e);
    }
  }


	/* (非 Javadoc)
	 * @see jp.lanlanex.graphics.interpolate.IInterpolatable#getValue()
	 */
	@Override
	public Vector2d_old getValue() {
		// Both getValue and copyPoint hand out a fresh copy made by copy.
		return copy();
	}

	@Override
	public Point2 copyPoint() {
		return copy();
	}


}
