// Stand-in for the JavaObject library: methods and fields called by name, with arguments matched
// to the parameter types (a string is taken for an enum constant of that name).
package anywheresoftware.b4j.object;

import java.lang.reflect.Method;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/**
 * Lacks the library's InitializeNewInstance, SetField, RunMethodJO and CreateEvent.
 */
public class JavaObject extends AbsObjectWrapper<Object> {
    public void InitializeContext(BA ba) {
        setObject(ba.context);
    }

    /** The class of that name; a nested class may be named with dots (android.os.Build.VERSION). */
    public void InitializeStatic(String className) throws ClassNotFoundException {
        setObject(typeOf(className));
    }

    public static Class<?> typeOf(String name) throws ClassNotFoundException {
        switch (name) {
            case "java.lang.int":
                return int.class;
            case "java.lang.boolean":
                return boolean.class;
            default:
                break;
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            int dot = name.lastIndexOf('.');
            if (dot < 0) {
                throw e;
            }
            return typeOf(name.substring(0, dot) + "$" + name.substring(dot + 1));
        }
    }

    private Class<?> targetClass() {
        return getObject() instanceof Class ? (Class<?>) getObject() : getObject().getClass();
    }

    public Object GetField(String name) throws ReflectiveOperationException {
        return targetClass().getField(name).get(getObject() instanceof Class ? null : getObject());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object RunMethod(String name, Object[] args) throws ReflectiveOperationException {
        Object[] given = args == null ? new Object[0] : args;
        for (Method m : targetClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().equals(name) || types.length != given.length) {
                continue;
            }
            Object[] actual = new Object[given.length];
            boolean fits = true;
            for (int i = 0; i < types.length && fits; i++) {
                Class<?> type = types[i].isPrimitive() ? boxed(types[i]) : types[i];
                if (type.isEnum() && given[i] instanceof String) {
                    actual[i] = Enum.valueOf((Class<Enum>) type, (String) given[i]);
                } else {
                    actual[i] = given[i];
                    fits = given[i] == null ? !types[i].isPrimitive() : type.isInstance(given[i]);
                }
            }
            if (fits) {
                return m.invoke(getObject() instanceof Class ? null : getObject(), actual);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Class<?> boxed(Class<?> primitive) {
        return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(primitive, 1), 0).getClass();
    }
}
