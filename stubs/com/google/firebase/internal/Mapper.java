// Part of the Firebase stand-ins (not a Firebase class): Firebase's class mapping of the
// Realtime Database (and, with dates kept as values, of Firestore). Beans map through public
// getters/setters and public fields, honouring @Exclude, @PropertyName and
// @IgnoreExtraProperties; numbers are widened/narrowed to the target type, other types must match.
package com.google.firebase.internal;

import android.util.Log;

import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mapper {
    private static final Map<Class<?>, Bean> beans = new HashMap<>();

    private Mapper() {
    }

    /** Plain values: String, Boolean, Long, Double, Map<String, Object>, List (and Date if keepDates). */
    public static Object serialize(Object o, boolean keepDates) {
        // No nesting limit is kept here, so an object cycle recurses until the stack overflows,
        // whereas Firebase's mapper throws once nesting passes 500 levels.
        if (o == null || o instanceof String || o instanceof Boolean) {
            return o;
        } else if (o instanceof Integer || o instanceof Long) {
            return ((Number) o).longValue();
        } else if (o instanceof Float || o instanceof Double) {
            return ((Number) o).doubleValue();
        } else if (o instanceof Number) {
            throw new DatabaseException("Numbers of type " + o.getClass().getSimpleName()
                    + " are not supported, please use an int, long, float or double");
        } else if (o instanceof Character) {
            throw new DatabaseException("Characters are not supported, please use Strings");
        } else if (o instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                result.put((String) e.getKey(), serialize(e.getValue(), keepDates));
            }
            return result;
        } else if (o instanceof List) {
            List<Object> result = new ArrayList<>();
            for (Object item : (List<?>) o) {
                result.add(serialize(item, keepDates));
            }
            return result;
        } else if (o instanceof Collection) {
            throw new DatabaseException("Serializing Collections is not supported, please use Lists instead");
        } else if (o.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        } else if (o instanceof Enum) {
            return ((Enum<?>) o).name();
        } else if (keepDates && o instanceof Date) {
            return o;
        }
        return bean(o.getClass()).serialize(o, keepDates);
    }

    @SuppressWarnings("unchecked")
    public static <T> T convert(Object value, Class<T> cls, boolean keepDates) {
        return (T) convert(value, (Type) cls, keepDates);
    }

    private static Object convert(Object o, Type type, boolean keepDates) {
        if (o == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Class<?> raw = (Class<?>) p.getRawType();
            Type[] args = p.getActualTypeArguments();
            if (List.class.isAssignableFrom(raw)) {
                if (!(o instanceof List)) {
                    throw new DatabaseException("Expected a List while deserializing, but got a " + o.getClass());
                }
                List<Object> list = new ArrayList<>();
                for (Object item : (List<?>) o) {
                    list.add(convert(item, args[0], keepDates));
                }
                return list;
            } else if (Map.class.isAssignableFrom(raw)) {
                if (args[0] != String.class) {
                    throw new DatabaseException("Only Maps with string keys are supported, but found Map with key type " + args[0]);
                }
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<String, Object> e : asMap(o).entrySet()) {
                    map.put(e.getKey(), convert(e.getValue(), args[1], keepDates));
                }
                return map;
            }
            type = raw;
        }
        // A wildcard is read as its upper bound here, whereas Firebase's mapper throws because
        // generic wildcard types are not supported.
        if (type instanceof WildcardType) {
            type = ((WildcardType) type).getUpperBounds()[0];
        }
        // Other non-class types, such as a generic array, pass through unconverted here, whereas
        // Firebase's mapper throws for generic arrays.
        if (!(type instanceof Class)) {
            return o;
        }
        Class<?> cls = (Class<?>) type;
        if (cls == Object.class) {
            return o;
        } else if (cls == String.class) {
            if (o instanceof String) return o;
        } else if (cls == Boolean.class || cls == boolean.class) {
            if (o instanceof Boolean) return o;
        } else if (cls == Integer.class || cls == int.class) {
            if (o instanceof Number) {
                double d = ((Number) o).doubleValue();
                if (d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) return ((Number) o).intValue();
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + d
                        + ". Did you mean to use a long or double instead of an int?");
            }
        } else if (cls == Long.class || cls == long.class) {
            if (o instanceof Number) {
                double d = ((Number) o).doubleValue();
                if (d >= Long.MIN_VALUE && d <= Long.MAX_VALUE) return ((Number) o).longValue();
                throw new DatabaseException("Numeric value out of 64-bit long range: " + d
                        + ". Did you mean to use a double instead of a long?");
            }
        } else if (cls == Double.class || cls == double.class) {
            if (o instanceof Number) return ((Number) o).doubleValue();
        } else if (cls == Float.class || cls == float.class) {
            if (o instanceof Number) return ((Number) o).floatValue();
        } else if (cls.isEnum()) {
            if (o instanceof String) {
                for (Object constant : cls.getEnumConstants()) {
                    if (((Enum<?>) constant).name().equals(o)) return constant;
                }
                throw new DatabaseException("Could not find enum value of " + cls.getName() + " for value \"" + o + "\"");
            }
        } else if (keepDates && cls == Date.class) {
            if (o instanceof Date) return o;
        } else if (cls.isArray()) {
            throw new DatabaseException("Converting to Arrays is not supported, please use Lists instead");
        } else if (List.class.isAssignableFrom(cls)) {
            if (o instanceof List) return new ArrayList<>((List<?>) o);
        } else if (Map.class.isAssignableFrom(cls)) {
            return new HashMap<>(asMap(o));
        } else if (cls.isPrimitive() || Number.class.isAssignableFrom(cls) || Collection.class.isAssignableFrom(cls)
                || cls == Character.class) {
            throw new DatabaseException("Deserializing values to " + cls.getSimpleName() + " is not supported");
        } else {
            return bean(cls).deserialize(asMap(o), keepDates);
        }
        throw new DatabaseException("Failed to convert value of type " + o.getClass().getName() + " to " + cls.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        if (o instanceof Map) {
            return (Map<String, Object>) o;
        }
        throw new DatabaseException("Expected a Map while deserializing, but got a " + o.getClass());
    }

    private static synchronized Bean bean(Class<?> cls) {
        Bean bean = beans.get(cls);
        if (bean == null) {
            bean = new Bean(cls);
            beans.put(cls, bean);
        }
        return bean;
    }

    private static final class Bean {
        final Class<?> cls;
        final Map<String, Method> getters = new LinkedHashMap<>();
        final Map<String, Method> setters = new HashMap<>();
        final Map<String, Field> fields = new LinkedHashMap<>();

        /**
         * A class with no getters or fields serializes to an empty map here, whereas Firebase's
         * mapper throws because it finds no properties to serialize.
         */
        Bean(Class<?> cls) {
            this.cls = cls;
            for (Method m : cls.getMethods()) {
                if (m.getDeclaringClass() == Object.class || Modifier.isStatic(m.getModifiers())
                        || m.isAnnotationPresent(Exclude.class)) {
                    continue;
                }
                String name = m.getName();
                int params = m.getParameterTypes().length;
                if (params == 0 && m.getReturnType() != void.class
                        && (name.startsWith("get") && name.length() > 3 || name.startsWith("is") && name.length() > 2)) {
                    // A later getter with the same property name, such as isX alongside getX,
                    // silently replaces the earlier one here, whereas Firebase's mapper throws for
                    // conflicting getters.
                    getters.put(propertyName(m, name.substring(name.startsWith("get") ? 3 : 2)), m);
                } else if (params == 1 && name.startsWith("set") && name.length() > 3) {
                    setters.put(propertyName(m, name.substring(3)), m);
                }
            }
            for (Field f : cls.getFields()) {
                if (include(f)) fields.put(propertyName(f, null), f);
            }
            // a non-public field can back a property that has a getter
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    String name = propertyName(f, null);
                    if (include(f) && getters.containsKey(name) && !fields.containsKey(name) && !setters.containsKey(name)) {
                        f.setAccessible(true);
                        fields.put(name, f);
                    }
                }
            }
        }

        private static boolean include(Field f) {
            int mod = f.getModifiers();
            return !Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isAnnotationPresent(Exclude.class);
        }

        /** @PropertyName, else a field's name, else the accessor name with its leading capitals lowered. */
        private static String propertyName(AccessibleObject member, String accessorRest) {
            PropertyName annotation = member.getAnnotation(PropertyName.class);
            if (annotation != null) {
                return annotation.value();
            }
            if (accessorRest == null) {
                return ((Field) member).getName();
            }
            char[] chars = accessorRest.toCharArray();
            for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
                chars[i] = Character.toLowerCase(chars[i]);
            }
            return new String(chars);
        }

        Map<String, Object> serialize(Object o, boolean keepDates) {
            Map<String, Object> result = new LinkedHashMap<>();
            try {
                for (Map.Entry<String, Method> e : getters.entrySet()) {
                    result.put(e.getKey(), Mapper.serialize(e.getValue().invoke(o), keepDates));
                }
                for (Map.Entry<String, Field> e : fields.entrySet()) {
                    if (!result.containsKey(e.getKey())) {
                        result.put(e.getKey(), Mapper.serialize(e.getValue().get(o), keepDates));
                    }
                }
            } catch (InvocationTargetException e) {
                throw unwrap(e);
            } catch (IllegalAccessException e) {
                throw new DatabaseException(e.toString());
            }
            return result;
        }

        Object deserialize(Map<String, Object> map, boolean keepDates) {
            Object bean;
            try {
                Constructor<?> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                bean = constructor.newInstance();
            } catch (NoSuchMethodException e) {
                throw new DatabaseException("Class " + cls.getName() + " does not define a no-argument constructor. "
                        + "If you are using ProGuard, make sure these constructors are not stripped.");
            } catch (InvocationTargetException e) {
                throw unwrap(e);
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException(e.toString());
            }
            try {
                for (Map.Entry<String, Object> e : map.entrySet()) {
                    Method setter = setters.get(e.getKey());
                    Field field = fields.get(e.getKey());
                    if (setter != null) {
                        setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0], keepDates));
                    } else if (field != null) {
                        field.set(bean, convert(e.getValue(), field.getGenericType(), keepDates));
                    } else if (!cls.isAnnotationPresent(IgnoreExtraProperties.class)) {
                        Log.w("ClassMapper", "No setter/field for " + e.getKey() + " found on class " + cls.getName());
                    }
                }
            } catch (InvocationTargetException e) {
                throw unwrap(e);
            } catch (IllegalAccessException e) {
                throw new DatabaseException(e.toString());
            }
            return bean;
        }

        private static RuntimeException unwrap(InvocationTargetException e) {
            Throwable cause = e.getCause();
            return cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        }
    }
}
