/*
 * Holds a boundary value together with a type index, defaulting to 7, and compares, duplicates and
 * serializes both. The type selects an entry of the labels table, which prefixes toString, and an
 * entry of the deltas table, which breaks ties in compareTo when values are equal. Equality and
 * hashing use value and type together. A type outside 0 to 7 makes toString and compareTo throw
 * ArrayIndexOutOfBoundsException.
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

public class Bound_old implements Comparable, XsSerializable, Duplicable
{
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

    /**
     * Tie-break weights by type: at equal values type 3 sorts first, type 4 last, and every other
     * type sits between them with weight 0.
     */
    private static final int[] deltas;

    static {
        deltas =new int[] {
                        0, 0, 0, -1, 1, 0, 0, 0
        };
    }
    
    double value=0;
    
    int type=7;

    // Duplicable
    public Object getValue() throws CloneException
    {
        Bound_old ret = new Bound_old();
        ret.setValue(this);
        return ret;
    }

    public void setValue(Object value) throws CloneException
    {
        // Copies the type as well as the value, so a duplicate keeps the same label and ordering.
        Bound_old param = (Bound_old)value;
        this.value = param.value;
        this.type = param.type;
    }
    
    // Object
    public String toString()
    {
        if (MathUtil.isInteger(value)) {
            // For value 2.0 this prints the label of the current type followed by " [  2 ]".
            return new StringBuilder(labels[type]).append(String.format(" [% 3d ]", (int)this.value)).toString();           
        } else {
            return new StringBuilder(labels[type]).append(" [ ").append(PathTemplate.formatNumber(value, 8)).append(" ]").toString();
        }

    }
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Bound_old))
        {
            return false;
        }
        Bound_old that = (Bound_old)obj;
        if (this.value != that.value)
        {
            return false;
        }
        if (this.type != that.type)
        {
            return false;
        }
        return true;
    }

    public int hashCode()
    {
        // 0.0 and -0.0 compare equal in equals, so both hash alike.
        long bits = Double.doubleToLongBits(this.value == 0 ? 0.0 : this.value);
        // Adding the type after the 31 multiplier means bounds at one position but of different
        // types usually hash apart, matching equals, which treats them as different.
        return 31 * (int)(bits ^ (bits >>> 32)) + this.type;
    }
    
    // Comparable
    public int compareTo(Object obj)
    {
        if (!(obj instanceof Bound_old))
        {
            return 0;
        }

        Bound_old that = (Bound_old)obj;
        if (this.value < that.value)
        {
            return -1;
        }
        if (this.value > that.value)
        {
            return +1;
        }
        // Example at equal value 5: type 3 against type 4 gives -1 versus +1, so -1 is returned;
        // type 7 against type 6 gives 0 and 0, so 0.
        final int d1 = deltas[this.type];
        final int d2 = deltas[that.type];
        if (d1 < d2)
        {
            return -1;
        }
        if (d1 > d2)
        {
            return +1;
        }
        return 0;
    }

    // XsSerializable
    public void read(XsReader reader, Element element) throws XmlSerializeException
    {
        this.value = reader.readDouble(element,"value");
        // Requires a type attribute besides value; write produces both.
        this.type = reader.readInt(element,"type");
    }

    public void write(XsWriter writer, Element element) throws XmlSerializeException
    {
    	writer.writeInt(element,"type", this.type);
    	writer.writeDouble(element, "value",this.value);
    }

}
