/*
 * Calls a public method by name through reflection, looking it up on the object's runtime class;
 * lookup and invocation failures propagate to the caller.
 */
package jp.lanlanex.util;

import java.lang.reflect.Method;

public class ReflectUtil {

    public static Object invokeNoArgs(Object object, String methodName) throws Exception {
        return invokeMethod(object, methodName, new Class[0], new Object[0]);
    }


    public static Object invokeMethod(Object object, String methodName, Class[] parameters, Object[] args) throws Exception {
        Method method = object.getClass().getMethod(methodName, parameters);
        if (method == null) return null;

        return method.invoke(object, args);
    }
}
