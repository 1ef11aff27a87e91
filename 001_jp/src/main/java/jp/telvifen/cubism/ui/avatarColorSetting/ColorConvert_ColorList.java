/*
 * Turns the target colors into a 256-texel lookup texture. Each base color of the bound group
 * becomes a brightness key, and texels blend between consecutive targets, from white at full
 * brightness down to black at zero. getLUTTextureName is the entry point: it rebuilds and uploads
 * the table only when dirty is set or a different GL2 is passed. remap resizes a convert from one
 * group to another.
 */
package jp.telvifen.cubism.ui.avatarColorSetting;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.TextureData;
import com.jogamp.opengl.util.texture.awt.AWTTextureIO;

import java.awt.image.BufferedImage;
import java.nio.IntBuffer;

import javax.media.opengl.GL2;

import jp.telvifen.cubism.ui.avatarColorSetting.util.ColorListUtils;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.jogl.JoglUtil;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.xml.serialize.XsNotFoundException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ColorConvert_ColorList extends ColorConvert {
   private static final long serialVersionUID = 1L;
   /**
    * Texture name from the last successful upload, tied to the GL2 stored in gl.
    */
   private int lutTextureName = -1;
   private GL2 gl = null;
   private boolean dirty = true;
   /**
    * One ARGB pixel per brightness step from 0 to 255.
    */
   private BufferedImage lutImage = new BufferedImage(256, 1, BufferedImage.TYPE_INT_ARGB);
   private Texture lutTexture = null;
   private TextureData textureData = null;
   private IntBuffer lutBuffer = null;

   public ColorConvert_ColorList() {
   }

   public ColorConvert_ColorList(String convertName, String convertID, LDColor[] colorList) {
      super(convertName, convertID, colorList);
   }

   /**
    * Returns a new, unbound list convert whose targets line up with toGroup's base colors. When
    * both groups have the same number of base colors, the targets are kept by position.
    */
   public static ColorConvert_ColorList remap(ColorConvert cc, ColorGroup fromGroup, ColorGroup toGroup) {
      LDColor[] fromBaseColors = fromGroup.getBaseColors();
      LDColor[] toBaseColors = toGroup.getBaseColors();
      LDColor[] fromTargetColors = cc.getTargetColors();
      int toCount = toBaseColors.length;
      LDColor[] toTargetColors;
      int i;
      if (fromBaseColors.length != toCount) {
         int[] mapIndices = new int[toCount];

         for(i = 0; i < toCount; ++i) {
            // A base color missing from fromGroup, or one whose index lies past the old target
            // list, leaves its slot null.
            mapIndices[i] = indexOfColor(fromBaseColors, toBaseColors[i]);
         }

         toTargetColors = new LDColor[toCount];

         for(i = 0; i < toCount; ++i) {
            if (mapIndices[i] >= 0 && mapIndices[i] < fromTargetColors.length) {
               toTargetColors[i] = fromTargetColors[mapIndices[i]];
            }
         }

         // Fill unmapped entries by interpolating between the neighbouring known colors
         for(i = 0; i < toCount; ++i) {
            if (toTargetColors[i] == null) {
               LDColor prevColor = i == 0 ? LDColor.WHITE : toTargetColors[i - 1];
               int nextPos = -1;

               int nextIndex;
               for(nextIndex = i + 1; nextIndex < toCount; ++nextIndex) {
                  if (toTargetColors[nextIndex] != null) {
                     nextPos = nextIndex;
                     break;
                  }
               }

               LDColor nextColor = nextPos == -1 ? LDColor.BLACK : toTargetColors[nextPos];
               if (nextPos == -1) {
                  nextPos = toTargetColors.length;
               }

               // The ratio spreads gaps evenly. With 4 slots and known colors at 0 and 3, slot 1
               // gets ratio 1/(3-0) from slot 0, then slot 2 gets 1/(3-1) from the freshly filled
               // slot 1. A gap at the start uses white as its previous color, and a gap with
               // nothing known after it runs toward black placed one past the end.
               double ratio = 1.0 / (double)(nextPos - (i - 1));
               toTargetColors[i] = ColorInterpolator.interpolate(prevColor, nextColor, ratio);
            }
         }
      } else {
         toTargetColors = fromTargetColors;
      }

      return new ColorConvert_ColorList(cc.convertName, cc.convertID, toTargetColors);
   }

   private static int indexOfColor(LDColor[] colors, LDColor target) {
      for(int i = 0; i < colors.length; ++i) {
         if (colors[i].equals(target)) {
            return i;
         }
      }

      return -1;
   }

   public ColorConvert_ColorList copyColorList() {
      ColorConvert_ColorList copy = new ColorConvert_ColorList();
      copy.copyFrom(this);
      return copy;
   }

   @Override
   public void copyFrom(Object original) {
      super.copyFrom((ColorConvert_ColorList)original);
      // Forces the next getLUTTextureName call to rebuild the table from the copied colors.
      this.dirty = true;
   }

   @Override
   public void bindGroup(ColorGroup colorGroup) {
      super.bindGroup(colorGroup);
      colorGroup.getBaseColors();
   }

   @Override
   public void write(XsWriter writer, Element xelem) {
      super.write(writer, writer.addSuper(xelem));
   }

   @Override
   public void read(XsReader reader, Element xelem) throws XsNotFoundException {
      super.read(reader, reader.getSuperElement(xelem));
   }

   @Override
   public void onGroupChanged() {
      super.onGroupChanged();
      this.dirty = true;
   }

   /**
    * Returns 0 without touching GL when no group is bound. It also returns 0 on a length mismatch,
    * except in developer mode, where it throws. A rebuild leaves the texture enabled and bound on
    * gl.
    */
   public int getLUTTextureName(GL2 gl) {
      if (gl == this.gl && !this.dirty) {
         return this.lutTextureName;
      } else {
         if (this.group == null) {
            if (DebugUtil.isDeveloperMode()) {
               System.err.printf("group is null :: getLUTTextureName()\t\t\t\t\t@@ColorConvert_ColorList\n");
            }

            return 0;
         } else {
            LDColor[] translationKeys = this.group.getBaseColors();
            LDColor[] lutColors = this.getTargetColors();
            if (translationKeys.length != lutColors.length) {
               if (DebugUtil.isDeveloperMode()) {
                  throw new RuntimeException("Illegal state :_ not same length");
               } else {
                  return 0;
               }
            } else {
               int[] buf = ImageUtil.toIntArray(this.lutImage);
               this.computeLut(translationKeys, lutColors, buf);
               this.uploadLut(gl, buf);
               this.lutTextureName = this.lutTexture.getTextureObject(gl);
               this.dirty = false;
               this.gl = gl;
               return this.lutTextureName;
            }
         }
      }
   }

   // Fills the 256-entry lookup table from brightest to darkest, blending between key colors
   private void computeLut(LDColor[] translationKeys, LDColor[] lutColors, int[] buf) {
      int i;
      float[] translationKeyss = new float[translationKeys.length];

      for(i = 0; i < translationKeyss.length; ++i) {
         translationKeyss[i] = ColorListUtils.brightness(translationKeys[i]);
      }

      i = 0;
      // The walk starts on a segment from an implicit white key at brightness 1.0 toward the first
      // key. After the last key, the segment ends at black at 0.
      float currentTranslationKey = 1.0F;
      LDColor current = LDColor.WHITE;
      float nextTranslationKey = translationKeyss[0];
      LDColor next = lutColors[0];

      for(int index = 255; index >= 0; --index) {
         float v = (float)index / 255.0F;
         // Falling below the next key moves the segment down by at most one key per step. Example
         // with one key of brightness 0.5 and a red target: index 255 is white, index 191 (v about
         // 0.749) is about halfway to red, index 127 (v about 0.498) starts the red-to-black
         // segment at ratio about 0.004, and index 0 is black.
         if (v < nextTranslationKey) {
            ++i;
            currentTranslationKey = nextTranslationKey;
            current = next;
            if (i < translationKeyss.length) {
               nextTranslationKey = translationKeyss[i];
            } else {
               nextTranslationKey = 0.0F;
            }

            if (i < translationKeyss.length) {
               next = lutColors[i];
            } else {
               next = LDColor.BLACK;
            }
         }

         double ratio;
         // Equal keys would divide by zero, so the start color of the segment is used as is.
         if (currentTranslationKey == nextTranslationKey) {
            ratio = 0.0;
         } else {
            ratio = (double)(currentTranslationKey - v) / (double)(currentTranslationKey - nextTranslationKey);
         }

         // The OR sets the alpha byte to 255, so every texel is opaque.
         int argb = blendArgb(current.getRGB(), next.getRGB(), ratio) | -16777216;
         buf[index] = argb;
      }

   }

   /**
    * Blends each 8-bit channel linearly and truncates the result. A ratio at or below 0 returns a,
    * and one at or above 1 returns b. Example: opaque white and black at 0.25 give 191 per color
    * channel (255 × 0.75).
    */
   public static int blendArgb(int a, int b, double ratio) {
      if (ratio <= 0.0) {
         return a;
      } else if (ratio >= 1.0) {
         return b;
      } else {
         int dstA = (int)((double)(a >>> 24 & 255) * (1.0 - ratio) + (double)(b >>> 24 & 255) * ratio);
         int dstR = (int)((double)(a >>> 16 & 255) * (1.0 - ratio) + (double)(b >>> 16 & 255) * ratio);
         int dstG = (int)((double)(a >>> 8 & 255) * (1.0 - ratio) + (double)(b >>> 8 & 255) * ratio);
         int dstB = (int)((double)(a & 255) * (1.0 - ratio) + (double)(b & 255) * ratio);
         return MathUtil.clamp(dstA, 0, 255) << 24 | MathUtil.clamp(dstR, 0, 255) << 16 | MathUtil.clamp(dstG, 0, 255) << 8 | MathUtil.clamp(dstB, 0, 255);
      }
   }

   /**
    * The first call builds the TextureData from lutImage; later calls refill the direct buffer,
    * rewind it and hand it to the TextureData. A new Texture is made for a first upload or a
    * changed GL2, otherwise the existing one is updated.
    */
   private void uploadLut(GL2 gl, int[] lutImageBuf) {
      if (this.textureData == null) {
         this.textureData = AWTTextureIO.newTextureData(JoglUtil.getProfile(), this.lutImage, false);
         this.lutBuffer = Buffers.newDirectIntBuffer(lutImageBuf);
      } else {
         this.lutBuffer.clear();
         this.lutBuffer.put(lutImageBuf);
         this.lutBuffer.position(0);
         this.textureData.setBuffer(this.lutBuffer);
      }

      if (this.lutTexture == null || gl != this.gl) {
         this.lutTexture = AWTTextureIO.newTexture(gl, this.textureData);
      } else {
         this.lutTexture.updateImage(gl, this.textureData);
      }

      this.lutTexture.enable(gl);
      this.lutTexture.bind(gl);
   }

   @Override
   public Object getValue() {
      return this.copyColorList();
   }

   @Override
   public ColorConvert copy() {
      return this.copyColorList();
   }
}
