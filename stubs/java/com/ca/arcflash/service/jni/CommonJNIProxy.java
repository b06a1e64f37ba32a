// Stand-in for the shared agent library's JNI proxy: hands each interface call to the static
// method of the same name and parameters on the chosen JNI class.
package com.ca.arcflash.service.jni;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class CommonJNIProxy implements InvocationHandler {

	public enum JNIType {
		RPSWSJNI("com.ca.arcflash.rps.jni.RPSWSJNI");

		private final String className;

		JNIType(String className) {
			this.className = className;
		}
	}

	private final Class<?> jniClass;

	private CommonJNIProxy(Class<?> jniClass) {
		this.jniClass = jniClass;
	}

	public static <T> T newInstance(JNIType type, Class<T> iface) {
		try {
			Class<?> jniClass = Class.forName(type.className);
			return iface.cast(Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] { iface }, new CommonJNIProxy(jniClass)));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("JNI class not found: " + type.className, e);
		}
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class) {
			return method.invoke(this, args);
		}
		Method target = jniClass.getDeclaredMethod(method.getName(), method.getParameterTypes());
		target.setAccessible(true);
		try {
			return target.invoke(null, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
