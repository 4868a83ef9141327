package gov.va.med.fw.util;

import java.lang.reflect.Method;

import org.apache.commons.lang.ClassUtils;

/**
 * Reflection helpers that match methods by the runtime types of their arguments.
 */
public class Reflector {

	/**
	 * Finds a public method of the class (declared or inherited) with the given name whose
	 * parameters accept arguments of the given types; a null type stands for a null argument.
	 */
	public static Method findMethod(Class clazz, String name, Class[] types) throws NoSuchMethodException {
		Method[] methods = clazz.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(name)
					&& ClassUtils.isAssignable(types, methods[i].getParameterTypes(), true)) {
				return methods[i];
			}
		}
		throw new NoSuchMethodException(clazz.getName() + "." + name);
	}

	/**
	 * The classes of the arguments, null for a null argument.
	 */
	public static Class[] typesOf(Object[] args) {
		Class[] types = new Class[args.length];
		for (int i = 0; i < args.length; i++) {
			types[i] = args[i] == null ? null : args[i].getClass();
		}
		return types;
	}
}
