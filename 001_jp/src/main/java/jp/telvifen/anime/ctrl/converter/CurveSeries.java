/*
 * Holds a named series of numbers along with its minimum, its maximum and a compact flag, all
 * computed once in the constructor. It can also compare two series within a tolerance. The derived
 * fields are never recomputed, so changing values after construction leaves min, max and compact
 * out of date.
 */
package jp.telvifen.anime.ctrl.converter;

import jp.lanlanex.util.MathUtil;

public class CurveSeries
{
    /**
     * パラメータ名
     */
    String name;

    /**
     * 値
     */
    double[] values;

    /**
     * 最小値 / 最大値
     */
    double min, max;

    /**
     * 最小値から最大値の差がある程度小さいかどうか
     */
    boolean compact;

    public CurveSeries(String name, double[] values)
    {
        this.name = name;
        this.values = values;

        // The values start at the extremes so that the first value replaces both. With an empty
        // array, min stays MAX_VALUE, max stays -MAX_VALUE, and compact becomes true because the
        // difference is negative.
        min = Double.MAX_VALUE;
        max = -Double.MAX_VALUE;

        for (int i = 0; i < values.length; i++)
        {
            double val = values[i];
            if (val < min)
            {
                min = val;
            }
            if (val > max)
            {
                max = val;
            }
        }
        // Example: values from 100 to 550 give a range of 450, so compact is true. A range from 0
        // to 500 gives exactly 500, so compact is false.
        compact = (max - min) < 500;
    }

    CurveSeries()
    {
    }

    transient int lastKeyIndex = -1;
    transient int lastSegmentIndex = -1;
    transient int lastValueIndex = -1;

    /**
     * 値の数を返す
     */
    public int getValueCount()
    {
        return values.length;
    }

    /**
     * 許容誤差epsilonの範囲で内容が等しいかどうかを返す
     */
    public boolean equalsWithTolerance(Object o, float epsilon)
    {
        // The name and compact flag must match exactly. min, max and each value must lie within
        // epsilon of the other series. A null name in the other series throws.
        if (o instanceof CurveSeries == false)
            return false;

        final CurveSeries other = (CurveSeries) o;

        if (other.name.equals(name) == false)
            return false;
        if (compact != other.compact)
            return false;
        if (MathUtil.isWithin(min, other.min, epsilon) == false)
            return false;
        if (MathUtil.isWithin(max, other.max, epsilon) == false)
            return false;
        if (values.length != other.values.length)
            return false;
        for (int i = 0; i < values.length; i++)
        {
            if (MathUtil.isWithin(values[i], other.values[i], epsilon) == false)
                return false;
        }
        return true;
    }

    public boolean isCompact()
    {
        return compact;
    }

    public double getMin()
    {
        return min;
    }

    public double getMax()
    {
        return max;
    }

    public String getName()
    {
        return name;
    }

}
