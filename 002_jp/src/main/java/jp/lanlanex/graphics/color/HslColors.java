package jp.lanlanex.graphics.color;

import jp.telvifen.type_editor.LDColor;

/**
 * HSL 色空間と RGB の相互変換を行うユーティリティ。
 * 明度は -1.0 〜 1.0 の範囲で表す。
 */
public abstract class HslColors
{
  /**
   * The alpha byte is masked off; only the low 24 bits are used.
   */
  public static double[] rgbIntToHsl(int rgb, double[] hsl)
  {
    return rgbToHsl((0xff & (rgb>>>16))/255.0, (0xff & (rgb>>>8))/255.0, (0xff & (rgb))/255.0, hsl);
  }

  public static double[] colorToHsl(LDColor c, double[] hsl)
  {
    int rgb = c.getRGB();
    return rgbToHsl((0xff & (rgb>>>16))/255.0, (0xff & (rgb>>>8))/255.0, (0xff & (rgb))/255.0, hsl);
  }

  /**
   * Take RGB values as input and return a double array containing
   * the equivalent HSL values.
   *
   * @param r red 0.0 - 1.0
   * @param g green 0.0 - 1.0
   * @param b blue 0.0 - 1.0
   * @param hsl a pre-allocated array that will be filled with HSL
   *        values when this method returns, may be null.
   * @return hsl
   */
  public static double[] rgbToHsl(double r, double g, double b, double[] hsl)
  {
    if(hsl==null) {
      hsl = new double[3];
    }
    double max = (r >= g) ?
                 ( (r > b) ? r : b ) :
                 ( (g > b) ? g : b );

    double min = (r <= g) ?
                 ( (r < b) ? r : b ) :
                 ( (g < b) ? g : b );
    double hue;

    // Lightness is max + min - 1, in the range -1 to 1: black gives -1, white 1, and pure red 0.
    double lightness = (max + min - 1.0);
    hsl[2] = lightness;

    double d = max - min;
    // Grays have no hue or saturation, so both are reported as 0.
    if (d == 0) {
      hsl[1] = 0;
      hsl[0] = 0;
      return hsl;
    }

    if (lightness <= 0)
      hsl[1] = d / (max + min);
    else
      hsl[1] = d / (2.0 - (max + min));

    // Red wins a tie for max. Hue comes in 60-degree sectors; for example, blue (0,0,1) gives 4 *
    // 60 = 240.
    if (r == max)
      hue  = (g - b) / d;
    else if (g == max)
      hue = 2.0 + (b - r) / d;
    else
      hue = 4.0 + (r - g) / d;

    hue *= 60;

    // This keeps hue in [0, 360).
    if (hue < 0)
      hue += 360;
    hsl[0] = hue;

    return hsl;
  }

  public static int hslToRgbInt(double hue, double saturation, double lightness)
  {
    double[] rgb = hslToRgb(hue, saturation, lightness, null);
    // Adding 0.5 before truncation rounds to nearest, and the values are then clamped to 0 to 255.
    // The result has no alpha bits.
    int r = (int)(.5+rgb[0]*255);
    int g = (int)(.5+rgb[1]*255);
    int b = (int)(.5+rgb[2]*255);
    if(r<0) {
      r = 0;
    } else if(r>255) {
      r = 255;
    }
    if(g<0) {
      g = 0;
    } else if(g>255) {
      g = 255;
    }
    if(b<0) {
      b = 0;
    } else if(b>255) {
      b = 255;
    }
    return (r<<16) | (g<<8) | b;
  }

  /**
   * Take a HSL color value as input and return a double array
   * containing the equivalent RGB values.
   *
   * @param hue hue angle in degrees, where 0 is red
   * @param saturation 0.0 - 1.0
   * @param lightness -1.0 - 1.0
   * @param rgb double[3] preallocated array to contain RGB output, may be null.
   * @return rgb
   */
  public static double[] hslToRgb(double hue, double saturation, double lightness, double[] rgb)
  {
    if(rgb==null) {
      rgb = new double[3];
    }
    if(lightness<-1)
      lightness = -1;
    if(lightness>1)
      lightness = 1;
    if(saturation<0)
      saturation =  0;
    if(saturation>1)
      saturation =  1;

    // temp1: チャネルの最小値, temp2: チャネルの最大値
    double temp1, temp2;

    // Java % keeps the sign of x, so a negative hue needs 360 added.
    hue = floatMod(hue,360);
    if(hue < 0) hue = hue + 360;

    // For example, lightness 0 and saturation 1 give temp1 0 and temp2 1, the fully saturated hue.
    // Lightness -1 gives 0 and 0, which is black.
    if (lightness <= 0)
    {
      temp1 = (lightness + 1.0) / 2.0 * (1.0 - saturation);
      temp2 = lightness + 1.0 - temp1;
    }
    else
    {
      temp2 = (lightness + 1.0) / 2.0 * (1.0 - saturation) + saturation;
      temp1 = lightness + 1.0 - temp2;
    }

    // Red is sampled 120 degrees ahead and blue 120 behind. For hue 0, red lands at 120 (max),
    // green at 0 and blue at 240 (both min).
    rgb[0] = hueToChannel(hue + 120, temp1, temp2);
    rgb[1] = hueToChannel(hue, temp1, temp2);
    rgb[2] = hueToChannel(hue - 120, temp1, temp2);
    return rgb;
  }
    
   static double floatMod(double x, double y) {
      return x%y;
    }
    
  /**
   * The value rises over 0 to 60, holds max over 60 to 180, falls over 180 to 240, and is min
   * elsewhere.
   */
  static double hueToChannel(double thetaDeg, double minValue, double maxValue) {
    double theta = floatMod(thetaDeg,360);
    if(theta<0) {
      theta += 360.0;
    }
    if(theta<60.0) {
      return minValue + (maxValue-minValue)*theta/60.0;
    } else if(60.0<=theta && theta<180.0) {
      return maxValue;
    } else if(180.0<=theta && theta<240.0) {
      return minValue + (maxValue-minValue)*(240.0-theta)/60.0;
    } else {
      return minValue;
    }
  }

}
