// Stand-in for the shared agent library's string helpers.
package com.ca.arcflash.common;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

public class StringUtil {

	public static boolean isEmptyOrNull(String str) {
		return str == null || str.isEmpty();
	}

	/** Null-safe, case-sensitive comparison. */
	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** Returns the UUID in a destination whose last folder is named "name[uuid]", or "". */
	public static String getD2DUUIDFromFullDestination(String destination) {
		if (destination == null)
			return "";
		String path = destination.trim();
		while (path.endsWith("\\") || path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		String folder = path.substring(Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/')) + 1);
		int open = folder.lastIndexOf('[');
		if (open < 0 || !folder.endsWith("]"))
			return "";
		return folder.substring(open + 1, folder.length() - 1);
	}

	public static String convertArray2String(Object[] array) {
		if (array == null)
			return "null";
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < array.length; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(convertObject2String(array[i]));
		}
		return sb.append("]").toString();
	}

	/** Lists the bean properties of obj as "Class{name=value, ...}". */
	public static String convertObject2String(Object obj) {
		if (obj == null)
			return "null";
		Class<?> cls = obj.getClass();
		if (cls.isArray() && !cls.getComponentType().isPrimitive())
			return convertArray2String((Object[]) obj);
		if (cls.isPrimitive() || cls.isEnum() || obj instanceof CharSequence || obj instanceof Number
				|| obj instanceof Boolean || cls.getName().startsWith("java."))
			return String.valueOf(obj);
		StringBuilder sb = new StringBuilder(cls.getSimpleName()).append("{");
		try {
			BeanInfo info = Introspector.getBeanInfo(cls, Object.class);
			boolean first = true;
			for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
				Method getter = pd.getReadMethod();
				if (getter == null)
					continue;
				if (!first)
					sb.append(", ");
				first = false;
				Object value = getter.invoke(obj);
				sb.append(pd.getName()).append("=");
				sb.append(value != null && value.getClass().isArray() && !value.getClass().getComponentType().isPrimitive()
						? convertArray2String((Object[]) value) : String.valueOf(value));
			}
		} catch (Exception e) {
			sb.append("?");
		}
		return sb.append("}").toString();
	}
}
