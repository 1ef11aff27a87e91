/*
 * Keeps a fixed list of target colors with no derived render state, and adds only its own layer to
 * serialization and to copies that keep the type.
 */
package jp.telvifen.cubism.ui.avatarColorSetting;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.xml.serialize.XsNotFoundException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ColorConvert_SpecificColor extends ColorConvert {
   private static final long serialVersionUID = 1L;

   public ColorConvert_SpecificColor() {
   }

   public ColorConvert_SpecificColor(String convertName, String convertID, LDColor[] fromColors) {
      super(convertName, convertID, fromColors);
   }

   /**
    * Builds an unbound convert of this type with the name, ID and target colors of cc.
    */
   public static ColorConvert_SpecificColor fromConvert(ColorConvert cc) {
      return new ColorConvert_SpecificColor(cc.convertName, cc.convertID, cc.getTargetColors());
   }

   public ColorConvert_SpecificColor copySpecificColor() {
      ColorConvert_SpecificColor copy = new ColorConvert_SpecificColor();
      copy.copyFrom(this);
      return copy;
   }

   @Override
   public void copyFrom(Object original) {
      super.copyFrom((ColorConvert_SpecificColor)original);
   }

   @Override
   public void write(XsWriter writer, Element xelem) {
      super.write(writer, writer.addSuper(xelem));
      // The version is written on this element, but read ignores it and reads only the nested base
      // fields.
      writer.writeVersion(xelem, 1002);
   }

   @Override
   public void read(XsReader reader, Element xelem) throws XsNotFoundException {
      super.read(reader, reader.getSuperElement(xelem));
   }

   @Override
   public Object getValue() {
      return this.copySpecificColor();
   }

   @Override
   public ColorConvert copy() {
      // copy and getValue both return this type, so duplicates keep the kind of convert.
      return this.copySpecificColor();
   }
}
