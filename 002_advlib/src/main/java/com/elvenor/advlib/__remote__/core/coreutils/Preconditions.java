package com.elvenor.advlib.__remote__.core.coreutils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Preconditions层的校验方法<br/>
 * 任何Precondition的包装都绝对不能影响某个应用场景的原始控制流程, 都只是为了某种不变性的保护<br/>
 */
public class Preconditions {

    /**
     * 判断类型T是否为空<br/>
     * <ul>
     * <li>1.null<b>true</b></li>
     * <li>2.new String("")<b>true</b></li>
     * <li>3.new List&lt;?&gt;().size()==0<b>true</b></li>
     * <li>4.new Map&lt;?&gt;().size()==0<b>true</b></li>
     * <li>5.new JSONObject().length()==0<b>true</b></li>
     * <li>6.new Object[]{}<b>true</b></li>
     * </ul>
     *
     * @param t 任意可以扩展其他类型
     * @return <b>true</b> 为空
     */
    public static <T> boolean isBlank(T t) {
        boolean result = true;
        if (t != null) {
            if (t instanceof String) {
                // Any type not listed below counts as non-blank once it is non-null; for example,
                // a Set or a primitive array is never blank, even when it is empty.
                result = ((String) t).length() == 0;
            } else if (t instanceof List<?>) {
                result = ((List<?>) t).size() == 0;
            } else if (t instanceof Map<?, ?>) {
                result = ((Map<?, ?>) t).size() == 0;
            } else if (t instanceof JSONObject) {
                result = ((JSONObject) t).length() == 0;
            } else if (t instanceof Object[]) {
                result = ((Object[]) t).length == 0;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 判断一个对象是否非空, 同isBlank相反<br/>
     * see {@link #isBlank(Object)}
     *
     * @param t 可以扩展的其他类型
     * @return <b>true</b> 非空
     */
    public static <T> boolean isNotBlank(T t) {
        return !isBlank(t);
    }

    /**
     * 批量非空判断
     *
     * @param objects 判断对象
     * @return <b>true</b> 所有对象都非空 / <b>false</b> 传参为null或有对象为空
     */
    public static <T> boolean isNotBlanks(Object... objects) {
        // A null varargs array yields false, and so does the first blank element. An empty call
        // with no arguments yields true.
        boolean result = false;
        if (objects != null) {
            for (Object obj : objects) {
                if (isBlank(obj)) {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    public static boolean isJsonString(String t) {
        // Only the first character is checked, so leading whitespace makes this false and the
        // content is never parsed.
        return isNotBlank(t) && t.startsWith("{");
    }

    /**
     * 约束类型T必须非空<br/>
     *
     * @param obj 可以传入任意对象, 只检查是否为null
     * @throws NullPointerException 如果校验对象是null
     * @return 原始校验对象
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        } else {
            return obj;
        }
    }
}
