/*
 * Describes a color conversion as a name, an ID and a list of target colors, one for each base
 * color of the ColorGroup it is bound to. bindGroup pads the target list to the group's size and
 * then calls the onGroupChanged hook, which subclasses override to mark their cached render data
 * stale. copyFrom and copy duplicate the name, ID and targets but not the bound group, so a copy
 * needs bindGroup again before any use that depends on the group. write and read store the fields
 * under version 1002 and still accept the single-color layout of version 1001.
 */
package jp.telvifen.cubism.ui.avatarColorSetting;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.xml.serialize.XsNotFoundException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ColorConvert implements Duplicable, XsSerializable {
   private static final long serialVersionUID = 1L;
   protected String convertName;
   protected String convertID;
   /**
    * Starts as a single white target, and read keeps this default for data older than version
    * 1001.
    */
   protected LDColor[] targetColors = new LDColor[]{LDColor.WHITE};
   protected ColorGroup group;

   public ColorConvert() {
   }

   public ColorConvert(String convertName, String convertID, LDColor targetColor) {
      this(convertName, convertID, new LDColor[]{targetColor});
   }

   public ColorConvert(String convertName, String convertID, LDColor[] targetColors) {
      this.convertName = convertName;
      this.convertID = convertID;
      this.targetColors = (LDColor[])ArrayUtil.copyObjectArray(targetColors);
   }

   public void bindGroup(ColorGroup colorGroup) {
      this.group = colorGroup;
      LDColor[] baseColors = colorGroup.getBaseColors();
      // Grow the target list so that every base color of the group has a target
      if (this.targetColors.length < baseColors.length) {
         // New slots start as copies of the base color at the same index: 1 target and 3 base
         // colors gives the old target plus copies of base colors 1 and 2. A longer target list is
         // never shortened.
         int necessaryCount = this.targetColors.length;
         this.targetColors = (LDColor[])ArrayUtil.resizeArray(this.targetColors, baseColors.length);

         for(int i = necessaryCount; i < baseColors.length; ++i) {
            this.targetColors[i] = new LDColor(baseColors[i]);
         }
      }

      this.onGroupChanged();
   }

   @Override
   public String toString() {
      return this.convertID;
   }

   public ColorConvert copy() {
      ColorConvert copy = new ColorConvert();
      copy.copyFrom(this);
      return copy;
   }

   @Override
   public void setValue(Object obj) { copyFrom(obj); }

   /**
    * The group reference is not copied, and subclasses extend this method to copy or reset their
    * own state.
    */
   public void copyFrom(Object original) {
      ColorConvert orig = (ColorConvert)original;
      this.convertName = orig.convertName;
      this.convertID = orig.convertID;
      this.targetColors = (LDColor[])ArrayUtil.copyObjectArray(orig.targetColors);
   }

   public void onGroupChanged() {
   }

   public String getConvertName() {
      return this.convertName;
   }

   public void setConvertName(String name) {
      this.convertName = name;
   }

   public String getConvertID() {
      return this.convertID;
   }

   public void setConvertID(String convertID) {
      this.convertID = convertID;
   }

   /**
    * Returns the internal array itself, so changing its elements changes this convert.
    */
   public LDColor[] getTargetColors() {
      return this.targetColors;
   }

   @Override
   public void write(XsWriter writer, Element xelem) {
      writer.writeVersion(xelem, 1002);
      writer.writeObject(xelem, "convertName", this.convertName);
      writer.writeObject(xelem, "convertID", this.convertID);
      writer.writeObject(xelem, "targetColors", this.targetColors);
   }

   @Override
   public void read(XsReader reader, Element xelem) throws XsNotFoundException {
      int version = reader.readVersion(xelem);
      this.convertName = (String)reader.readObject(xelem, "convertName");
      this.convertID = (String)reader.readObject(xelem, "convertID");
      if (version >= 1001) {
         // Version 1001 stored a single target color
         if (1001 <= version && version < 1002) {
            LDColor color = (LDColor)reader.readObject(xelem, "targetColor");
            this.targetColors = new LDColor[]{color};
         } else {
            this.targetColors = (LDColor[])reader.readObject(xelem, "targetColors");
         }
      }

   }

   @Override
   public Object getValue() {
      return this.copy();
   }
}
