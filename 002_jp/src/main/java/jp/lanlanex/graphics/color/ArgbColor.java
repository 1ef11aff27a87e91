/*
 * Holds four colour components as plain ints, with component-wise add, subtract and scale, and
 * unpacking from a packed ARGB int. Components are not clamped, so sums and differences may leave
 * 0..255 until saturated is called.
 */
package jp.lanlanex.graphics.color;

/**
 * ArgbColor stores ARGB integer values.
 */
public class ArgbColor
{
  public int alpha;
  public int red;
  public int green;
  public int blue;
    
  public ArgbColor() {}
    
  public ArgbColor(ArgbColor pixel) {
    this.alpha = pixel.alpha;
    this.red   = pixel.red;
    this.green = pixel.green;
    this.blue  = pixel.blue;
  }
	
  public void reset() {
    blue   = 
    green  = 
    red    = 
    alpha  = 0;
  }

  /**
   * Clamps each component into 0..255 on a copy and leaves this object unchanged; for example, red
   * -20 becomes 0 and 300 becomes 255.
   */
  public ArgbColor saturated() 
  {
    ArgbColor copy = new ArgbColor(this);
    if (copy.alpha < 0)
      copy.alpha =0;
    else if (copy.alpha > 0xff)
      copy.alpha = 0xff;

    if (copy.red < 0)
      copy.red =0;
    else if (copy.red > 0xff)
      copy.red = 0xff;

    if (copy.green < 0)
      copy.green =0;
    else if (copy.green > 0xff)
      copy.green = 0xff;

    if (copy.blue < 0)
      copy.blue =0;
    else if (copy.blue > 0xff)
      copy.blue = 0xff;

    return copy;
  }
    
  /**
   * Writes into dst when one is given, otherwise allocates; dst may be lhs or rhs, since each
   * component is read before it is written.
   */
  public static ArgbColor add(ArgbColor lhs, ArgbColor rhs, ArgbColor dst) 
  {
    if (dst==null) {
      dst = new ArgbColor();
    }
    dst.alpha = lhs.alpha + rhs.alpha;
    dst.red   = lhs.red   + rhs.red;
    dst.green = lhs.green + rhs.green;
    dst.blue  = lhs.blue  + rhs.blue;
    return dst;
  }

  /** 成分ごとの減算 */
  public static ArgbColor subtract(ArgbColor lhs, ArgbColor rhs, ArgbColor dst) 
  {
    if (dst==null) {
      dst = new ArgbColor();
    }
    dst.alpha = lhs.alpha - rhs.alpha;
    dst.red   = lhs.red   - rhs.red;
    dst.green = lhs.green - rhs.green;
    dst.blue  = lhs.blue  - rhs.blue;
    return dst;
  }

  /** 各成分を numerator / denominator 倍する。 */
  public static ArgbColor scale(ArgbColor src, int numerator, int denominator, ArgbColor dst) {
    if (dst==null) {
      dst = new ArgbColor();
    }
    // Multiplying before dividing keeps precision; integer division truncates, so 255*1/2 gives
    // 127, and a zero denominator throws ArithmeticException.
    dst.alpha = src.alpha*numerator/denominator;
    dst.red   = src.red  *numerator/denominator;
    dst.green = src.green*numerator/denominator;
    dst.blue  = src.blue *numerator/denominator;
    return dst;
  }
	
  public static void unpackArgb(int argb, ArgbColor pixel) {
    // An unsigned shift and then a mask take each byte, so 0x80FF0000 gives alpha 128, red 255,
    // and green and blue 0.
    pixel.alpha = argb>>>24 & 0xff;
    pixel.red   = argb>>>16 & 0xff;
    pixel.green = argb>>>8  & 0xff;
    pixel.blue  = argb>>>0  & 0xff;
  }
}
