package unnamed;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Looks up and calls framework members whose signatures differ between Android versions:
 * each lookup answers null (or false) where the class has no such member, so that the caller
 * can try the next known signature.
 */
public class ReflectionHelper {

    private Class<?> clazz;
    private Object target;

    public ReflectionHelper(Class<?> clazz) {
        this(clazz, null);
    }

    /**
     * If the class is not found, clazz stays null: every lookup then answers null or false, and
     * getConstant throws NoSuchFieldException.
     */
    public ReflectionHelper(String className) {
        try {
            this.clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.w("lenovo_process", "ReflectionHelper: no class " + className);
        }
    }

    public ReflectionHelper(Class<?> clazz, Object target) {
        this.clazz = clazz;
        this.target = target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public void setInstance(Object instance) {
        setTarget(instance);
    }

    public boolean hasInstance() {
        return target != null;
    }

    public boolean hasMethod(String name, Class<?>[] parameterTypes) {
        return findMethod(name, parameterTypes) != null;
    }

    // public methods, the class's own and inherited ones
    public Method getMethod(String name, Class<?>... parameterTypes) {
        if (clazz != null) {
            try {
                return clazz.getMethod(name, parameterTypes);
            } catch (NoSuchMethodException e) {
            }
        }
        return null;
    }

    // any method of the class or of its superclasses, public or not
    public Method findMethod(String name, Class<?>... parameterTypes) {
        // Declared members are searched up the superclass chain first, so a non-public superclass
        // method is found; the getMethod fallback adds public methods that only an interface
        // declares.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException e) {
            }
        }
        return getMethod(name, parameterTypes);
    }

    public Object invoke(Method method, Object... args) throws IllegalAccessException, InvocationTargetException {
        makeAccessible(method);
        // Without a target, only a static method can be called; an instance method throws
        // NullPointerException.
        return method.invoke(target, args);
    }

    public boolean hasField(String name) {
        return findField(name) != null;
    }

    public int getIntField(String name) throws NoSuchFieldException, IllegalAccessException {
        Field field = findField(name);
        if (field == null) {
            throw new NoSuchFieldException(name);
        }
        makeAccessible(field);
        return field.getInt(target);
    }

    // the value of a static int field, such as a constant of a hidden class
    public int getConstant(String name) throws NoSuchFieldException, IllegalAccessException {
        if (clazz == null) {
            throw new NoSuchFieldException(name);
        }
        // getField sees public fields only, inherited ones included; a non-static field read with
        // a null instance throws NullPointerException.
        Field field = clazz.getField(name);
        return field.getInt(null);
    }

    private Field findField(String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
            }
        }
        return null;
    }

    // a public member of a non-public class (a binder Proxy, say) is only reached this way
    private static void makeAccessible(java.lang.reflect.AccessibleObject member) {
        try {
            // A refused setAccessible is only logged, so the call or read that follows can still
            // fail with IllegalAccessException.
            member.setAccessible(true);
        } catch (RuntimeException e) {
            Log.w("lenovo_process", "ReflectionHelper: " + e.getMessage());
        }
    }
}
