package com.utils.factory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 反射工厂: objects and calls by reflection
 */
public class COFactory {

	/**
	 * A new instance of the i-th type argument of obj's generic superclass (e.g. the presenter
	 * and model of an SBaseActivity&lt;P, M&gt;), or null when there is none or it cannot be made.
	 */
	public static Object getT(Object obj, int i) {
		try {
			Type type = obj.getClass().getGenericSuperclass();
			if (type instanceof ParameterizedType) {
				Type t = ((ParameterizedType) type).getActualTypeArguments()[i];
				if (t instanceof Class) return ((Class<?>) t).newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A new instance of cz through the first constructor that takes args.
	 * @param declared also non-public constructors
	 */
	public static Object getObject(Class<?> cz, boolean declared, Object[] args) throws Exception {
		Constructor<?>[] cs = declared ? cz.getDeclaredConstructors() : cz.getConstructors();
		for (Constructor<?> c : cs) {
			if (fits(c.getParameterTypes(), args)) {
				c.setAccessible(true);
				return c.newInstance(args);
			}
		}
		throw new NoSuchMethodException(cz.getName() + ": no constructor for the given arguments");
	}

	/** Calls obj's method of that name that takes args, and gives back its result. */
	public static Object runMenthod(Object obj, String name, Object[] args) throws Exception {
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && fits(m.getParameterTypes(), args)) {
					m.setAccessible(true);
					return m.invoke(obj, args);
				}
			}
		}
		throw new NoSuchMethodException(obj.getClass().getName() + "." + name);
	}

	private static boolean fits(Class<?>[] types, Object[] args) {
		int n = args == null ? 0 : args.length;
		if (types.length != n) return false;
		for (int i = 0; i < n; i++) {
			if (args[i] == null) {
				if (types[i].isPrimitive()) return false;
			} else if (!box(types[i]).isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> box(Class<?> c) {
		if (!c.isPrimitive()) return c;
		if (c == int.class) return Integer.class;
		if (c == boolean.class) return Boolean.class;
		if (c == long.class) return Long.class;
		if (c == float.class) return Float.class;
		if (c == double.class) return Double.class;
		if (c == char.class) return Character.class;
		if (c == byte.class) return Byte.class;
		return c == short.class ? Short.class : Void.class;
	}
}
