/*
 * Maps between JSON and instances of classes marked with JsonableClass, using the JsonableField
 * annotation on each non-static field to pick the JSON key and the DataType that governs
 * conversion. The constructor scans the class and its annotated ancestors once and stores a map
 * from annotation to field; buildObject, updateObject and buildJson all walk that map. Nested
 * OBJECT values and OBJECT list elements are handled by a fresh serializer for the target class,
 * which shares the same ProduceDelegate. Fields marked as delegated skip the built-in conversion
 * and go to the delegate in both directions.
 */
package cn.ralvidor.gamesdk.utils.json;

import android.text.TextUtils;

import cn.ralvidor.gamesdk.utils.json.exception.ClassInstantiateException;
import cn.ralvidor.gamesdk.utils.json.exception.DataTypeException;
import cn.ralvidor.gamesdk.utils.json.exception.JsonableAnnonationException;
import cn.ralvidor.gamesdk.utils.json.exception.JsonableFieldException;
import cn.ralvidor.gamesdk.utils.json.exception.NameEmptyException;
import cn.ralvidor.gamesdk.utils.log.UCLog;
import cn.ralvidor.gamesdk.utils.reflect.ReflectionUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已经废弃
 */
@Deprecated
public class JsonSerializer<T> {

    private static final String TAG = "JsonSerializer";

    /** bean类 */
    private Class<T> mClazz;

    /** 字段名和属性的对应 */
    private Map<JsonableField, Field> mJsonFieldMap;

    /** 代理接口 */
    private ProduceDelegate mProduceDelegate;

    /**
     * Without a delegate, delegated fields are skipped in both directions, because the produce
     * helpers then return null.
     */
    public JsonSerializer(Class<T> clazz) {
        this(clazz, null);
    }

    /**
     * Fails fast: a null class, a class without JsonableClass, an empty JSON name or a field whose
     * Java type does not fit its DataType all throw here rather than during conversion.
     */
    public JsonSerializer(Class<T> clazz, ProduceDelegate produceDelegate) {
        if (clazz == null) {
            throw new IllegalArgumentException("Param clazz must not be null!");
        }
        if (!isJsonable(clazz)) {
            throw new JsonableAnnonationException("Not a jsonable class:" + clazz);
        }

        mClazz = clazz;
        mProduceDelegate = produceDelegate;

        // Must run after mClazz is assigned, because initJsonFields reads mClazz for its error
        // messages.
        mJsonFieldMap = initJsonFields(mClazz);
    }

    /**
     * Parsing is left to JsonUtil.from; a null result from it yields null through the overload
     * below.
     */
    public T buildObject(String jsonString) {
        JSONObject json = JsonUtil.from(jsonString);
        return buildObject(json);
    }

    /**
     * Creates a fresh instance through its no-argument constructor and fills only fields whose key
     * is present in json; absent keys and conversions that return null leave the constructor's
     * defaults. Fields are visited in HashMap order, so no ordering between them can be assumed.
     */
    public T buildObject(JSONObject json) {
        if (json == null) {
            return null;
        }

        T instance = newInstance(mClazz);
        Set<JsonableField> jsonableFieldSet = mJsonFieldMap.keySet();

        for (JsonableField jf : jsonableFieldSet) {
            Field field = mJsonFieldMap.get(jf);
            Object value = jsonToField(jf, json);
            if (value == null) {
                continue;
            }
            // Rechecks the converted value against the declared kind, which covers delegate
            // results and nested objects whose runtime class lacks JsonableClass.
            if (!checkObjectType(value, jf.type())) {
                throw new DataTypeException("checkValueType return false, name:" + jf.name() + ", clazz:" + mClazz.getSimpleName());
            }
            // A failed set aborts the whole build with an exception rather than skipping the
            // field.
            if (!ReflectionUtils.setField(instance, field, value)) {
                throw new JsonableFieldException("Failed to set a value to jsonable, name:" + jf.name() + ", clazz:" + mClazz.getSimpleName());
            }
        }
        return instance;
    }

    /**
     * Writes into an existing object and reports which annotations actually changed a field; a
     * missing key, a value equal to the current one or a failed set leaves that field out of the
     * result, and unlike buildObject a failed set does not throw.
     */
    public List<JsonableField> updateObject(T target, JSONObject json) {
        List<JsonableField> result = new ArrayList<>();
        if (target == null || json == null) {
            return result;
        }

        Set<JsonableField> jsonableFieldSet = mJsonFieldMap.keySet();

        for (JsonableField jf : jsonableFieldSet) {
            Field field = mJsonFieldMap.get(jf);
            Object value = jsonToField(jf, json);
            if (value == null) {
                continue;
            }
            if (!checkObjectType(value, jf.type())) {
                throw new DataTypeException("checkValueType return false, name:" + jf.name() + ", clazz:" + mClazz.getSimpleName());
            }
            if (updateFieldValue(target, field, value)) {
                result.add(jf);
            }
        }

        return result;
    }

    /**
     * Keys come from the annotations; null field values and conversions that return null are
     * omitted, so the output may lack keys that buildObject would then treat as absent.
     */
    public JSONObject buildJson(T object) {

        JSONObject json = new JSONObject();
        Set<JsonableField> jsonableFieldSet = mJsonFieldMap.keySet();

        for (JsonableField jf : jsonableFieldSet) {
            Field field = mJsonFieldMap.get(jf);
            Object value = ReflectionUtils.getFieldValue(object, field);
            if (value == null) {
                UCLog.info(TAG, "buildJson", "Field value is null, skip it, name:" + jf.name() + ", clazz:" + mClazz.getSimpleName());
                continue;
            }
            if (!checkObjectType(value, jf.type())) {
                throw new DataTypeException("checkValueType return false, name:" + jf.name() + ", clazz:" + mClazz.getSimpleName());
            }

            Object jsonValue = fieldToJson(jf, value);
            if (jsonValue == null) {
                UCLog.info(TAG, "buildJson", "Json value is null, skip it, name:" + jf.name() + ", clazz:" + mClazz.getSimpleName());
                continue;
            }
            JsonUtil.safePut(json, jf.name(), jsonValue);
        }
        return json;
    }

    /**
     * Collects the class's own declared fields first, then recursively those of the nearest
     * JsonableClass ancestor; unannotated classes in between are stepped over, so their fields are
     * never seen. Example: C extends B extends A with only C and A annotated gives C's fields
     * followed by A's.
     */
    private Field[] getDeclaredFieldsIncludeParent(Class<?> clazz) {
        Field[] result = clazz.getDeclaredFields();
        Class<?> superClazz = getFirstJsonableSuperClass(clazz);
        if (superClazz != null) {
            Field[] superFields = getDeclaredFieldsIncludeParent(superClazz);
            Field[] fields = new Field[result.length + superFields.length];
            System.arraycopy(result, 0, fields, 0, result.length);
            System.arraycopy(superFields, 0, fields, result.length, superFields.length);
            result = fields;
        }
        return result;
    }

    /**
     * Walks up from the direct superclass and returns the first one carrying JsonableClass, or
     * null when none does.
     */
    private Class<?> getFirstJsonableSuperClass(Class<?> child) {
        Class<?> superClazz = null;

        if (child == null) {
            return superClazz;
        }
        superClazz = child.getSuperclass();
        do {
            if (isJsonable(superClazz)) {
                return superClazz;
            }
            superClazz = superClazz.getSuperclass();
        } while (superClazz != null);
        return null;
    }

    /**
     * Keys are annotation instances, and annotations compare by their member values, so two fields
     * with identical annotations share one key; the later put wins, which for a clash with an
     * ancestor is the ancestor's field.
     */
    private Map<JsonableField, Field> initJsonFields(Class<T> tClass) {
        Map<JsonableField, Field> result = new HashMap<>();

        Field[] fields = getDeclaredFieldsIncludeParent(tClass);
        if (fields.length == 0) {
            return result;
        }

        for (Field field : fields) {
            // Static fields are ignored even when annotated.
            if ((field.getModifiers() & Modifier.STATIC) == Modifier.STATIC) {
                continue;
            }
            JsonableField jf = field.getAnnotation(JsonableField.class);
            if (jf == null) {
                continue;
            }
            if (TextUtils.isEmpty(jf.name())) {
                throw new NameEmptyException("Jsonable name must not be empty, field:" + field.getName() + ", clazz:" + mClazz.getSimpleName());
            }
            // The declared Java type must fit the DataType, e.g. an int or Integer field needs
            // INTEGER and a List field needs LIST.
            if (!checkFieldType(field, jf.type())) {
                throw new DataTypeException("checkFieldType return false, field:" + field.getName() + ", clazz:" + mClazz.getSimpleName());
            }
            result.put(jf, field);
        }
        return result;
    }

    /**
     * Needs a no-argument constructor of any visibility, since setAccessible opens private ones;
     * any reflective failure, including a missing constructor or an exception thrown inside it, is
     * rethrown as ClassInstantiateException.
     */
    private T newInstance(Class<T> tClass) throws ClassInstantiateException {
        T result = null;
        try {
            Constructor<T> constructor = tClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            result = constructor.newInstance();
        } catch (Exception e) {
            throw new ClassInstantiateException(e);
        }
        if (result == null) {
            throw new ClassInstantiateException();
        }
        return result;
    }

    private boolean updateFieldValue(Object object, Field field, Object value) {
        if (value == null) {
            return false;
        }
        // Skipping equal values is what keeps unchanged fields out of updateObject's result.
        if (value.equals(ReflectionUtils.getFieldValue(object, field))) {
            return false;
        }
        return ReflectionUtils.setField(object, field, value);
    }

    /**
     * Only LIST and OBJECT need building into JSONArray or JSONObject; boxed scalars and strings
     * pass through unchanged to safePut.
     */
    private Object fieldToJson(JsonableField jf, Object value) {
        if (jf == null || value == null) {
            return null;
        }

        DataType type = jf.type();
        if (type == DataType.LIST) {
            value = buildComponentJSONArray(jf, value);
        } else if (type == DataType.OBJECT) {
            value = buildComponentJSONObject(jf, value);
        }
        return value;
    }

    private Object jsonToField(JsonableField jf, JSONObject json) {
        if (json == null || jf == null) {
            return null;
        }

        // A missing key returns null so callers skip the field; a present key of the wrong JSON
        // kind is coerced by org.json where it can and otherwise takes the opt fallbacks, while
        // OBJECT and LIST get null because optJSONObject and optJSONArray return null.
        if (!json.has(jf.name())) {
            return null;
        }

        Object result = null;
        String name = jf.name();
        DataType type = jf.type();
        switch (type) {
            case BOOLEAN:
                result = json.optBoolean(name);
                break;
            case FLOAT:
                // Narrowed to float so the boxed Float passes checkObjectType for FLOAT.
                result = (float) json.optDouble(name);
                break;
            case DOUBLE:
                result = json.optDouble(name);
                break;
            case INTEGER:
                result = json.optInt(name);
                break;
            case LONG:
                result = json.optLong(name);
                break;
            case STRING:
                result = json.optString(name);
                break;
            case OBJECT:
                result = buildComponentObject(jf, json.optJSONObject(name));
                break;
            case LIST:
                // Resolves to the JSONArray overload, which builds the list element by element.
                result = buildComponentObject(jf, json.optJSONArray(name));
                break;
        }
        return result;
    }


    /**
     * Converts by elementType rather than type, reading by key from a JSONObject or by index from
     * a JSONArray; buildListElement passes the array, so from there the index branch is the one
     * taken.
     */
    private Object parseElementJson(JsonableField jf, Object json, int index) {
        if (!JsonUtil.isJsonType(json)) {
            return null;
        }

        Object result = null;
        boolean isJsonObject = JsonUtil.isJSONObject(json);
        String name = jf.name();
        DataType type = jf.elementType();
        switch (type) {
            case BOOLEAN:
                result = isJsonObject ? ((JSONObject) json).optBoolean(name)
                        : ((JSONArray) json).optBoolean(index);
                break;
            case FLOAT:
                result = isJsonObject ? (float) ((JSONObject) json).optDouble(name)
                        : (float)((JSONArray) json).optDouble(index);
                break;
            case DOUBLE:
                result = isJsonObject ? ((JSONObject) json).optDouble(name)
                        : ((JSONArray) json).optDouble(index);
                break;
            case INTEGER:
                result = isJsonObject ? ((JSONObject) json).optInt(name)
                        : ((JSONArray) json).optInt(index);
                break;
            case LONG:
                result = isJsonObject ? ((JSONObject) json).optLong(name)
                        : ((JSONArray) json).optLong(index);
                break;
            case STRING:
                result = isJsonObject ? ((JSONObject) json).optString(name)
                        : ((JSONArray) json).optString(index);
                break;
            case OBJECT:
                // OBJECT elements become nested objects of elementClazz, since getClass returns
                // elementClazz for a LIST of OBJECT.
                result = buildComponentObject(jf, isJsonObject ? ((JSONObject) json).optJSONObject(name)
                        : ((JSONArray) json).optJSONObject(index));
                break;
            case LIST:
                // Nested lists are not supported.
                throw new DataTypeException("Can not opt a List type value! name:" + jf.name() + ", clazz:" + mClazz.getSimpleName());
        }
        return result;
    }

    /**
     * 将array[index]转为一个List中的元素，可为任意类型，由jf的定义提供信息
     */
    private Object buildListElement(JsonableField jf, JSONArray array, int index) {
        if (array == null) {
            return null;
        }

        // Lists of lists are rejected before any element is read.
        if (jf.elementType() == DataType.LIST) {
            throw new DataTypeException("The element type of list must not be DataType.LIST, name:"
                    + jf.name() + ", clazz:" + mClazz.getSimpleName());
        }

        return parseElementJson(jf, array, index);
    }

    /**
     * 构建一个集合
     */
    private Object buildComponentObject(JsonableField jf, JSONArray array) {
        if (array == null) {
            return null;
        }

        if (jf.isDelegated()) {
            return produceFieldValue(jf.name(), array);
        }

        Object result = null;
        int length = array.length();
        ArrayList<Object> list = new ArrayList<>();

        for (int i = 0; i < length; i++) {
            list.add(buildListElement(jf, array, i));
        }
        result = list;
        return result;
    }

    /**
     * Builds a nested object through a new serializer for the field's class, or for elementClazz
     * when used for list elements; each call constructs that serializer anew, so the nested class
     * is rescanned by reflection every time.
     */
    private Object buildComponentObject(JsonableField jf, JSONObject json) {
        if (json == null) {
            return null;
        }

        if (jf.isDelegated()) {
            return produceFieldValue(jf.name(), json);
        }

        Object result = null;
        Class<?> clazz = getClass(jf);
        if (clazz == null) {
            throw new JsonableAnnonationException("Can not find matched class, name:"
                    + jf.name() + ", clazz:" + mClazz.getSimpleName());
        }
        JsonSerializer serializer = new JsonSerializer(clazz, mProduceDelegate);
        result = serializer.buildObject(json);
        return result;
    }

    /**
     * Mirror of the JSONObject reader: a delegate's result is cast to JSONObject, and otherwise a
     * nested serializer turns the element into JSON.
     */
    private JSONObject buildComponentJSONObject(JsonableField jf, Object element) {
        if (element == null) {
            return null;
        }

        if (jf.isDelegated()) {
            return (JSONObject) produceJsonValue(jf.name(), element);
        }

        Class<?> clazz = getClass(jf);
        if (clazz == null) {
            throw new JsonableAnnonationException("Can not find matched class, name:"
                    + jf.name() + ", clazz:" + mClazz.getSimpleName());
        }
        JsonSerializer serializer = new JsonSerializer(clazz, mProduceDelegate);
        return serializer.buildJson(element);
    }

    private JSONArray buildComponentJSONArray(JsonableField jf, Object value) {
        // A delegated list is handed whole to the delegate, whose result must be a JSONArray or
        // null for the cast to hold.
        if (jf.isDelegated()) {
            return (JSONArray) produceJsonValue(jf.name(), value);
        }

        if (value == null) {
            return null;
        }

        if (jf.type() != DataType.LIST) {
            throw new DataTypeException("The type of value must be DataType.LIST, name:" + jf.name() + ", clazz:" + mClazz.getSimpleName());
        }
        JSONArray result = null;
        DataType elementType = jf.elementType();
        if (elementType == DataType.LIST) {
            throw new DataTypeException("The element type of list must not be DataType.LIST, name:"
                    + jf.name() + ", clazz:" + mClazz.getSimpleName());
        }

        result = new JSONArray();
        List list = (List) value;
        // OBJECT elements are turned into JSONObject one by one; every other element is put as it
        // is, so it must already be a value JSONArray accepts.
        if (elementType == DataType.OBJECT) {
            for (Object object : list) {
                result.put(buildComponentJSONObject(jf, object));
            }
        } else {
            for (Object object : list) {
                result.put(object);
            }
        }
        return result;
    }

    /**
     * Looks the field up by annotation in this serializer's map; for a LIST of OBJECT the target
     * is elementClazz, otherwise the field's declared type.
     */
    private Class<?> getClass(JsonableField jf) {
        Field field = mJsonFieldMap.get(jf);
        if (field == null) {
            return null;
        }

        Class<?> clazz = field.getType();
        return (jf.type() == DataType.LIST
                && jf.elementType() == DataType.OBJECT) ? jf.elementClazz() : clazz;
    }

    /**
     * STRING, LIST and OBJECT count as nullable; the numeric and boolean kinds do not.
     */
    private boolean allowNull(DataType type) {
        return (type == DataType.STRING || type == DataType.LIST || type == DataType.OBJECT);
    }

    /**
     * Uses the runtime class of the value, so a boxed Integer matches INTEGER and an ArrayList
     * matches LIST.
     */
    private boolean checkObjectType(Object object, DataType type) {
        if (object == null && allowNull(type)) {
            return true;
        }
        if (object == null) {
            return false;
        }
        Class<?> clazz = object.getClass();
        return checkType(clazz, type);
    }

    private boolean checkFieldType(Field field, DataType type) {
        if (field == null) {
            return false;
        }

        Class<?> clazz = field.getType();
        return checkType(clazz, type);
    }

    private boolean isJsonable(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        JsonableClass jc = clazz.getAnnotation(JsonableClass.class);
        return jc != null;
    }

    /**
     * Primitive and boxed forms both match their kind; OBJECT requires a non-primitive class
     * carrying JsonableClass, LIST accepts List or any class implementing it, and any other
     * pairing returns false.
     */
    private boolean checkType(Class<?> clazz, DataType type) {
        switch (type) {
            case BOOLEAN:
                if (boolean.class.equals(clazz) || Boolean.class.equals(clazz)) {
                    return true;
                }
                break;
            case FLOAT:
                if (float.class.equals(clazz) || Float.class.equals(clazz)) {
                    return true;
                }
                break;
            case DOUBLE:
                if (double.class.equals(clazz) || Double.class.equals(clazz)) {
                    return true;
                }
                break;
            case INTEGER:
                if (int.class.equals(clazz) || Integer.class.equals(clazz)) {
                    return true;
                }
                break;
            case LONG:
                if (long.class.equals(clazz) || Long.class.equals(clazz)) {
                    return true;
                }
                break;
            case STRING:
                if (String.class.equals(clazz)) {
                    return true;
                }
                break;
            case OBJECT:
                if (!clazz.isPrimitive() && clazz.isAnnotationPresent(JsonableClass.class)) {
                    return true;
                }
                break;
            case LIST:
                if (List.class.equals(clazz) || List.class.isAssignableFrom(clazz)) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Returns null without a delegate, which makes the reading caller skip the field.
     */
    private Object produceFieldValue(String name, Object param) {
        if (mProduceDelegate != null) {
            return mProduceDelegate.produceField(name, param);
        }
        return null;
    }

    /**
     * Counterpart of produceFieldValue for the JSON direction; a null from here means buildJson
     * leaves the key out.
     */
    private Object produceJsonValue(String name, Object param) {
        if (mProduceDelegate != null) {
            return mProduceDelegate.produceJson(name, param);
        }
        return null;
    }
}
