// Part of the Firebase stand-ins: turns the app's objects into plain data (maps, lists, strings,
// numbers, booleans) and back, the way the database and Firestore read and write them. A class's
// properties are its public getters (getX / isX give "x") and public fields, less those marked
// @Exclude; reading sets them through a setter, or else through the field of that name.
package com.google.firebase.internal;

import java.lang.annotation.Annotation;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BeanMapper {
    private static final int MAX_DEPTH = 500;

    private final Class<? extends Annotation> exclude;

    /** exclude: the service's own @Exclude annotation, or null. */
    public BeanMapper(Class<? extends Annotation> exclude) { this.exclude = exclude; }

    /** Plain data for a value: null, String, Boolean, Long/Double/other Number, Map<String, ?> or List. */
    public Object toPlain(Object value) { return toPlain(value, 0); }

    private Object toPlain(Object o, int depth) {
        if (depth > MAX_DEPTH) throw new IllegalArgumentException("Exceeded maximum depth of " + MAX_DEPTH + ", which likely indicates there's an object cycle");
        // Any Number passes through here, while the SDK's mapper refuses numbers other than int,
        // long, float and double.
        if (o == null || o instanceof String || o instanceof Boolean || o instanceof Number) return o;
        // A Character becomes a one-letter String here, while the SDK's mapper refuses Characters.
        if (o instanceof Character) return o.toString();
        if (o instanceof Enum) return ((Enum<?>) o).name();
        if (o instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!(e.getKey() instanceof String)) throw new IllegalArgumentException("Maps with non-string keys are not supported");
                out.put((String) e.getKey(), toPlain(e.getValue(), depth + 1));
            }
            return out;
        }
        if (o instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object item : (Collection<?>) o) out.add(toPlain(item, depth + 1));
            return out;
        }
        if (o.getClass().isArray()) throw new IllegalArgumentException("Serializing Arrays is not supported, please use Lists instead");
        Map<String, Object> out = new LinkedHashMap<>();
        Map<String, Method> getters = getters(o.getClass());
        for (Map.Entry<String, Method> e : getters.entrySet()) {
            try {
                out.put(e.getKey(), toPlain(e.getValue().invoke(o), depth + 1));
            } catch (ReflectiveOperationException ex) {
                throw new IllegalArgumentException("Could not read property " + e.getKey() + " of " + o.getClass().getName(), ex);
            }
        }
        for (Field f : o.getClass().getFields()) {
            String name = f.getName();
            if (out.containsKey(name) || Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || excluded(f)) continue;
            try {
                out.put(name, toPlain(f.get(o), depth + 1));
            } catch (IllegalAccessException ex) {
                throw new IllegalArgumentException("Could not read field " + name, ex);
            }
        }
        if (getters.isEmpty() && out.isEmpty()) throw new IllegalArgumentException("No properties to serialize found on class " + o.getClass().getName());
        return out;
    }

    /** Converts plain data (as toPlain makes it) into the given type. */
    public Object fromPlain(Object value, Type type) {
        if (value == null) return null;
        if (type instanceof WildcardType) return fromPlain(value, ((WildcardType) type).getUpperBounds()[0]);
        if (type instanceof TypeVariable) return fromPlain(value, ((TypeVariable<?>) type).getBounds()[0]);
        if (type instanceof GenericArrayType) throw new IllegalArgumentException("Generic arrays are not supported, please use Lists instead");
        Class<?> raw = rawClass(type);
        if (raw == Object.class) return value;
        if (raw.isPrimitive()) raw = box(raw);
        if (raw == String.class) {
            if (value instanceof String) return value;
            throw mismatch(value, "String");
        }
        if (raw == Boolean.class) {
            if (value instanceof Boolean) return value;
            throw mismatch(value, "boolean");
        }
        if (Number.class.isAssignableFrom(raw)) return number(value, raw);
        if (raw.isEnum()) {
            if (!(value instanceof String)) throw mismatch(value, raw.getName());
            for (Object constant : raw.getEnumConstants()) if (((Enum<?>) constant).name().equals(value)) return constant;
            throw new IllegalArgumentException("Could not find enum value of " + raw.getName() + " for value \"" + value + "\"");
        }
        if (Map.class.isAssignableFrom(raw)) {
            if (!(value instanceof Map)) throw mismatch(value, "Map");
            // Only the value type argument is read, so a Map whose key type is not String is
            // accepted here, while the SDK's mapper refuses it.
            Type valueType = typeArgument(type, 1);
            Map<String, Object> out = raw.isInterface() || Modifier.isAbstract(raw.getModifiers()) ? new HashMap<>() : newInstance(raw);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) out.put((String) e.getKey(), fromPlain(e.getValue(), valueType));
            return out;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            if (!(value instanceof List)) throw new IllegalArgumentException("Expected a List while deserializing, but got a " + value.getClass());
            Type itemType = typeArgument(type, 0);
            Collection<Object> out = !raw.isInterface() && !Modifier.isAbstract(raw.getModifiers()) ? newInstance(raw)
                    : Set.class.isAssignableFrom(raw) ? new HashSet<>() : new ArrayList<>();
            for (Object item : (List<?>) value) out.add(fromPlain(item, itemType));
            return out;
        }
        if (raw.isArray()) throw new IllegalArgumentException("Converting to Arrays is not supported, please use Lists instead");
        if (!(value instanceof Map)) throw mismatch(value, raw.getName());
        return toBean((Map<?, ?>) value, raw);
    }

    private Object toBean(Map<?, ?> data, Class<?> cls) {
        Object bean = newInstance(cls);
        Set<String> known = new HashSet<>(getters(cls).keySet());
        for (Field f : cls.getFields()) if (!Modifier.isStatic(f.getModifiers()) && !excluded(f)) known.add(f.getName());
        for (Map.Entry<?, ?> e : data.entrySet()) {
            String name = (String) e.getKey();
            // A key with no matching property is dropped silently here, while the SDK's mapper
            // logs a warning for it by default.
            if (!known.contains(name)) continue;
            try {
                Method setter = setter(cls, name);
                if (setter != null) {
                    setter.invoke(bean, fromPlain(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                Field field = field(cls, name);
                if (field == null) continue;
                Object v = fromPlain(e.getValue(), field.getGenericType());
                if (v == null && field.getType().isPrimitive()) continue;
                field.set(bean, v);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalArgumentException("Could not set property " + name + " of " + cls.getName(), ex);
            }
        }
        return bean;
    }

    private Map<String, Method> getters(Class<?> cls) {
        Map<String, Method> out = new LinkedHashMap<>();
        for (Method m : cls.getMethods()) {
            String n = m.getName();
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || m.getReturnType() == void.class
                    || m.isBridge() || m.isSynthetic() || m.getDeclaringClass() == Object.class || excluded(m)) continue;
            String name = n.startsWith("get") && n.length() > 3 ? propertyName(n.substring(3))
                    : n.startsWith("is") && n.length() > 2 ? propertyName(n.substring(2)) : null;
            // A later getter whose name lowers to the same property, such as getURL and getUrl,
            // overwrites the earlier one here, while the SDK's mapper throws on such a conflict.
            if (name != null) out.put(name, accessible(m));
        }
        return out;
    }

    private Method setter(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().startsWith("set") && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())
                        && !m.isBridge() && !excluded(m) && propertyName(m.getName().substring(3)).equals(name)) return accessible(m);
            }
        }
        return null;
    }

    private Field field(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name) && !Modifier.isStatic(f.getModifiers()) && !excluded(f)) return accessible(f);
            }
        }
        return null;
    }

    private boolean excluded(java.lang.reflect.AnnotatedElement e) {
        return exclude != null && e.isAnnotationPresent(exclude);
    }

    /** "URLPath" gives "urlpath", "Name" gives "name": the leading capitals are lowered. */
    private static String propertyName(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }

    private static Object number(Object value, Class<?> target) {
        if (!(value instanceof Number)) throw mismatch(value, target.getSimpleName());
        Number n = (Number) value;
        if (target == Double.class) return n.doubleValue();
        if (target == Float.class) return n.floatValue();
        if (target == Long.class) {
            if (n instanceof Double && (n.doubleValue() < Long.MIN_VALUE || n.doubleValue() > Long.MAX_VALUE)) throw outOfRange(n, 64);
            return n.longValue();
        }
        // Short and Byte targets are filled here after the 32-bit range check, while the SDK's
        // mapper refuses to deserialize into short or byte.
        if (target == Integer.class || target == Short.class || target == Byte.class) {
            if (n.doubleValue() < Integer.MIN_VALUE || n.doubleValue() > Integer.MAX_VALUE) throw outOfRange(n, 32);
            return target == Integer.class ? (Object) n.intValue() : target == Short.class ? (Object) n.shortValue() : (Object) n.byteValue();
        }
        if (target.isInstance(n)) return n;
        throw mismatch(value, target.getName());
    }

    private static IllegalArgumentException outOfRange(Number n, int bits) {
        return new IllegalArgumentException("Numeric value out of " + bits + "-bit integer range: " + n);
    }

    private static IllegalArgumentException mismatch(Object value, String target) {
        return new IllegalArgumentException("Failed to convert value of type " + value.getClass().getName() + " to " + target);
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<?> cls) {
        try {
            Constructor<?> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return (T) c.newInstance();
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Class " + cls.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not make " + cls.getName(), e);
        }
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) return args[index];
        }
        return Object.class;
    }

    private static Class<?> box(Class<?> p) {
        if (p == int.class) return Integer.class;
        if (p == long.class) return Long.class;
        if (p == double.class) return Double.class;
        if (p == float.class) return Float.class;
        if (p == boolean.class) return Boolean.class;
        if (p == short.class) return Short.class;
        if (p == byte.class) return Byte.class;
        return Character.class;
    }

    private static <T extends AccessibleObject> T accessible(T member) {
        member.setAccessible(true);
        return member;
    }
}
