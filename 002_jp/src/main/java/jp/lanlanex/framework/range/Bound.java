/*
 * Wraps one double as a range boundary that can be compared, duplicated and stored as XML.
 * Equality, hashing, ordering and serialization all look only at that value, so two Bounds at the
 * same position are interchangeable. getType returns 7 and write stores 7, while read restores
 * only the value. A static label table, reached by index through getLabel, is built once when the
 * class loads.
 */
package jp.lanlanex.framework.range;

import a.CoreStrings;

import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 不連続な定義域を扱うためのクラスです。
 */
public class Bound implements Comparable, XsSerializable, Duplicable
{
    /**
     * Entry 0 is a literal and entries 1 to 7 come from CoreStrings.lookup at class load; getLabel
     * with an index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] labels;

    static
    {
        labels = new String[] {
                        "[  ]",
                        CoreStrings.lookup("CORE-0116"),
                        CoreStrings.lookup("CORE-0117"),
                        CoreStrings.lookup("CORE-0118"),
                        CoreStrings.lookup("CORE-0119"),
                        CoreStrings.lookup("CORE-0120"),
                        CoreStrings.lookup("CORE-0121"),
                        CoreStrings.lookup("CORE-0122")
        };
    }

    private static final int[] deltas;

    static
    {
        deltas = new int[] {
                        0, 0, 0, -1, 1, 0, 0, 0
        };
    }

    /**
     * The only instance state; equals, hashCode, compareTo, toString and both XML methods all work
     * on it.
     */
    double value;
    public double getDoubleValue()
    {
        return this.value;
    }

    public boolean isClosed()
    {
        return true;
    }

    public boolean isFinite()
    {
        return true;
    }

    public Bound()
    {
        this.value = 0;
    }

    public Bound(double value)
    {
        this.value = value;
    }

    public Bound(double value, int type)
    {
        this.value = value;
    }

    // Duplicable
    public Object getValue() throws CloneException
    {
        // Duplicates by creating a fresh Bound and copying the value into it through setValue, so
        // the copy shares no state with this one.
        Bound ret = new Bound();
        ret.setValue(this);
        return ret;
    }

    public void setValue(Object value) throws CloneException
    {
        // Passing anything other than a Bound throws ClassCastException from this cast.
        Bound param = (Bound)value;
        this.value = param.value;
    }

    // Object

    public String toString()
    {
        // Whole numbers use the padded integer format, so 3.0 prints as " [  3 ]" and -12.0 as "
        // [-12 ]".
        if (MathUtil.isInteger(value))
        {
            return String.format(" [% 3d ]", (int)this.value);
        }
        else
        {
            return new StringBuilder("[ ").append(PathTemplate.formatNumber(value, 8)).append(" ]").toString();
        }
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof Bound))
        {
            return false;
        }
        Bound that = (Bound)obj;
        if (this.value != that.value)
        {
            return false;
        }
        return true;
    }

    public int hashCode()
    {
        // 0.0 and -0.0 are equal under equals, so they share one hash.
        long bits = Double.doubleToLongBits(value == 0.0 ? 0.0 : value);
        // Folds the 64 bits into an int the same way Double.hashCode does.
        return (int)(bits ^ (bits >>> 32));
    }

    public int getType()
    {
        return 7;
    }

    // Comparable
    public int compareTo(Object obj)
    {
        if (!(obj instanceof Bound))
        {
            return 0;
        }
        Bound that = (Bound)obj;
        // Orders by value alone, so two Bounds that are equal also compare as 0.
        if (this.value < that.value)
        {
            return -1;
        }
        if (this.value > that.value)
        {
            return +1;
        }
        return 0;
    }

    public static String getLabel(int index)
    {
        return labels[index];
    }

    // XsSerializable
    public void read(XsReader reader, Element element) throws XmlSerializeException
    {
        // Only the value attribute is read; the type attribute that write stores is not consulted.
        value = reader.readDouble(element, "value");
    }

    public void write(XsWriter writer, Element element) throws XmlSerializeException
    {
        writer.writeDouble(element, "value", this.value);
        writer.writeInt(element, "type", 7);
    }

}
