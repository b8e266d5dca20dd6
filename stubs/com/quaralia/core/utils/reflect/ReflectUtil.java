// Stand-in for the maker's core library (ReflectUtil): calls a public method by name.
package com.quaralia.core.utils.reflect;

public class ReflectUtil {

    /**
     * 调用对象的无参公共方法并返回结果
     */
    public static Object invokeMethodWithObj(Object obj, String methodName) {
        try {
            return obj.getClass().getMethod(methodName).invoke(obj);
        }
        catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
