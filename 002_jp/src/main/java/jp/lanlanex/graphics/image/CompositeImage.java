/*
 * Holds a source image, a mask image with an offset and a negative flag, and persists them through
 * XmlReader and XsWriter. read and write use the same four keys, so a key changed in one must also
 * be changed in the other.
 */
package jp.lanlanex.graphics.image;

import jp.telvifen.type_editor.UndoableIntPoint;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 2つのイメージを合成するImage
 *
 */
public class CompositeImage implements IImage
  {
  // データ
  // 元画像
  ImageResource srcImage;

  // マスク画像
  ImageResource maskImage;
  UndoableIntPoint maskOffset = new UndoableIntPoint();

  // ネガ、ポジ
  boolean negative = false;

  //----------
  // 非永続

  // 存在
  transient boolean loaded  = true;

  public void read(XmlReader reader, Element element) throws XmlSerializeException
    {
    this.srcImage = (ImageResource)reader.readObject(element ,"srcImage");
    this.maskImage = (ImageResource)reader.readObject(element ,"maskImage");
    // Stored under isNega rather than the field name; write uses the same key.
    this.negative = reader.readBoolean(element ,"isNega");
    this.maskOffset = (UndoableIntPoint)reader.readObject(element ,"maskOffset");
    // loaded is transient, so it is never written; it is set again after each read.
    this.loaded = true;
    }

  public void write(XsWriter writer, Element element) throws XmlSerializeException
    {
    writer.writeObject(element ,"srcImage" ,srcImage);
    writer.writeObject(element ,"maskImage" ,maskImage);
    writer.writeBoolean(element ,"isNega" , negative);
    writer.writeObject(element ,"maskOffset" ,maskOffset);
    }
  }
