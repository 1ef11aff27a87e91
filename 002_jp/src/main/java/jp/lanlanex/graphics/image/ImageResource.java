/*
 * Keeps a BufferedImage and persists it together with its color type. write records getType under
 * the key type and the image under the key image. read restores both and converts the image when
 * its type differs from the recorded one, so a loaded resource has the type it was saved with.
 */
package jp.lanlanex.graphics.image;

import java.awt.image.BufferedImage;

import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * イメージのデータ
 *
 */
public class ImageResource implements XmlSerializable
  {
  /** 原画像 */
  BufferedImage image;

  /**
   *  編集されたか。通称「汚れた」.
   **/
  boolean dirty =false;

  //-----------------------------------------------------------
  // 永続化

  /* (非 Javadoc)
   * @see jp.lanlanex.xml.serialize.XmlSerializable#read(jp.lanlanex.xml.serialize.XmlReader, org.jdom.Element)
   */
  public void read(XmlReader reader, Element element) throws XmlSerializeException
    {
    // カラータイプを得る
    int type = reader.readInt(element ,"type");

    //
    this.image = (BufferedImage)reader.readObject(element ,"image");

    // 指定したカラータイプに変換
    if(image.getType() != type) {
      // When the types already match, the restored object is kept as is and no conversion is done.
      this.image = ImageUtil.convertType(image, type);
      }
    }

  /* (非 Javadoc)
   * @see jp.lanlanex.xml.serialize.XmlSerializable#write(jp.lanlanex.xml.serialize.XsWriter, org.jdom.Element)
   */
  public void write(XsWriter writer ,Element element) throws XmlSerializeException
    {
    // カラータイプ
    writer.writeInt(element ,"type" ,image.getType());

    // データ
    writer.writeObject(element ,"image" ,image);
    }
  }
