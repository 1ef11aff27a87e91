/*
 * Identifies one LZW table entry for hashing. It is either a run of bytes in the encoder's
 * indexData (start and a positive length), a single code held in start (length -1), or a marker
 * (length -2 or -3). equals and hashCode look only at the kind, the length and the byte values, so
 * equal runs at different offsets match.
 */
package jp.lanlanex.graphics.gif.encoder;

class ByteSpan
{
  public ByteSpan(LzwEncoder data, int start, int count)
  {
    this.data = data;
    this.start = start;
    length = count;
  }

  public ByteSpan(LzwEncoder data, int start)
  {
    this.data = data;
    this.start = start;
    length = -1;
  }

  public String toText()
  {
    if (length == -3)
      return "<EOI>";
    if (length == -2)
      return "<CC>";
    if (length == -1)
      return "" + start;
    String s = "" + (data.indexData[start] & 255);
    for (int i = 1; i < length; i++)
      s = s + " , " + (data.indexData[start + i] & 255);

    return s;
  }

  public boolean isScalar()
  {
    if ((length == 1) || (length == -1))
      return true;
    return false;
  }

  public int value()
  {
    if (length == 1)
      return data.indexData[start] & 255;
    if (length == -1)
      return start;
    throw new RuntimeException("Illegal State : ");
  }

  public boolean equals(Object o)
  {
    ByteSpan t = this;
    ByteSpan mn = (ByteSpan)o;
    boolean s = t.isScalar();
    boolean w = mn.isScalar();

    if ((!s) && (!w))
    {
      if (t.length != mn.length)
        return false;

      for (int i = 0; i < length; i++)
        if (data.indexData[(start + i)] != data.indexData[(mn.start + i)])
          return false;

      return true;
    }

    // A one-byte run holding 7 and a length -1 span with start 7 are both scalar and compare
    // equal.
    if ((s) && (w)) {
      if (t.value() == mn.value())
        return true;
    }

    return false;
  }

  public int keyCode()
  {
    try
    {
      if (length == 1)
        return (data.indexData[start] & 255);
      if (length == -1)
        return start;
      if (length < 0)
        return length;
      // Run 5, 9, 7 gives (3<<16) + (5<<8) + 7 = 197895; runs sharing length, first byte and last
      // byte share a key, and equals tells them apart.
      return (length << 16) + ((data.indexData[start] & 255) << 8) + (data.indexData[(start + length - 1)] & 255);
    }
    catch (RuntimeException e)
    {
      System.out.println("start " + start + " / " + length);
      throw e;
    }
  }

  public int hashCode()
  {
    return keyCode();
  }

  final LzwEncoder data;
  int start;
  int length;
}
