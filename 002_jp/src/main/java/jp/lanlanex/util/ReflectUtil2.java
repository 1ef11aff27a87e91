package jp.lanlanex.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Small reflection helpers for common class inspection tasks.
 */
public class ReflectUtil2 {
	/**
	 * Invoke a no-arg method by name on the given object.
	 *
	 * @param obj Target object.
	 * @param methodName Method name to call.
	 * @return The method return value.
	 * @throws Exception If the method is missing or reflection fails.
	 */
	public static Object invokeNoArgMethod(Object obj, String methodName) throws Exception {
		Object ret = null;
		Method m = null;

		m = obj.getClass().getMethod(methodName);
		if (m != null) {
			ret = m.invoke(obj);
		} else {
			throw new Exception("Method not found : " + methodName);
		}

		return ret;
	}

	/**
	 * Returns the class name without package prefix.
	 *
	 * @param cls Target class.
	 * @return Simple class name.
	 */
	public static String simpleName(Class cls) {
		String name = cls.getName();
		int pos = name.lastIndexOf(".");
		if (0 <= pos) {
			name = name.substring(pos + 1);
		}
		return name;
	}

	/**
	 * Determine whether a class is an inner (non-static member) class.
	 *
	 * @param cls Target class.
	 * @return true if the class is a non-static inner class.
	 */
	public static boolean isInner(Class cls) {
		return null != cls.getDeclaringClass() && 0 == (cls.getModifiers() & Modifier.STATIC);
	}
}
