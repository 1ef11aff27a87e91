/*
 * Derives a hue, saturation and lightness shift from the group's first base color to this
 * convert's first target color, and expresses it as a 4x4 RGB matrix held in a direct float
 * buffer. getMatrixBuffer and getHsl both run updateMatrix first, and updateMatrix reads the bound
 * group, so bindGroup must come before either of them. onGroupChanged sets dirty so that the next
 * call recomputes. The shusen bounds are copied and serialized with the convert, and setKeepLine
 * maps older boolean data onto them.
 */
package jp.telvifen.cubism.ui.avatarColorSetting;

import com.jogamp.common.nio.Buffers;

import java.nio.FloatBuffer;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.jogl.GLMatrix;
import jp.lanlanex.graphics.colorpicker.ColorSpaceConverter;
import jp.lanlanex.graphics.geom.Vector3d;
import jp.lanlanex.xml.serialize.XsNotFoundException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ColorConvert_HSL extends ColorConvert {
   private static final long serialVersionUID = 1L;
   private static final Vector3d whiteNormal = (new Vector3d(1.0D, 1.0D, 1.0D)).normalize();
   private static final Vector3d whiteVector = new Vector3d(1.0D, 1.0D, 1.0D);
   private static final Vector3d redAxis = new Vector3d(1.0D, 0.0D, 0.0D);
   /**
    * hueAxis is perpendicular to both the grey diagonal and pure red, and hueAngle, set in the
    * static block, is the negated angle between them.
    */
   private static final Vector3d hueAxis = whiteVector.crossedWith(redAxis).normalizeOrZero();
   private static final double hueAngle;
   /**
    * hue holds the wrapped hue difference, saturation the ratio of target to base saturation (1
    * means unchanged), and lightness a signed shift where 0 means unchanged.
    */
   double hue;
   double saturation;
   double lightness;
   float shusenMin = 0.1F;
   float shusenMax = 0.5F;
   LDColor cachedTarget = null;
   LDColor cachedSource = null;
   private FloatBuffer matrixBuffer = null;
   float cachedShusenMin = -999.0F;
   float cachedShusenMax = -999.0F;
   boolean dirty = true;

   public ColorConvert_HSL() {
   }

   public ColorConvert_HSL(String convertName, String convertID, LDColor fromColor) {
      super(convertName, convertID, fromColor);
   }

   public ColorConvert_HSL(String convertName, String convertID, LDColor[] fromColors) {
      super(convertName, convertID, fromColors);
   }

   public static ColorConvert_HSL fromFirstColor(ColorConvert cc) {
      return new ColorConvert_HSL(cc.convertName, cc.convertID, new LDColor(cc.getTargetColors()[0]));
   }

   public static ColorConvert_HSL fromAllColors(ColorConvert cc) {
      return new ColorConvert_HSL(cc.convertName, cc.convertID, cc.getTargetColors());
   }

   public ColorConvert_HSL copyHsl() {
      ColorConvert_HSL copy = new ColorConvert_HSL();
      copy.copyFrom(this);
      return copy;
   }

   @Override
   public void copyFrom(Object original) {
      // Hue, saturation, lightness and the matrix are not copied; a new copy starts dirty and
      // computes them on first use.
      ColorConvert_HSL copy = (ColorConvert_HSL)original;
      super.copyFrom(original);
      this.shusenMin = copy.shusenMin;
      this.shusenMax = copy.shusenMax;
   }

   @Override
   public void onGroupChanged() {
      super.onGroupChanged();
      this.dirty = true;
   }

   // Recomputes the HSL shift matrix from the group's base color to the first target color
   private void updateMatrix() {
      LDColor[] translationKeys = this.group.getBaseColors();
      // A null or empty base color list falls back to LDColor.DEFAULT_BASE_COLOR.
      LDColor translationKey = translationKeys != null && translationKeys.length >= 1 ? translationKeys[0] : LDColor.DEFAULT_BASE_COLOR;
      LDColor fcolor = this.getTargetColors()[0];
      if (!this.dirty && this.matrixBuffer != null && fcolor.equals(this.cachedSource) && translationKey.equals(this.cachedTarget) && this.shusenMin == this.cachedShusenMin && this.shusenMax == this.cachedShusenMax) {
         return;
      }

      double[] srcHsl = ColorSpaceConverter.toHsl(translationKey, null);
      double[] dstHsl = ColorSpaceConverter.toHsl(fcolor, null);
      // The hue difference is truncated to an int and wrapped into -180..180. For example, base
      // hue 350 and target hue 10 give -340, which becomes 20.
      int dstH = (int)(dstHsl[0] - srcHsl[0]);

      while(dstH < -180) {
         dstH += 360;
      }

      while(dstH > 180) {
         dstH -= 360;
      }

      // A grey base color (saturation 0) keeps the saturation ratio at 1.
      double dstS = srcHsl[1] > 0.0D ? 100.0D * (dstHsl[1] / srcHsl[1]) : 100.0D;
      double dstL = dstHsl[2];
      double srcL = srcHsl[2];
      double lDiff;
      // Lightness becomes the fraction of the way toward white or black. Base 0.5 and target 0.75
      // give 100 × (1 − 0.25/0.5) = 50, stored as about 0.5. Base 0.5 and target 0.2 give −100 ×
      // (1 − 1.2/1.5) = −20, stored as about −0.2.
      if (dstL > srcL) {
         lDiff = (1.0D - dstL) / (1.0D - srcL);
         lDiff = 100.0D * (1.0D - lDiff);
      } else {
         lDiff = (dstL + 1.0D) / (srcL + 1.0D);
         lDiff = -100.0D * (1.0D - lDiff);
      }

      this.hue = dstH;
      this.saturation = 0.01D * dstS;
      this.lightness = lDiff * 0.009999999776482582D;
      GLMatrix m = buildMatrix(this.hue, this.saturation, this.lightness);
      float[] f16 = new float[16];
      m.copyTo(f16);
      this.matrixBuffer = Buffers.newDirectFloatBuffer(f16);
      this.cachedTarget = translationKey;
      this.cachedSource = fcolor;
      this.dirty = false;
   }

   /**
    * Rotates about the grey diagonal by h degrees. It then scales by s between a rotation by
    * hueAngle about hueAxis and the opposite rotation, so the scale acts in that rotated frame and
    * leaves its x axis unchanged. Last, l moves colors toward white or black.
    */
   public static GLMatrix buildMatrix(double h, double s, double l) {
      GLMatrix m = new GLMatrix();
      m.rotate(h, whiteNormal);
      m.rotate(hueAngle * 180.0D / 3.141592653589793D, hueAxis);
      m.scale(1.0D, s, s);
      m.rotate(-hueAngle * 180.0D / 3.141592653589793D, hueAxis);
      double scale;
      if (l > 0.0D) {
         // Brighten by scaling toward white
         scale = 1.0D - l;
         m.translate(1.0D, 1.0D, 1.0D);
         m.scale(scale, scale, scale);
         m.translate(-1.0D, -1.0D, -1.0D);
      } else {
         // Darkening scales every channel toward black, so l = −0.2 keeps 80%.
         scale = 1.0D + l;
         m.scale(scale, scale, scale);
      }

      return m;
   }

   public FloatBuffer getMatrixBuffer() {
      this.updateMatrix();
      return this.matrixBuffer;
   }

   public double[] getHsl(double[] dst) {
      this.updateMatrix();
      if (dst == null) {
         dst = new double[3];
      }

      dst[0] = this.hue;
      dst[1] = this.saturation;
      dst[2] = this.lightness;
      return dst;
   }

   /**
    * keepLine is derived as shusenMax > 0, which is why setKeepLine(false) stores -1 for both
    * bounds.
    */
   private boolean isKeepLine() {
      if (this.shusenMax > 0.0F) {
         return true;
      } else {
         return false;
      }
   }

   private void setKeepLine(boolean keep) {
      if (keep) {
         this.shusenMin = 0.1F;
         this.shusenMax = 0.5F;
      } else {
         this.shusenMin = -1.0F;
         this.shusenMax = -1.0F;
      }

   }

   public float getShusenMin() {
      return this.shusenMin;
   }

   public float getShusenMax() {
      return this.shusenMax;
   }

   @Override
   public void write(XsWriter writer, Element xelem) {
      // The base fields go into a nested super element, and this element carries its own version.
      super.write(writer, writer.addSuper(xelem));
      writer.writeVersion(xelem, 1002);
      writer.writeBoolean(xelem, "keepLine", this.isKeepLine());
      writer.writeFloat(xelem, "shusenMin", this.shusenMin);
      writer.writeFloat(xelem, "shusenMax", this.shusenMax);
   }

   @Override
   public void read(XsReader reader, Element xelem) throws XsNotFoundException {
      super.read(reader, reader.getSuperElement(xelem));
      int version = reader.readVersion(xelem);
      // Version 1002 reads the bounds directly. Version 1001 has only the keepLine flag, which
      // setKeepLine maps onto the bounds. Older data keeps the defaults 0.1 and 0.5.
      if (version >= 1002) {
         this.shusenMin = reader.readFloat(xelem, "shusenMin");
         this.shusenMax = reader.readFloat(xelem, "shusenMax");
      } else if (version >= 1001) {
         this.setKeepLine(reader.readBoolean(xelem, "keepLine"));
      }

   }

   @Override
   public Object getValue() {
      return this.copyHsl();
   }

   @Override
   public ColorConvert copy() {
      return this.copyHsl();
   }

   static {
      hueAngle = -whiteVector.angleTo(redAxis);
   }
}
