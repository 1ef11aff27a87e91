/*
 * Reads pen pressure from a tablet library loaded by reflection, so the class still loads when
 * that library is absent. The static initializer looks up the class and its three methods only in
 * developer mode; readPressure then polls and returns a normalized pressure.
 */
package jp.lanlanex.model3Dp;

import java.lang.reflect.Method;

import jp.lanlanex.util.DebugUtil;

/**
 * リフレクション経由でタブレットの筆圧を読み取る
 */
public class TabletPressure
{
	static Object tablet = null;
	static Method pollMethod = null;
	static Method pressureMethod = null;
	static Method pressureExtentMethod = null;
	static Object[] noArgs;

	static
	{
		try
		{
			if (DebugUtil.isDeveloperMode())
			{
				Class clazz = Class.forName("cello.tablet.JTablet");
				tablet = clazz.newInstance();
				pollMethod = clazz.getMethod("poll");
				pressureMethod = clazz.getMethod("getPressure");
				pressureExtentMethod = clazz.getMethod("getPressureExtent");
			}
		} catch (ClassNotFoundException e)
		{
			System.out.println("table initialize error ");
		} catch (Throwable e)
		{
			System.out.println("table initialize error : " + e.getMessage());
		}

		noArgs = new Object[0];
	}

	public static boolean readPressure(float[] pressure)
	{
		try
		{
			// With no tablet loaded, as outside developer mode or after a failed lookup, nothing
			// is read and false is returned.
			if (tablet == null)
			{
				return false;
			}
			if (!((Boolean) pollMethod.invoke(tablet, noArgs)).booleanValue())
			{
				return false;
			}
			// The cast to float comes before the division, so a pressure of 512 over an extent of
			// 1024 gives 0.5 rather than 0; the array needs at least one element.
			pressure[0] = (float) ((Integer) pressureMethod.invoke(tablet, noArgs)).intValue()
					/ ((Integer) pressureExtentMethod.invoke(tablet, noArgs)).intValue();
			return true;
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return false;
	}
}
