// Stand-in for the Reflection library: members of Target called by name.
package anywheresoftware.b4a.agraham.reflection;

import android.view.View;

import java.lang.reflect.Field;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.object.JavaObject;

public class Reflection {
    public Object Target;

    public BA GetActivityBA(BA ba) {
        BA activityBA = ba.sharedProcessBA.activityBA == null ? null : ba.sharedProcessBA.activityBA.get();
        return activityBA != null ? activityBA : ba;
    }

    public Object GetContext(BA ba) {
        return ba.context;
    }

    public Object GetField(String name) throws ReflectiveOperationException {
        for (Class<?> c = Target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(Target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public Object RunMethod(String method) throws ReflectiveOperationException {
        return Target.getClass().getMethod(method).invoke(Target);
    }

    /** One argument given as a string, turned into the named type (java.lang.int is int). */
    public Object RunMethod2(String method, String arg, String type) throws ReflectiveOperationException {
        Class<?> cls = JavaObject.typeOf(type);
        Object value = cls == int.class ? Integer.valueOf(arg) : cls == boolean.class ? Boolean.valueOf(arg) : arg;
        return Target.getClass().getMethod(method, cls).invoke(Target, value);
    }

    public Object RunMethod4(String method, Object[] args, String[] types) throws ReflectiveOperationException {
        Class<?>[] classes = new Class<?>[types.length];
        for (int i = 0; i < types.length; i++) {
            classes[i] = JavaObject.typeOf(types[i]);
        }
        return Target.getClass().getMethod(method, classes).invoke(Target, args);
    }

    /** Raises sub (tag, keyCode, event) on ba for each key on Target; its answer says if the key is used. */
    public void SetOnKeyListener(BA ba, String sub) {
        ((View) Target).setOnKeyListener((v, keyCode, event) ->
                Boolean.TRUE.equals(ba.raiseEvent2(v, false, sub, false, v.getTag(), keyCode, event)));
    }
}
