package jp.lanlanex.graphics.colorpicker;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.util.MathUtil;

/**
 * HSL 色空間と RGB の相互変換を行うユーティリティ。
 * 明度は -1.0 〜 1.0 の範囲で表し、彩度は明度の絶対値に応じて縮めた値を用いる。
 */
public abstract class ColorSpaceConverter
{
  // アルファ値のスプライン補間テーブル
  private static double[] stops = { 0.0, .10,  .20, .40, .50, 1 };
  private static double[] alphas = { 1.0, .9, .5, .2, 0, 0 };
  private static double[] alphaTable = MathUtil.computeSpline(stops, alphas, null);
  
  public static LDColor hslToColor(int hueInt, double sat, double light) {
  	int rgbColorValue = hslToRgbInt(hueInt, sat, light);
    // hslToRgbInt leaves the alpha byte zero, so the OR makes the color fully opaque.
    return new LDColor(rgbColorValue | 0xff000000);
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

    double lightness = (max + min - 1.0);
    hsl[2] = lightness;

    double d = max - min;
    if (d == 0) {
      hsl[1] = 0;
      hsl[0] = 0;
      return hsl;
    }

    if (lightness <= 0) {
      hsl[1] = d / (max + min);
    } else {
      hsl[1] = d / (2.0 - (max + min));
    }

    if (r == max) {
      hue  = (g - b) / d;
    } else if (g == max) {
      hue = 2.0 + (b - r) / d;
    } else {
      hue = 4.0 + (r - g) / d;
    }

    hue *= 60;

    if (hue < 0)
      hue += 360;
    hsl[0] = hue;

    // 彩度を明度の絶対値に応じて縮める
    double l0= 1-(hsl[2]<0 ? -hsl[2] : hsl[2]);
    hsl[1] *= l0;

    return hsl;
  }


  public static int hslToRgbInt(double hueInt, double sat, double light)
  {
    // Rounds to nearest and clamps to 0 to 255, leaving the alpha byte zero.
    double[] rgb = hslToRgb(hueInt, sat, light, null);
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
   * @param hueInt hue angle in degrees, where 0 is red
   * @param sat 0.0 - 1.0
   * @param light -1.0 - 1.0
   * @param rgb double[3] preallocated array to contain RGB output, may be null.
   * @return rgb
   */
  public static double[] hslToRgb(double hueInt, double sat, double light, double[] rgb)
  {
    if(rgb==null) {
      rgb = new double[3];
    }

    // 彩度を明度の絶対値に応じて元に戻す
    double v = 1.0-(light<0 ? -light : light);
    double S = v==0 ? sat : sat/v;

    // temp1: チャネルの最小値, temp2: チャネルの最大値
    double temp1, temp2;
    // Clamping comes after the division. A light outside -1 to 1 makes v negative and, for
    // positive sat, S negative, which is then clamped to 0.
    if(light<-1)
      light =  -1;
    if(light>1)
      light =  1;

    if(S<0)
      S =  0;
    if(S>1)
      S =  1;


    // Java % keeps the sign of the dividend, so negative hues need 360 added.
    double h = floatMod(hueInt, 360);
    if(h < 0) h += 360;

    if (light <= 0)
    {
      temp1 = (light + 1.0) / 2.0 * (1.0 - S);
      temp2 = light + 1.0 - temp1;
    }
    else
    {
      temp2 = (light + 1.0) / 2.0 * (1.0 - S) + S;
      temp1 = light + 1.0 - temp2;
    }

    // Red is sampled 120 degrees ahead and blue 120 behind the hue.
    rgb[0] = hue(h+120, temp1, temp2);
    rgb[1] = hue(h,     temp1, temp2);
    rgb[2] = hue(h-120, temp1, temp2);
    return rgb;
  }
    
   static double floatMod(double x, double y) {
      return x%y;
    }
    

    /**
     * 色相 hhIn（度）に応じて lo 〜 hi の間のチャネル値を返す。
     */
  static double hue(double hhIn, double lo, double hi) {
    // Piecewise linear: rises over 0 to 60, holds hi over 60 to 180, falls over 180 to 240, and is
    // lo elsewhere.
    double hh = floatMod(hhIn,360);
    if(hh<0) {
      hh += 360.0;
    }
    if(hh<60.0) {
      return lo + (hi-lo)*hh/60.0;
    } else if(60.0<=hh && hh<180.0) {
      return hi;
    } else if(180.0<=hh && hh<240.0) {
      return lo + (hi-lo)*(240.0-hh)/60.0;
    } else {
      return lo;
    }
  }

  //---- 呼び出し側の別名 ----

  public static LDColor hsbToColor(int hueInt, double sat, double light) {
    return hslToColor(hueInt, sat, light);
  }

  public static int hsbToRgb(double hueInt, double sat, double light) {
    return hslToRgbInt(hueInt, sat, light);
  }

  public static double[] toHsl(LDColor c, double[] hsl) {
    return colorToHsl(c, hsl);
  }

  /**
   * The alpha byte is masked off; only the low 24 bits are used.
   */
  public static double[] convert(int rgb, double[] hsl) {
    return rgbToHsl((0xff & (rgb>>>16))/255.0, (0xff & (rgb>>>8))/255.0, (0xff & (rgb))/255.0, hsl);
  }

  /**
   * Euclidean distance between two component arrays of the same length.
   */
  public static double distance(double[] a, double[] b) {
    double sum = 0;
    for (int i = 0; i < a.length; i++) {
      double d = a[i] - b[i];
      sum += d * d;
    }
    return Math.sqrt(sum);
  }
}
