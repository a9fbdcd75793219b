/* Stand-in for xUtils 2 (com.lidroid.xutils), which is not served: only what the app calls. */
package com.lidroid.xutils.db.converter;

import java.util.concurrent.ConcurrentHashMap;

public class ColumnConverterFactory {
	private static final ConcurrentHashMap<Class<?>, ColumnConverter<?>> CONVERTERS = new ConcurrentHashMap<Class<?>, ColumnConverter<?>>();

	public static void registerColumnConverter(Class<?> columnType, ColumnConverter<?> converter) {
		CONVERTERS.put(columnType, converter);
	}

	public static ColumnConverter<?> getColumnConverter(Class<?> columnType) {
		return CONVERTERS.get(columnType);
	}
}
