/*
 * Static helpers that blend a pair of values by a progress fraction, where 0 gives the start and 1
 * the end, and that copy such values. Points, rectangles and transforms are mixed one component at
 * a time. Colours are mixed in HSL, with the hue weighted toward the more saturated colour. Arrays
 * and maps hand each element to its own IInterpolatable.interpolate. The owner variants build each
 * result element through a public constructor that takes the owner, then call setValue on it, and
 * the block at the end only forwards alternate names to these methods.
 */
package jp.lanlanex.graphics.interpolate;

import a.CoreStrings;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.colorpicker.ColorUtils;
import jp.lanlanex.graphics.colorpicker.ColorSpaceConverter;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.util.TransformUtil;
import jp.lanlanex.util.DebugFlag;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.util.ReflectUtil2;

/**
 * 補間処理のユーティリティです。
 */
public class ColorInterpolator
{
    public static double defaultWeight = 1d;

    /**
     * Blends x and y separately as start + (end - start) * progress, writing into result when one
     * is given and into a new Point2 otherwise; for example (0, 10) to (4, 20) at 0.25 gives (1,
     * 12.5). Both inputs null gives null, and progress is not clamped, so values outside 0..1
     * extrapolate.
     */
    public static Point2 interpolatePoint(Point2 start,
            Point2 end, double progress, Point2 result)
    {
        if (start == null && end == null)
        {
            return null;
        }
        if (result == null)
        {
            result = new Point2();
        }
        result.x = start.x + (end.x - start.x) * progress;
        result.y = start.y + (end.y - start.y) * progress;
        return result;
    }

    /**
     * Same blend done through the Point2D getters and setLocation, so any Point2D can serve as
     * input or as the supplied result.
     */
    public static Point2D interpolatePoint2D(Point2D start, Point2D end,
            double progress, Point2D result)
    {
        if (start == null && end == null)
        {
            return null;
        }
        if (result == null)
        {
            // Both branches create an Point2, whatever the type of start.
            if (start instanceof Point2)
            {
                result = new Point2();
            }
            else
            {
                result = new Point2();
            }
        }
        double sx = start.getX();
        double sy = start.getY();
        result.setLocation(sx + (end.getX() - sx) * progress, sy
                + (end.getY() - sy) * progress);
        return result;
    }

    /**
     * Blends x, y, width and height independently; for example a width of 10 to 30 at progress 0.5
     * gives 20.
     */
    public static Bounds interpolateRect(Bounds start,
            Bounds end, double progress, Bounds result)
    {
        if (start == null && end == null)
        {
            return null;
        }
        if (result == null)
        {
            result = new Bounds();
        }
        result.x = start.x + (end.x - start.x) * progress;
        result.y = start.y + (end.y - start.y) * progress;
        result.width = start.width + (end.width - start.width) * progress;
        result.height = start.height + (end.height - start.height) * progress;
        return result;
    }

    public static LDColor interpolateColor(LDColor start,
            LDColor end, double progress)
    {
        return blendColor(start, end, progress);
    }

    /**
     * Wraps both AWT colours in LDColor and returns blendColor's result, which carries the same
     * rules for progress and alpha.
     */
    public static Color interpolateAwtColor(Color start, Color end,
            double progress)
    {
        return blendColor(new LDColor(start), new LDColor(end),
                progress);
    }

    /**
     * 補間的な色の合成を行います。
     * 
     * @param start
     * @param end
     * @param progress
     * @return
     */
    public static LDColor blendColor(LDColor start, LDColor end, double progress)
    {
        // t is the weight of start, so progress 0 keeps start and progress 1 reaches end; progress
        // outside 0..1 is clamped here rather than extrapolated as it is for points.
        double t = 1 - progress;
        if (t > 1)
        {
            t = 1;// 100%以上
        }
        else if (t < 0)
        {
            t = 0;// 0%以下
        }

        // At either end the input object itself is returned, not a new LDColor.
        if (t == 0)
        {
            return end;
        }
        else if (t == 1)
        {
            return start;
        }

        double[] d1 = ColorSpaceConverter.colorToHsl(start, null);
        double[] d2 = ColorSpaceConverter.colorToHsl(end, null);

        // The hues are divided by 360 so they can be mixed as fractions; they are multiplied back
        // by 360 before conversion.
        d1[0] = d1[0] / 360d;
        d2[0] = d2[0] / 360d;
        double S1 = d1[1];
        double S2 = d2[1];
        float a1 = (float)d1[0];
        float a2 = (float)d2[0];
        // p1 is the weight of start's hue. It differs from t so that the hue of the more saturated
        // colour dominates.
        double p1;

        // A grey with saturation 0 has no usable hue, so the hue comes wholly from the other
        // colour: p1 of 0 takes end's hue and p1 of 1 takes start's.
        if (S1 == 0d)
        {
            // モノトーン
            p1 = 0d;
        }
        else if (S2 == 0d)
        {
            // モノトーン
            p1 = 1d;
        }
        else if (MathUtil.isWithin(a1, a2, 0.01))
        {
            // 色相がほぼ同じ
            p1 = t;
        }
        else if (MathUtil.isWithin(S1, S2, 0.01))
        {
            // 彩度がほぼ同じ
            p1 = t;
        }
        else if (S1 > S2)
        {
            // 彩度の高い方に寄せる
            p1 = Math.pow(t, 1d - ((S1 / (S1 + S2)) - 0.5d) * 2d);
        }
        else
        {
            // Unequal saturations bend the curve. When S1 > S2, the exponent 1 - (S1/(S1+S2) -
            // 0.5) * 2 is below 1, so pow(t, e) >= t; for example S1 0.75, S2 0.25 and t 0.25 give
            // an exponent of 0.5 and p1 of 0.5. Here, with S1 < S2, the exponent S1/(S1+S2) * 2 is
            // below 1, so p1 <= t; for example S1 0.25, S2 0.75 and t 0.75 give p1 = 1 - 0.25^0.5
            // = 0.5.
            p1 = 1d - Math.pow(1d - t, (S1 / (S1 + S2)) * 2d);
        }

        // 色相H
        float hue;
        // When the hues are more than half a turn apart, the lower hue is raised by 1 so the mix
        // goes the short way round, and a result above 1 is wrapped back. For example a1 0.9, a2
        // 0.1 and p1 0.25 give 0.225 + 0.825 = 1.05, which wraps to 0.05.
        if (Math.abs(a1 - a2) > 0.5)
        {
            // 色相の差が1/2以上の場合は色相環をまたいだとみなして補正する
            if (a1 < a2)
            {
                hue = (float)((float)(a1 + 1d) * p1 + a2 * (1d - p1));
            }
            else
            {
                hue = (float)(a1 * p1 + (float)(a2 + 1d) * (1d - p1));
            }
            if (hue > 1)
            {
                hue = (float)(hue - 1d);
            }
        }
        else
        {
            // 差が近ければ普通に求める
            hue = (float)(a1 * p1 + a2 * (1d - p1));
        }
        float[] hsl = new float[3];
        hsl[0] = hue;
        // Saturation and lightness use the plain weight t, not the skewed p1.
        hsl[1] = (float)(d1[1] * t + d2[1] * (1d - t));
        hsl[2] = (float)(d1[2] * t + d2[2] * (1d - t));
        // Each channel is clamped before conversion; lightness is bounded by -1 and 1, unlike hue
        // and saturation, which are bounded by 0 and 1.
        if (hsl[0] < 0f)
        {
            hsl[0] = 0f;
        }
        else if (hsl[0] > 1f)
        {
            hsl[0] = 1f;
        }
        if (hsl[1] < 0f)
        {
            hsl[1] = 0f;
        }
        else if (hsl[1] > 1f)
        {
            hsl[1] = 1f;
        }
        if (hsl[2] < -1f)
        {
            hsl[2] = -1f;
        }
        else if (hsl[2] > 1f)
        {
            hsl[2] = 1f;
        }

        hsl[0] *= 360f;
        int rgba = ColorSpaceConverter.hslToRgbInt(hsl[0], hsl[1], hsl[2]);
        // Alpha comes from getTransparency of each colour, mixed with t and clamped to 0..255.
        int alpha = (int)(start.getTransparency() * t + end.getTransparency() * (1d - t));
        if (alpha < 0)
        {
            alpha = 0;
        }
        else if (alpha > 255)
        {
            alpha = 255;
        }
        // Only the low 24 colour bits of the converted value are kept, and the mixed alpha fills
        // the top byte.
        int new_rgba = (rgba & 0xffffff) | ((alpha << 24) & 0xff000000);
        return new LDColor(new_rgba);
    }

    /**
     * Both arrays must be null together and of equal length, and each pair of elements must be
     * null together; any mismatch throws InterpolateException. The result array has start's
     * runtime component type, so an array of a subtype stays that subtype.
     */
    public static IInterpolatable[] interpolateArray(IInterpolatable[] start,
            IInterpolatable[] end, double progress) throws InterpolateException
    {

        if ((start == null) != (end == null))
        {
            throw new InterpolateException(CoreStrings.lookup("CORE-0167"));
        }
        if (start == null)
        {
            return null;
        }
        if (start.length != end.length)
        {
            throw new InterpolateException(CoreStrings.lookup("CORE-0167"));
        }

        IInterpolatable[] result = (IInterpolatable[])Array.newInstance(start
                .getClass().getComponentType(), start.length);

        for (int i = 0; i < result.length; i++)
        {
            if ((start[i] == null) != (end[i] == null))
            {
                throw new InterpolateException(CoreStrings.lookup("CORE-0167"));
            }
            if (start[i] == null)
            {
                result[i] = null;
            }
            else
            {
                // Each element interpolates itself toward its partner, so the element class
                // decides how it blends.
                result[i] = start[i].interpolate(end[i], progress);
            }
        }
        return result;
    }

    /**
     * 各要素を補間し、ownerを引数に取るコンストラクタで作成した新しい要素に
     * その値を設定した配列を返します。
     * 
     * @param start
     * @param end
     * @param progress
     * @param owner
     *                新しい要素の所有者
     * @return
     */
    public static IInterpolatable[] interpolateArrayWith(
            IInterpolatable[] start, IInterpolatable[] end, double progress,
            Object owner) throws InterpolateException
    {
        // Every failure, including the ones thrown below, is rethrown wrapped as the cause of a
        // new InterpolateException.
        try
        {
            if ((start == null) != (end == null))
            {
                throw new InterpolateException(String.format(
                        CoreStrings.lookup("CORE-0168"), String.valueOf(start),
                        String.valueOf(end)));
            }
            if (start == null)
            {
                return null;
            }
            if (start.length != end.length)
            {
                throw new InterpolateException(String.format(
                        CoreStrings.lookup("CORE-0169"), String.valueOf(start.length),
                        String.valueOf(end.length)));
            }

            IInterpolatable[] result = (IInterpolatable[])Array.newInstance(start
                    .getClass().getComponentType(), start.length);

            // Each new element comes from a public constructor whose single parameter type is
            // exactly owner's runtime class, as getConstructor requires. A null owner fails here
            // and is rethrown wrapped.
            Class aClass = owner.getClass();
            Class cClass = null;
            Constructor cc = null;

            for (int i = 0; i < result.length; i++)
            {
                if ((start[i] == null) != (end[i] == null))
                {
                    throw new InterpolateException(String.format(
                            CoreStrings.lookup("CORE-0170"), i, i));
                }
                if (start[i] == null)
                {
                    result[i] = null;
                }
                else
                {
                    //-- 计算
                    IInterpolatable interpolated = start[i].interpolate(end[i], progress);
                    //-- 所有者を指定して新しい要素を作り、補間結果を設定する
                    if (cClass != start[i].getClass())
                    {
                        cClass = start[i].getClass();
                        cc = cClass.getConstructor(aClass);
                    }
                    IInterpolatable copy = (IInterpolatable)cc.newInstance(owner);
                    // The new element takes the interpolated value through setValue; the object
                    // returned by interpolate is not stored itself.
                    copy.setValue(interpolated);
                    result[i] = copy;
                }
            }

            return result;
        }
        catch (Exception e)
        {
            throw new InterpolateException(e);
        }
    }

    /**
     * Keys are iterated as ID. A key whose end value is IInterpolatable is blended using the
     * easing's progress for that key. Otherwise, including when end lacks the key, the start value
     * is kept unchanged. Keys found only in end are added with their end values, so the result
     * holds both key sets. No value is copied.
     */
    public static HashMap interpolateMap(HashMap start, HashMap end,
            double progress, IEasing easing) throws InterpolateException
    {
        if ((start == null) != (end == null))
        {
            throw new InterpolateException(CoreStrings.lookup("CORE-0167"));
        }
        if (easing == null)
        {
            easing = new DummyEasing();
        }
        if (start == null)
        {
            return null;
        }

        HashMap result = new HashMap();
        // ends starts with every end key; each key handled from start is removed, leaving only the
        // keys found solely in end.
        ArrayList ends = new ArrayList(end.keySet());
        for (ID key : (Set<ID>)start.keySet())
        {
            Object s = start.get(key);
            Object e = end.get(key);
            if (e instanceof IInterpolatable)
            {
                if (!(s instanceof IInterpolatable))
                {
                    // A start value that is not interpolatable, paired with an interpolatable end
                    // value, raises an unchecked RuntimeException rather than
                    // InterpolateException.
                    throw new RuntimeException(CoreStrings.lookup("CORE-0171"));
                }
                result.put(key, ((IInterpolatable)s).interpolate(
                        (IInterpolatable)e, easing.ease(progress, key)));
            }
            else
            {
                result.put(key, s);
            }
            // 处理済みマーク
            ends.remove(key);
        }
        // end側しか无い要素のコピー
        for (ID key : (ArrayList<ID>)ends)
        {
            result.put(key, end.get(key));
        }

        return result;
    }

    //------------------------------
    public static HashMap snapshotMap(HashMap source) throws CloneException
    {
        // Null gives null; otherwise a new map is built with the same keys.
        if (source == null)
        {
            return null;
        }

        HashMap result = new HashMap();
        for (Object key : source.keySet())
        {
            Object value = source.get(key);
            if (value instanceof Duplicable)
            {
                // A Duplicable value is replaced by its getValue result, which must itself be a
                // Duplicable or null. Other values and all keys are shared.
                result.put(key, (Duplicable)((Duplicable)value).getValue());
            }
            else
            {
                result.put(key, value);
            }
        }
        return result;
    }

    /**
     * Returns a new Point2D.Double with the same coordinates, or null for null.
     */
    public static Point2D.Double copyPoint(Point2D.Double source)
    {
        if (source == null)
        {
            return null;
        }
        else
        {
            return new Point2D.Double(source.x, source.y);
        }
    }

    /**
     * Returns a new Bounds with the same four fields, or null for null.
     */
    public static Bounds copyRect(Bounds source)
    {
        if (source == null)
        {
            return null;
        }
        else
        {
            return new Bounds(source.x, source.y, source.width,
                    source.height);
        }
    }

    public static LDColor copyColor(LDColor source)
    {
        return ColorUtils.copy(source);
    }

    /**
     * Each non-null element is replaced by its getValue result cast to IInterpolatable, and nulls
     * stay null. The result has the source's runtime component type.
     */
    public static IInterpolatable[] copyArray(IInterpolatable[] source)
            throws CloneException
    {
        if (source == null)
        {
            return null;
        }
        IInterpolatable[] result = (IInterpolatable[])Array.newInstance(source
                .getClass().getComponentType(), source.length);
        // The inner-class check runs only when DebugFlag.enabled is set, and it throws a
        // RuntimeException naming the class.
        if (DebugFlag.enabled)
        {
            // DEBUG 内部クラスの配列は copyArrayWith を使う
            Class cClass = source.getClass().getComponentType();
            if (ReflectUtil2.isInner(cClass))
            {
                throw new RuntimeException(
                        CoreStrings.lookup("CORE-0172") + cClass);
            }
        }
        for (int i = 0; i < result.length; i++)
        {
            if (source[i] == null)
            {
                result[i] = null;
            }
            else
            {
                result[i] = (IInterpolatable)source[i].getValue();
            }
        }
        return result;
    }

    /**
     * arrayOwnerを引数に取るコンストラクタで各要素の複製を作成し、
     * 元の要素の値を設定した配列を返します。
     * 
     * @param source
     * @param arrayOwner
     *                新しい要素の所有者
     */
    public static IInterpolatable[] copyArrayWith(IInterpolatable[] source,
            Object arrayOwner) throws CloneException
    {

        // Reflection failures, and a null arrayOwner, all end in the catch below.
        try
        {
            if (source == null)
            {
                return null;
            }

            IInterpolatable[] result = (IInterpolatable[])Array.newInstance(source
                    .getClass().getComponentType(), source.length);

            // Under DebugFlag.enabled this is the reverse of copyArray's check: element types that
            // are not inner classes are rejected.
            if (DebugFlag.enabled)
            {
                // DEBUG 内部クラス以外の配列は copyArray を使う
                Class cClass = source.getClass().getComponentType();
                if (!ReflectUtil2.isInner(cClass))
                {
                    throw new RuntimeException(
                            CoreStrings.lookup("CORE-0173") + cClass);
                }
            }

            Class arrayOwnerClass = arrayOwner.getClass();
            for (int i = 0; i < result.length; i++)
            {
                if (source[i] == null)
                {
                    result[i] = null;
                }
                else
                {
                    //-- 所有者を指定して要素をコピー
                    Constructor c = source[i].getClass().getConstructor(
                            arrayOwnerClass);
                    IInterpolatable copy = (IInterpolatable)c.newInstance(arrayOwner);
                    // The new element receives the source element itself through setValue.
                    copy.setValue(source[i]);
                    result[i] = copy;
                }
            }

            return result;
        }
        catch (Exception e)
        {
            // Printed here as well as rethrown as CloneException.
            e.printStackTrace();
            throw new CloneException(e);
        }
    }

    /**
     * Transform.
     * 中心点を持つ変形パラメータをトランスフォーム値群として線型補間します。
     */
    public static AffineMatrix interpolateTransform(
            AffineMatrix start, Point2 startOrigin,
            AffineMatrix end, Point2 endOrigin, double progress)
    {
        boolean applyArgumentCenter = true;
        AffineMatrix startTransform;
        AffineMatrix endTransform;
        if (applyArgumentCenter)
        {
            // Each origin translation is combined with its matrix through preConcatenate, so the
            // centre becomes part of the parameters that get blended.
            startTransform = AffineMatrix.translation(startOrigin.x, startOrigin.y);
            startTransform.preConcatenate(start);
            endTransform = AffineMatrix.translation(endOrigin.x, endOrigin.y);
            endTransform.preConcatenate(end);
        }
        else
        {
            startTransform = start;
            endTransform = end;
        }
        // Both matrices are split into six parameters by TransformUtil.decompose. Each parameter
        // is blended linearly and affineFromParams rebuilds the matrix; for example a parameter of
        // 0 at start and 2 at end gives 1 at progress 0.5.
        double[] startMat = TransformUtil.decompose((AffineTransform)startTransform, (double[])null);
        double[] endMat = TransformUtil.decompose((AffineTransform)endTransform, (double[])null);
        double a = startMat[0] + (endMat[0] - startMat[0]) * progress;
        double b = startMat[1] + (endMat[1] - startMat[1]) * progress;
        double c = startMat[2] + (endMat[2] - startMat[2]) * progress;
        double d = startMat[3] + (endMat[3] - startMat[3]) * progress;
        double e = startMat[4] + (endMat[4] - startMat[4]) * progress;
        double f = startMat[5] + (endMat[5] - startMat[5]) * progress;
        AffineMatrix result = TransformUtil
                .affineFromParams(new double[] {a, b, c, d, e, f});
        if (applyArgumentCenter)
        {
            // The origin is blended the same way and its negative is applied with translate; for
            // example origins (10, 0) and (30, 0) at progress 0.25 give translate(-15, 0).
            result.translate(
                -(startOrigin.x + (endOrigin.x - startOrigin.x) * progress),
                -(startOrigin.y + (endOrigin.y - startOrigin.y) * progress));
        }
        return result;
    }

    //---- 呼び出し側の別名 ----

    public static Point2 interpolate(Point2 start, Point2 end, double progress, Point2 result)
    {
        // This and the following methods only forward. Every array copy name gives copyArray's
        // getValue-based copy, and every map copy name calls snapshotMap.
        return interpolatePoint(start, end, progress, result);
    }

    public static Bounds interpolate(Bounds start, Bounds end, double progress, Bounds result)
    {
        return interpolateRect(start, end, progress, result);
    }

    public static LDColor interpolate(LDColor start, LDColor end, double progress)
    {
        return interpolateColor(start, end, progress);
    }

    public static AffineMatrix interpolate(AffineMatrix start, Point2 startOrigin,
            AffineMatrix end, Point2 endOrigin, double progress)
    {
        return interpolateTransform(start, startOrigin, end, endOrigin, progress);
    }

    public static IInterpolatable[] interpolate(IInterpolatable[] start, IInterpolatable[] end, double progress)
            throws InterpolateException
    {
        return interpolateArray(start, end, progress);
    }

    public static IInterpolatable[] interpolateWithOwner(IInterpolatable[] start, IInterpolatable[] end,
            double progress, Object owner) throws InterpolateException
    {
        return interpolateArrayWith(start, end, progress, owner);
    }

    public static HashMap interpolateParamMap(HashMap start, HashMap end, double progress, IEasing easing)
            throws InterpolateException
    {
        return interpolateMap(start, end, progress, easing);
    }

    public static Bounds copy(Bounds source)
    {
        return copyRect(source);
    }

    public static HashMap copyMap(HashMap source) throws CloneException
    {
        return snapshotMap(source);
    }

    public static HashMap copyParamMap(HashMap source) throws CloneException
    {
        return snapshotMap(source);
    }

    public static HashMap cloneMap(HashMap source) throws CloneException
    {
        return snapshotMap(source);
    }

    public static IInterpolatable[] cloneAll(IInterpolatable[] source) throws CloneException
    {
        return copyArray(source);
    }

    public static IInterpolatable[] copyAll(IInterpolatable[] source) throws CloneException
    {
        return copyArray(source);
    }

    /**
     * Gives the same result as copyArray: each element's getValue, with no further copying done
     * here.
     */
    public static IInterpolatable[] deepCopy(IInterpolatable[] source) throws CloneException
    {
        return copyArray(source);
    }

    public static IInterpolatable[] cloneWithOwner(IInterpolatable[] source, Object arrayOwner) throws CloneException
    {
        return copyArrayWith(source, arrayOwner);
    }
}
