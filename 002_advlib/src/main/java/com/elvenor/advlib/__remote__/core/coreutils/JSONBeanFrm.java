/*
 * Maps JSON objects to and from the public fields of subclass beans by reflection. Each instance
 * scans its class's public fields once in the constructor, recording which carry JBeanAttr names
 * and which are excluded. unMarshal then walks the JSON keys and routes each value through assign,
 * assignArray or assignObject, which recurse into nested beans, Maps, Lists and arrays. marshal
 * walks the fields and builds a JSONObject. The same public-field reflection backs the copy,
 * emptiness, equality, hash and string helpers, and simpleJSONConvert extracts chosen keys without
 * any bean.
 */
package com.elvenor.advlib.__remote__.core.coreutils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses that this code creates as nested values need a public no-argument constructor,
 * because assignObject and objectProceed build them with Class.newInstance.
 */
public abstract class JSONBeanFrm implements Serializable {
    private static final long serialVersionUID = -2822531047250978416L;
    /**
     * 空Map
     */
    protected static final Map EMPTYMAP = Collections.EMPTY_MAP;
    /**
     * 空list
     */
    protected static final List EMPTYLIST = Collections.EMPTY_LIST;
    /**
     * EMPTYJOBJ and EMPTYJARY are single instances shared by every subclass and object; they stay
     * empty only as long as nothing puts into them.
     */
    protected static final JSONObject EMPTYJOBJ = new JSONObject();
    protected static final JSONArray EMPTYJARY = new JSONArray();
    /**
     * JSON字段名称与field名称的双向map
     */
    private final Map<String, Field> attrFieldMap;
    /**
     * Inverse of attrFieldMap, used by marshal to pick each field's JSON key; fields absent from
     * it are written under their Java name.
     */
    private final Map<Field, String> reverseAttrFieldMap;
    /**
     * 不参与序列化的字段列表
     */
    private final List<Field> noMarshalFieldList;
    /**
     * 用于写log的TAG
     */
    private final String TAG;

    /**
     * 所有基于本框架的类之field都需要使用如下的加注, 只有这样的field会参与到json的序列化和反序列化过程中<br/>
     * 特别的, fieldname不可重复, marshallable都为false相当于无用的东西, 无意义<br/>
     * <pre>
     * {@code
     * public @JBeanAttr(fieldname = "test1", marshallable = false) String test1;
     * }
     * </pre>
     */
    public JSONBeanFrm() {
        // reverseAttrFieldMap is derived from attrFieldMap, so it must be built after it. Every
        // construction repeats the reflective scan; nothing is cached per class.
        attrFieldMap = getAttrFieldMap();
        reverseAttrFieldMap = new ICliUtils.MapFactory<Field, String>()
                .putReverseMap(attrFieldMap).getMap();
        noMarshalFieldList = getNoMarshalFieldList();
        TAG = ICliUtils.ClassNameStripper(getClass().getName());
    }

    /**
     * Class.getFields returns only public fields, inherited ones included, so private or package
     * fields are never mapped. A field is mapped only when it is marshallable and has a non-empty
     * name; with duplicate names the HashMap keeps whichever field the scan reaches last.
     */
    private Map<String, Field> getAttrFieldMap() {
        Field[] fields = getClass().getFields();
        Map<String, Field> map = new HashMap<String, Field>();
        for (Field field : fields) {
            JBeanAttr attr = field.getAnnotation(JBeanAttr.class);
            if (attr != null && attr.marshallable() && !TextUtils.isEmpty(attr.fieldname()))
                map.put(attr.fieldname(), field);
        }
        return map;
    }

    /**
     * Collects fields tagged marshallable = false, whether or not they have a fieldname; unMarshal
     * skips them and marshal leaves them out.
     */
    private List<Field> getNoMarshalFieldList() {
        Field[] fields = getClass().getFields();
        List<Field> list = new ArrayList<Field>();
        for (Field field : fields) {
            JBeanAttr attr = field.getAnnotation(JBeanAttr.class);
            if (attr != null && !attr.marshallable())
                list.add(field);
        }
        return list;
    }

    /**
     * Writes msg at the given android.util.Log priority under this bean's TAG.
     */
    protected final void WriteLog(int priority, String msg) {
        Log.println(priority, TAG, msg);
    }

    /**
     * The value is set only when its runtime type matches the field; boxed JSON numbers need the
     * explicit primitive checks, because isInstance is false for primitive field types. Whole
     * Integer or Long values are widened for long and double fields; any other mismatch is
     * dropped silently and the field keeps its current value.
     */
    private static void assign(JSONBeanFrm instance, Field field, Object value) {
        try {
            Class<?> fieldType = field.getType();
            // Example: JSON 3 parsed as an Integer is stored into a double field as 3.0, and into
            // a long field as 3L. A Double such as 1.5 aimed at an int field is not narrowed, so
            // the check below drops it.
            if (value instanceof Integer || value instanceof Long) {
                if (fieldType == double.class || fieldType == Double.class)
                    value = ((Number) value).doubleValue();
                else if (fieldType == long.class || fieldType == Long.class)
                    value = ((Number) value).longValue();
            }
            // Field.set unboxes the Boolean, Integer, Double or Long into a primitive field. A
            // float, short or char primitive field matches none of these checks, so JSON values
            // never reach it.
            if (fieldType.isInstance(value)
                    || (fieldType == boolean.class && value instanceof Boolean)
                    || (fieldType == int.class && value instanceof Integer)
                    || (fieldType == double.class && value instanceof Double)
                    || (fieldType == long.class && value instanceof Long)
                    )
                field.set(instance, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts any Java array into a JSONArray element by element. Null elements are skipped, so
     * positions shift: {a, null, b} yields [a, b]. Beans are marshaled, Maps are wrapped in
     * JSONObject, and Lists and nested arrays are handled recursively; primitive array elements
     * arrive boxed from Array.get.
     */
    private static JSONArray BoxingArray(Object array) {
        int length = Array.getLength(array);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < length; i++) {
            Object o = Array.get(array, i);
            if (o == null) {
                continue;
            }
            if (o instanceof JSONBeanFrm) {
                o = (JSONObject) ((JSONBeanFrm) o).marshal();
            } else if (o instanceof Map) {
                o = new JSONObject((Map) o);
            } else if (o instanceof List) {
                o = BoxingArray(((List) o).toArray());
            } else if (o.getClass().isArray()) {
                o = BoxingArray(o);
            }
            jsonArray.put(o);
        }
        return jsonArray;
    }

    @SuppressWarnings("unchecked")
    private static void assignObject(JSONBeanFrm instance, Field field,
                                     JSONObject jsonObject) throws JSONException {
        try {
            // A bean-typed field always gets a fresh instance filled from the JSON, replacing any
            // existing object rather than merging into it.
            if (JSONBeanFrm.class.isAssignableFrom(field.getType())) {
                Class<?> subFrmClass = field.getType();
                JSONBeanFrm newObject = (JSONBeanFrm) subFrmClass.newInstance();
                newObject.unMarshal(jsonObject);
                field.set(instance, newObject);
            } else if (Map.class.isAssignableFrom(field.getType())) {
                // The Map field must be declared with type arguments, otherwise this cast throws
                // ClassCastException, which no catch here covers. Fields of any other type are
                // left untouched when the JSON value is an object.
                ParameterizedType pType = (ParameterizedType) field
                        .getGenericType();
                field.set(instance, createMap(jsonObject, pType));
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts one JSON element toward the target class: an object becomes a bean of that class or
     * an untyped Map, and an array becomes a List or a typed Java array. Anything else, including
     * an object aimed at a plain class, is returned unchanged.
     */
    private static Object objectProceed(Object o, Class<?> cpType)
            throws IllegalAccessException, JSONException {
        if (o instanceof JSONObject) {
            try {
                if (JSONBeanFrm.class.isAssignableFrom(cpType)) {
                    JSONBeanFrm subObj = (JSONBeanFrm) cpType.newInstance();
                    subObj.unMarshal((JSONObject) o);
                    o = subObj;
                } else if (Map.class.isAssignableFrom(cpType)) {
                    // With no map type, nested values stay as raw JSONObject or JSONArray.
                    o = createMap((JSONObject) o, null);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        } else if (o instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) o;
            if (List.class.isAssignableFrom(cpType)) {
                // createList receives the List class itself as the element type, so elements that
                // are JSON arrays become Lists again, while JSON objects inside stay raw
                // JSONObject.
                o = createList(cpType, jsonArray);
            } else if (cpType.isArray()) {
                o = createPrimitiveArray(cpType.getComponentType(), jsonArray);
            }
        }
        return o;
    }

    /**
     * Despite the name, any component type works, beans and Strings included. The array keeps the
     * JSON length, and null entries leave the default slot, e.g. [1, null, 3] into int[] gives {1,
     * 0, 3}. Array.set throws IllegalArgumentException for a value that does not fit, such as 1.5
     * into int[].
     */
    private static Object createPrimitiveArray(Class<?> cpType, JSONArray jsonArray)
            throws JSONException, IllegalAccessException {
        Object array = Array.newInstance(cpType, jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            Object o = jsonArray.get(i);
            if (o == null || o == JSONObject.NULL) {
                continue;
            }
            o = objectProceed(o, cpType);
            Array.set(array, i, o);
        }
        return array;
    }

    /**
     * Unlike the array version, null entries are dropped, so [1, null, 3] gives a list of size 2.
     * Each element goes through objectProceed with cpType as its target.
     */
    @SuppressWarnings("unchecked")
    private static List createList(Class<?> cpType, JSONArray jsonArray)
            throws JSONException, IllegalAccessException {
        ArrayList list = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object o = jsonArray.get(i);
            if (o == null || o == JSONObject.NULL) {
                continue;
            }
            o = objectProceed(o, cpType);
            list.add(o);
        }
        return list;
    }

    /**
     * 带了明确的泛型类型
     */
    private static List createListWithExplicitType(Type elementType, JSONArray jsonArray)
            throws JSONException, IllegalAccessException {
        // Only the raw type of a parameterized element is kept. For List<List<String>> the element
        // type List<String> reduces to List, so inner arrays become untyped Lists. Wildcards or
        // type variables give null, and assignArray then leaves the field as it was.
        List list = null;
        if (elementType instanceof Class) {
            list = createList((Class) elementType, jsonArray);
        } else if (elementType instanceof ParameterizedType) {
            Type rawType = ((ParameterizedType) elementType).getRawType();
            list = createListWithExplicitType(rawType, jsonArray);
        }
        return list;
    }

    /**
     * Converts a JSON tree with no type information: objects become HashMaps and arrays become
     * Lists, recursively, while scalars and JSONObject.NULL are returned as they are.
     */
    private static Object unpackObjectFreeStyle(Object o) throws JSONException {
        if (o instanceof JSONObject) {
            o = createMapFreeStyle((JSONObject) o);
        } else if (o instanceof JSONArray) {
            o = createListFreeStyle((JSONArray) o);
        }
        return o;
    }

    /**
     * Arrays.asList returns a fixed-size list, so elements can be replaced but add or remove
     * throws UnsupportedOperationException. Unlike createList, JSON nulls are kept in place as
     * JSONObject.NULL.
     */
    private static List<Object> createListFreeStyle(JSONArray jsonArray) throws JSONException {
        Object[] objects = new Object[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            Object o = unpackObjectFreeStyle(jsonArray.get(i));
            objects[i] = o;
        }
        return Arrays.asList(objects);
    }

    /**
     * The keys feed a HashMap, so the key order of the JSON object is not preserved.
     */
    private static Map<String, Object> createMapFreeStyle(JSONObject jsonObject)
            throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            map.put(key, unpackObjectFreeStyle(jsonObject.get(key)));
        }
        return map;
    }

    /**
     * Builds a HashMap with String keys and drops empty keys and null values; with mapType null
     * every value stays raw. Example: for Map<String, JclGroup> the value class is a bean, so each
     * JSON object becomes a JclGroup. For Map<String, List<Foo>> the list is built from the raw
     * List class, so its JSON objects stay JSONObject rather than becoming Foo.
     */
    @SuppressWarnings("unchecked")
    private static Map createMap(JSONObject jsonObject, ParameterizedType mapType)
            throws JSONException {
        Map map = new HashMap();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object val = jsonObject.get(key);
            if (TextUtils.isEmpty(key) || val == null || val == JSONObject.NULL) {
                continue;
            }
            // Only the value type argument drives conversion, when it is a parameterized Map or
            // List or a bean class. Other plain value classes leave the raw value in place.
            if (mapType != null) {
                Type[] actualTypeArguments = mapType.getActualTypeArguments();
                if (actualTypeArguments.length > 1) {
                    Type typeV = actualTypeArguments[1];
                    if (typeV instanceof ParameterizedType
                            && ((ParameterizedType) typeV).getRawType() instanceof Class) {
                        if (Map.class.isAssignableFrom((Class<?>) ((ParameterizedType) typeV)
                                .getRawType()) && val instanceof JSONObject) {
                            val = createMap((JSONObject) val, (ParameterizedType) typeV);
                        } else if (List.class
                                .isAssignableFrom((Class<?>) ((ParameterizedType) typeV)
                                        .getRawType()) && val instanceof JSONArray) {
                            try {
                                val = createList((Class) ((ParameterizedType) typeV).getRawType(),
                                        (JSONArray) val);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (typeV instanceof Class && val instanceof JSONObject
                            && JSONBeanFrm.class.isAssignableFrom((Class<?>) typeV)) {
                        try {
                            val = objectProceed(val, (Class<?>) typeV);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            map.put(key, val);
        }
        return map;
    }

    /**
     * Java array fields get a typed array of the component type, and List fields are filled from
     * their declared element type. A List field declared without type arguments makes the
     * ParameterizedType cast throw ClassCastException. Fields of other types ignore JSON arrays.
     */
    private static void assignArray(JSONBeanFrm instance, Field field,
                                    JSONArray jsonArray) throws JSONException {
        try {
            Class<?> cpType = field.getType().getComponentType();
            if (cpType != null) {
                Object array = createPrimitiveArray(cpType, jsonArray);
                field.set(instance, array);
            } else if (List.class.isAssignableFrom(field.getType())) {
                ParameterizedType pmt = (ParameterizedType) field.getGenericType();
                Type[] typeArgs = pmt.getActualTypeArguments();
                if (typeArgs.length > 0) {
                    Type elementType = typeArgs[0];
                    List list = createListWithExplicitType(elementType, jsonArray);
                    if (list != null) {
                        field.set(instance, list);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 反序列化json<br/>
     * <br/>以下是本方法的限制与规则<br/>
     * <ul>
     * <li>1.Map的键值类型必须是String类型, 必须显式的初始化</li>
     * <li>2.所有的基本类型(Integer, String, Double, boolean等)均不支持显式泛型语法, 框架会自动转型</li>
     * <li>3.绝对不能忽略泛型</li>
     * </ul>
     * <br/>参考模型如下<br/>
     * <pre>
     * {@code public class Demo.JclTop extends JSONBeanFrm {
     * public @JBeanAttr(fieldname="title")String JclTopTitle;
     * @JBeanAttr(fieldname="dtime")public Integer JclTopDTime = 0;
     * @JBeanAttr(fieldname="fen")public Double JclTopFen = 0d;
     * @JBeanAttr(fieldname="wc")public JclWither JclTopWither;
     *
     *public class JclWither extends JSONBeanFrm {
     * @JBeanAttr(fieldname="num")public Integer JclWheretherNum = 0;
     *}
     *
     * @JBeanAttr(fieldname="set")public Map<String, JclGroup> JclTopMap;
     *
     *public class JclGroup extends JSONBeanFrm {
     * @JBeanAttr(fieldname="ary")public Integer[] JclGroupAry;
     * @JBeanAttr(fieldname="list")public List<JclFun> JclWitherList;
     *}
     *
     *public class JclFun extends JSONBeanFrm {
     * @JBeanAttr(fieldname="bol")public boolean JclFunBoolean;
     * @JBeanAttr(fieldname="rate")public double JclFunRate = 1.0d;
     * @JBeanAttr(fieldname="str")public String JclFunString;
     *}
     *}
     * }
     * </pre>
     *
     * @param jobject
     * @throws JSONException
     */
    public void unMarshal(@NonNull JSONObject jobject) throws JSONException {
        // Values are merged into the current object: fields whose keys are absent from the JSON
        // keep their values, and unknown keys are ignored.
        Iterator<String> iterator = jobject.keys();
        while (iterator.hasNext()) {
            String nextKey = iterator.next();
            Object nextObj = jobject.get(nextKey);
            // JSONObject.NULL is not Java null, so it passes this check and reaches assign, which
            // stores it only into a field whose type accepts it, such as Object.
            if (TextUtils.isEmpty(nextKey) || nextObj == null) {
                continue;
            }
            try {
                // The JBeanAttr name is looked up first, then the public field with the same Java
                // name. So an unannotated public field is filled too, and a renamed field can also
                // be reached by its Java name.
                Field f = attrFieldMap.get(nextKey);
                if (null == f) {
                    f = getClass().getField(nextKey);
                }
                // Fields tagged marshallable = false are skipped even when reached through their
                // Java name.
                if (!noMarshalFieldList.contains(f)) {
                    if (nextObj instanceof JSONArray) {
                        assignArray(this, f, (JSONArray) nextObj);
                    } else if (nextObj instanceof JSONObject) {
                        assignObject(this, f, (JSONObject) nextObj);
                    } else {
                        assign(this, f, nextObj);
                    }
                }
            } catch (NoSuchFieldException ignore) {
            }
        }
    }

    /**
     * Java对象序列化成json<br/>
     * 对应的field如果声明成了Map或者List接口类型将丢失实现类信息<br/>
     * <ul>
     * <li>1.基本类型的级数要保持等同, 即field中声明是几级的，序列化出来的也是几级的, 不限数组、List以及Map</li>
     * <li>2.Map的Val可以是基本类型、也可以是对象, 但是可以嵌套Map用来扩展键值级数(但是不推荐)</li>
     * <li>3.List的实现类可以是一级数组, 也可以是对象，但不可嵌套Map, 不可嵌套List, 不可嵌套数组(参考前者2)</li>
     * </ul>
     *
     * @return JSONObject对象
     */
    public JSONObject marshal() {
        // getFields includes public static fields, which are written like instance fields. Null
        // values are omitted, while primitives always appear, e.g. a false boolean is written as
        // false under its key.
        JSONObject jsonObject = new JSONObject();
        for (Field field : getClass().getFields()) {
            try {
                if (!noMarshalFieldList.contains(field)) {
                    // A field with no mapped name, including one tagged with an empty fieldname,
                    // is written under its Java field name.
                    String key = reverseAttrFieldMap.get(field);
                    if (TextUtils.isEmpty(key)) {
                        key = field.getName();
                    }
                    Object o = field.get(this);
                    if (!TextUtils.isEmpty(key) && o != null) {
                        if (o instanceof JSONBeanFrm) {
                            o = ((JSONBeanFrm) o).marshal();
                        } else if (o instanceof Map) {
                            o = new JSONObject((Map) o);
                        } else if (o.getClass().isArray()) {
                            o = BoxingArray(o);
                        } else if (o instanceof List) {
                            o = BoxingArray(((List) o).toArray());
                        }
                        // A NaN or infinite double makes put throw JSONException; the catch below
                        // skips only that one field.
                        jsonObject.put(key, o);
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * 以反射的方式向field中设置值
     *
     * @param key   field名称
     * @param value 要设置的值
     * @return 是否设置成功
     */
    public boolean setValue(String key, Object value) {
        // Looks up the public field by its Java name, not its JSON name. A value of the wrong type
        // makes Field.set throw IllegalArgumentException, which the generic catch logs before
        // returning false. A missing or inaccessible field returns false silently.
        try {
            Field field = getClass().getField(key);
            field.set(this, value);
            return true;
        } catch (NoSuchFieldException | IllegalAccessException ignore) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 以反射的方式向field中取值
     *
     * @param key field名称
     * @return field值
     */
    @Nullable
    public Object getValue(String key) {
        try {
            // Returns null both for a missing field and for a field whose value is null; a
            // primitive field comes back boxed.
            Field field = getClass().getField(key);
            return field.get(this);
        } catch (NoSuchFieldException | IllegalAccessException ignore) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否为Empty, 检测所有的field
     *
     * @return 是否为空
     */
    public boolean isEmpty() {
        // Checks every public field, marshallable or not. Null, "", zero Integer, Long or Double,
        // false, and empty beans, collections, maps or arrays count as empty. Any other non-null
        // value, such as a Float of 0 or a JSONObject, makes the bean non-empty. If reflection
        // throws, the loop stops and the method reports empty.
        try {
            for (Field field : getClass().getFields()) {
                Object o = field.get(this);
                Class<?> type = field.getType();
                if (o instanceof JSONBeanFrm) {
                    if (!((JSONBeanFrm) o).isEmpty())
                        return false;
                } else if (o instanceof Collection) {
                    if (!ICliUtils.ContainerUtils.isEmptyCollection((Collection<?>) o))
                        return false;
                } else if (o instanceof Map) {
                    if (!ICliUtils.ContainerUtils.isEmptyMap((Map<?, ?>) o))
                        return false;
                } else if (o instanceof String) {
                    if (!TextUtils.isEmpty((String) o))
                        return false;
                } else if (type.isArray()) {
                    if (!ICliUtils.ContainerUtils.isEmptyArray(o))
                        return false;
                } else if ((o instanceof Integer
                        && !Integer.valueOf(0).equals(o))
                        || (o instanceof Long
                        && !Long.valueOf(0).equals(o))
                        || (o instanceof Double
                        && ((Double) o).doubleValue() != 0.0)
                        || (o instanceof Boolean
                        && Boolean.valueOf(true).equals(o))) {
                    return false;
                } else if (o != null
                        && !(o instanceof Integer || o instanceof Long
                        || o instanceof Double || o instanceof Boolean)) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 判断一个本框架实例是否为空</br>
     * 即所有的field如果为null或者值为0或空, 又或者数组size==0, 又或者容器size==0<br/>
     * 判定为空
     *
     * @param jsonBeanFrm 本框架实例
     * @return 是否为空<b>true</b> / null<b>true</b> / 不为空<b>false</b>
     */
    public static boolean isEmpty(JSONBeanFrm jsonBeanFrm) {
        // A null reference counts as empty.
        return jsonBeanFrm == null || jsonBeanFrm.isEmpty();
    }

    /**
     * 拷贝这个本框架的public字段到另一个本框架中
     *
     * @param dest 需要承接这个copy数据的目标本框架对象
     */
    public void beanCopy(JSONBeanFrm dest) {
        beanCopy(dest, this);
    }

    /**
     * 拷贝这个本框架对象(所有类型)到另一个本框架中
     *
     * @param dest 需要承接这个copy数据的目标本框架对象
     */
    public void objectCopy(JSONBeanFrm dest) {
        objectCopy(dest, this);
    }

    /**
     * copy本框架实例中的public字段, <br/>
     * 注: 必须是同一个类对象，否则被拒绝
     *
     * @param dest 需要承接这个copy数据的目标本框架对象
     * @param src  需要出借字段的源本框架对象
     * @param <J>  本框架的子类
     */
    public static <J extends JSONBeanFrm> void beanCopy(J dest, J src) {
        // A mismatched class or a null argument only logs an error; nothing is copied and nothing
        // is thrown. getFields makes this a shallow copy of public fields, inherited ones
        // included, so dest shares any referenced objects with src.
        if (null == dest || null == src || dest.getClass() != src.getClass()) {
            Log.e(JSONBeanFrm.class.getSimpleName() + "", "copy need two object with same class!");
        } else {
            fieldCopy(dest.getClass().getFields(), dest, src);
        }
    }

    /**
     * 拷贝dest类中所有的字段(包含对象引用, 得到的实际是原始对象的引用而非拷贝对象)<br/>
     * 注: 必须是同一个类对象，否则被拒绝
     *
     * @param dest 需要承接这个copy数据的目标本框架对象
     * @param src  需要出借字段的源本框架对象
     * @param <J>  本框架的子类
     */
    public static <J extends JSONBeanFrm> void objectCopy(J dest, J src) {
        if (null == dest || null == src || dest.getClass() != src.getClass()) {
            Log.e(JSONBeanFrm.class.getSimpleName() + "", "copy need two object with same class!");
        } else {
            // getDeclaredFields covers the private fields of the concrete class but none inherited
            // from superclasses, so JSONBeanFrm's own bookkeeping fields are never copied.
            fieldCopy(dest.getClass().getDeclaredFields(), dest, src);
        }
    }

    public static <J extends JSONBeanFrm> void fieldCopy(Field[] fields, J dest, J src) {
        for (Field field : fields) {
            try {
                // Accessibility is opened only for the copy and restored afterwards, so a field
                // that was already accessible stays that way. A field that still cannot be read or
                // written is skipped through the ignored IllegalAccessException.
                boolean accessable = field.isAccessible();
                if (!accessable) {
                    field.setAccessible(true);
                }
                Object o = field.get(src);
                field.set(dest, o);
                if (!accessable) {
                    field.setAccessible(false);
                }
            } catch (IllegalAccessException ignore) {
            }
        }
    }

    // 以下是扩展的工具方法

    /**
     * 对JSON字符串进行扁平化处理
     *
     * @param json   json原始串
     * @param argMap 模型表
     * @return 模型解析结果
     * @throws NullPointerException 当argMap为null
     * @throws JSONException        json解析异常
     */
    public static Map<String, Object> simpleJSONConvert(String json, Map<String, Class> argMap)
            throws JSONException {
        // The String overload never unpacks nested values: JSONObject and JSONArray entries come
        // back as they are.
        return simpleJSONConvert(new JSONObject(json), argMap, false);
    }

    /**
     * 对JSON进行扁平化处理<br/>
     *
     * @param json            要处理的json
     * @param argMap          模型表
     * @param unpackRecursive 是否解开子引用
     * @throws NullPointerException 当argMap为null
     * @throws JSONException        json解析异常
     */
    public static Map<String, Object> simpleJSONConvert(JSONObject json,
                                                        Map<String, Class> argMap, boolean unpackRecursive) throws JSONException {
        // Only the keys listed in argMap are extracted. A value is kept when it is an instance of
        // the requested class. A JSON object or array requested as a Map or List is kept too, and
        // converted free-style when unpackRecursive is set. Anything else, including a missing key
        // or a null class, is left out. Example: {"n": 5} with n mapped to Integer gives n = 5,
        // while {"n": "5"} gives no entry.
        if (null == argMap) {
            throw new NullPointerException();
        }
        JSONObject jsonModel = json;
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Class> arg : argMap.entrySet()) {
            String key = arg.getKey();
            Class keyClass = arg.getValue();
            Object o = jsonModel.opt(key);
            if (keyClass == null) {
                continue;
            }
            // This is checked first, so a class such as Object keeps any value, JSON objects and
            // arrays included, without conversion.
            if (o != null && keyClass.isAssignableFrom(o.getClass())) {
                result.put(key, o);
            } else if (o instanceof JSONObject
                    && Map.class.isAssignableFrom(keyClass)) {
                if (unpackRecursive) {
                    o = createMapFreeStyle((JSONObject) o);
                }
                result.put(key, o);
            } else if (o instanceof JSONArray
                    && List.class.isAssignableFrom(keyClass)) {
                if (unpackRecursive) {
                    o = createListFreeStyle((JSONArray) o);
                }
                result.put(key, o);
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is field by field over all public fields through compare, so arrays are equal
        // only when they are the same array object. Two beans whose int[] fields hold {1, 2} in
        // separate arrays are not equal.
        return obj instanceof JSONBeanFrm && compare(this, (JSONBeanFrm) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = 0;
        try {
            // The hash comes from the marshaled JSON text, so it ignores null fields and fields
            // excluded from marshalling, and it is recomputed on every call. On any failure the
            // exception is reported through BugMan and the identity hash is used instead.
            hashCode = marshal().toString().hashCode();
        } catch (Throwable e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_JSONBeanFrm_hashCode", e);
            hashCode = super.hashCode();
        }
        return hashCode;
    }

    /**
     * 本类型的属性比较, 注意: 数组类型比较单元素, 如果是集合的对象类型, 这个类需要重写HashCode和equals方法
     *
     * @param bean1 一个对象
     * @param bean2 另一个对象
     * @param <J>   本类型的继承类
     * @return true 对象的属性相等, 反之则false
     */
    @SuppressWarnings("unchecked")
    public static <J extends JSONBeanFrm> boolean compare(J bean1, J bean2) {
        // The same reference, including two nulls, is equal. Fields are compared with equals
        // called on bean1's value; any thrown error is reported through BugMan and yields false.
        boolean result = true;
        if (bean1 == bean2) {
            // 同一个对象
        } else if (bean1 == null || bean2 == null) {
            result = false;
        } else if (bean1.getClass() != bean2.getClass()) {
            result = false;
        } else {
            try {
                List<Field> fieldList = Arrays.asList(bean1.getClass().getFields());
                for (Field field : fieldList) {
                    Object bean1Object = field.get(bean1);
                    Object bean2Object = field.get(bean2);
                    if (bean1Object != null) {
                        boolean equals = bean1Object.equals(bean2Object);
                        if (!equals) {
                            result = false;
                            break;
                        }
                    } else if (bean2Object != null) {
                        result = false;
                        break;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                BugMan.asyncReportException(JSONBeanFrm.class, "exp_JSONBeanFrm_compare", e);
                result = false;
            }
        }
        return result;
    }

    /**
     * 返回自身, 仅做类型转换, 并不复制对象
     *
     * @param <T> 类型
     * @return 自身, 转换为T类型
     */
    public <T extends JSONBeanFrm> T cloneBean() {
        // The cast is unchecked, so a wrong T fails with ClassCastException only where the caller
        // uses the result.
        return (T) this;
    }

    @Override
    public String toString() {
        // applyfield counts public fields minus the non-marshallable ones: 5 public fields with
        // one tagged marshallable = false gives applyfield=4. An empty bean prints EMPTY instead
        // of its JSON.
        return "<" + TAG + "> applyfield=" +
                (getClass().getFields().length - noMarshalFieldList.size())
                + ", content="
                + (isEmpty() ? "EMPTY" : marshal().toString());
    }

    /**
     * RUNTIME retention is required for getAnnotation to see the tag during the constructor's
     * scan. An empty fieldname leaves the field matched by its Java name, and marshallable = false
     * removes the field from both directions.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface JBeanAttr {
        String fieldname() default "";

        boolean marshallable() default true;
    }
}
