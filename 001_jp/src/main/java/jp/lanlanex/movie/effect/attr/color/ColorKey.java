/*
 * Holds one color keyframe: a frame position, which getKey returns as its sort key, paired with a
 * color. It is stored as "color" and "pos" entries in an XML element. Copies get their own color
 * object built from the source color.
 */
package jp.lanlanex.movie.effect.attr.color;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.movie.effect.attr.KeyedItem;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ColorKey
  implements KeyedItem, Duplicable, XsSerializable
{
  LDColor color;
  int pos;

  public ColorKey()
  {}

  public ColorKey(int pos, LDColor color)
  {
    this.pos = pos;
    this.color = color;
  }

  public int getKey()
  {
    return pos;
  }

  public void read(XsReader reader, Element e)
    throws XmlSerializeException
  {
    // Reads the same two names that write stores, so one instance written and read back keeps its
    // position and color.
    color = (LDColor)reader.readObject(e, "color");

    this.pos = reader.readInt(e, "pos");
  }

  public void write(XsWriter reader, Element e)
  {
    reader.writeObject(e, "color", color);
    reader.writeInt(e, "pos", pos);
  }

  public Object duplicate()
  {
    // The copy starts empty and is filled by copyFrom, so it shares no color object with this key.
    ColorKey c = new ColorKey();
    c.copyFrom(this);
    return c;
  }


  public void copyFrom(Object source)
  {
    // A source that is not a ColorKey fails this cast with ClassCastException.
    ColorKey c = (ColorKey)source;
    // A new LDColor is built from the source color, so later edits to the copy's color leave the
    // source unchanged.
    color = new LDColor(c.color);

    this.pos = c.pos;
  }

  public LDColor getColor()
  {
    return color;
  }

  public void setColor(LDColor color)
  {
    this.color = color;
  }

  public void setKey(int i)
  {
    this.pos = i;
  }



    /** Duplicable: the value is a copy of this object (duplicate). */
    @Override
    public Object getValue() throws CloneException {
        return duplicate();
    }

    /** Duplicable: takes over the content of the given copy (copyFrom). */
    @Override
    public void setValue(Object value) throws CloneException {
        copyFrom(value);
    }
}
