/*
 * Converts 8-bit sRGB to CIE XYZ and then to CIE L*a*b*, with XYZ on a 0..100 scale and a D50
 * white point. rgbToLab reuses one array for both steps.
 */
package jp.lanlanex.graphics.color;

public class ColorSpaceConverter
{
  public static double[] rgbToLab(int r, int g, int b, double[] lab)
  {
    if(lab==null) lab = new double[3];
    rgbToXyz(r, g, b, lab);
    // xyzToLab reads all of xyz before writing lab, so the same array can be passed as both
    // arguments.
    xyzToLab(lab, lab);
    return lab;
  }

  public static double[] rgbToXyz(int r, int g, int b, double[] xyz)
  {
    if (xyz==null) {
      xyz = new double[3];
    }
    double var_R = (r / 255.0);
    double var_G = (g / 255.0);
    double var_B = (b / 255.0);

    // Undoes the sRGB gamma: values up to 0.04045 lie on the linear segment, and above that the
    // power curve applies.
    if (var_R > 0.04045) {
      var_R = Math.pow((var_R + 0.055) / 1.055 , 2.4);
    } else {
      var_R = var_R / 12.92;
    }
    if (var_G > 0.04045) {
      var_G = Math.pow((var_G + 0.055) / 1.055 , 2.4);
    } else {
      var_G = var_G / 12.92;
    }
    if (var_B > 0.04045) {
      var_B = Math.pow((var_B + 0.055) / 1.055 , 2.4);
    } else {
      var_B = var_B / 12.92;
    }

    var_R = var_R * 100;
    var_G = var_G * 100;
    var_B = var_B * 100;

    // 線形 RGB から XYZ への変換
    xyz[0] = 0.4360747*var_R + 0.3850649*var_G + 0.1430804*var_B;
    xyz[1] = 0.2225045*var_R + 0.7168786*var_G + 0.0606169*var_B;
    xyz[2] = 0.0139322*var_R + 0.0971045*var_G + 0.7141733*var_B;

    return xyz;
  }

  public static double[] xyzToLab(double[] xyz, double[] lab)
  {
    if (lab==null) {
      lab = new double[3];
    }
    double eps = .008856;
    double ref_X =  .96422; // 白色点
    double ref_Y = 1.00000; // 白色点
    double ref_Z =  .82521; // 白色点

    double var_X = xyz[0] / (ref_X*100);
    double var_Y = xyz[1] / (ref_Y*100);
    double var_Z = xyz[2] / (ref_Z*100);

    double var_First_X;
    double var_First_Y;
    double var_First_Z;

    // Below eps a line replaces the cube root, so black gives 16/116 here and L = 0.
    if ( var_X > eps ) {
      var_First_X = Math.pow(var_X, 1.0/3.0 );
    } else {
      var_First_X = 7.787*var_X + 16.0/116.0;
    }
    if ( var_Y > eps ) {
      var_First_Y = Math.pow(var_Y, 1.0/3.0 );
    } else {
      var_First_Y = 7.787*var_Y + 16.0/116.0;
    }
    if ( var_Z > eps ) {
      var_First_Z = Math.pow(var_Z, 1.0/3.0 );
    } else {
      var_First_Z = 7.787*var_Z + 16.0/116.0;
    }

    // 各色の範囲
    // L = PCS の明るさ値
    // a = 赤/緑座標 ( マイナス値は緑に対応し、プラス値は赤に対応する )
    // b = 黄/青座標 ( マイナス値は青に対応し、プラス値は黄に対応する )
    lab[0] = ( 116.0 * var_First_Y ) - 16;
    lab[1] = 500 * (var_First_X - var_First_Y);
    lab[2] = 200 * (var_First_Y - var_First_Z);

    return lab;
  }
}
