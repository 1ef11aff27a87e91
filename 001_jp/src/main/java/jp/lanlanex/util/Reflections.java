/*
 * Reflection helpers: calling a public no-argument method by name, trimming a class name to its
 * last segment, and rethrowing any throwable unchecked.
 */
package jp.lanlanex.util;

import java.lang.reflect.Method;

public class Reflections {
	
	/**
	 * parm無しメソッドを実行する。
	 * early-binding でのメソッド呼び出しがコンパイルエラーになる状況（つまり、簡単にはメソッドを参照できない状況）下で
	 * 有効。
	 * 
	 * @param target 
	 * @param methodName 
	 * @return mthodの戻り値
	 */
	public static Object invokeNoArgMethod(Object target, String methodName) {
		try {
			// getMethod finds only public methods, inherited ones included. Failures propagate as
			// the original throwable, so an exception from the method itself arrives wrapped in
			// InvocationTargetException.
			Method m = target.getClass().getMethod(methodName);
			if (m != null) {
				return m.invoke(target);
			} else {
				throw new Exception("Method not found : " + methodName);
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	
	public static String simpleName(Class clz) {
		// Nested classes keep their binary name: java.util.Map$Entry gives Map$Entry.
		String packageFullClassName = clz.getName();
		int i = packageFullClassName.lastIndexOf(".");
		if ( i >= 0) {
			return packageFullClassName.substring(i +1);
		}
		return packageFullClassName;
		
	}
	
	// checked 例外をそのまま投げ直す
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to the erased type T is unchecked, so checked exceptions leave without being
		// declared.
		throw (T) thrown;
	}
	
}
