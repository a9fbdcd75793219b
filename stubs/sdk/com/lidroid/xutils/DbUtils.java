/* Stand-in for xUtils 2 (com.lidroid.xutils), which is not served: entities stored in Android's
 * SQLite, one table per class, a long or int "id" field as the key, values bound as parameters. */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase database;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();
	private boolean allowTransaction;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		// Each call opens a new DbUtils; xUtils keeps one instance per database name and hands it
		// back again.
		DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
		int old = db.database.getVersion();
		if (old != dbVersion) {
			// With no listener the old tables stay; xUtils drops every table on a version change
			// when no upgrade listener is given.
			if (old != 0 && listener != null) {
				listener.onUpgrade(db, old, dbVersion);
			}
			db.database.setVersion(dbVersion);
		}
		return db;
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		List<T> result = new ArrayList<T>();
		try {
			table(type);
			// A missing table is created and an empty list returned, where xUtils returns null for
			// a table that does not exist; rows always come back ordered by id, as this Selector
			// carries no conditions.
			Cursor cursor = database.query(name(type), null, null, null, null, null, "id");
			try {
				while (cursor.moveToNext()) {
					Object entity = type.newInstance();
					for (Field field : columns(type)) {
						int index = cursor.getColumnIndex(field.getName());
						if (!cursor.isNull(index)) {
							field.set(entity, read(field.getType(), cursor, index));
						}
					}
					result.add((T) entity);
				}
			} finally {
				cursor.close();
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
		return result;
	}

	public void saveBindingId(Object entity) throws DbException {
		try {
			table(entity.getClass());
			ContentValues values = values(entity);
			values.remove("id");
			long id = database.insertOrThrow(name(entity.getClass()), null, values);
			Field key = entity.getClass().getDeclaredField("id");
			key.setAccessible(true);
			key.set(entity, key.getType() == int.class ? Integer.valueOf((int) id) : Long.valueOf(id));
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void saveOrUpdate(Object entity) throws DbException {
		if (id(entity) == 0) {
			saveBindingId(entity);
			return;
		}
		try {
			table(entity.getClass());
			database.insertWithOnConflict(name(entity.getClass()), null, values(entity), SQLiteDatabase.CONFLICT_REPLACE);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void saveOrUpdateAll(List<?> entities) throws DbException {
		begin();
		try {
			for (Object entity : entities) {
				saveOrUpdate(entity);
			}
			success();
		} finally {
			end();
		}
	}

	public void delete(Object entity) throws DbException {
		try {
			table(entity.getClass());
			database.delete(name(entity.getClass()), "id = ?", new String[] { String.valueOf(id(entity)) });
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(List<?> entities) throws DbException {
		begin();
		try {
			for (Object entity : entities) {
				delete(entity);
			}
			success();
		} finally {
			end();
		}
	}

	private void begin() {
		if (allowTransaction) {
			database.beginTransaction();
		}
	}

	private void success() {
		if (allowTransaction) {
			database.setTransactionSuccessful();
		}
	}

	private void end() {
		if (allowTransaction) {
			database.endTransaction();
		}
	}

	private static String name(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	private static long id(Object entity) throws DbException {
		try {
			// Only a field named id is the key here; xUtils also accepts one named _id or marked
			// with its Id annotation.
			Field key = entity.getClass().getDeclaredField("id");
			key.setAccessible(true);
			return ((Number) key.get(entity)).longValue();
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private void table(Class<?> type) throws DbException {
		if (tables.contains(type)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name(type)
				+ "\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(type)) {
			if (!field.getName().equals("id")) {
				sql.append(", \"").append(field.getName()).append("\" ").append(dbType(field.getType()));
			}
		}
		database.execSQL(sql.append(")").toString());
		tables.add(type);
	}

	/** The stored fields: not static, not transient, of a type SQLite or a converter can hold. */
	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		// Only the class's own fields are read; xUtils also stores fields inherited from
		// superclasses.
		for (Field field : type.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.getAnnotation(Transient.class) != null
					|| dbType(field.getType()) == null) {
				continue;
			}
			field.setAccessible(true);
			fields.add(field);
		}
		return fields;
	}

	private static ColumnDbType dbType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return ColumnDbType.INTEGER;
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return ColumnDbType.REAL;
		}
		if (type == String.class) {
			return ColumnDbType.TEXT;
		}
		if (type == byte[].class) {
			return ColumnDbType.BLOB;
		}
		// Types such as short, char or Date are stored only with a registered converter; xUtils
		// ships built-in converters for them.
		ColumnConverter<?> converter = ColumnConverterFactory.getColumnConverter(type);
		return converter == null ? null : converter.getColumnDbType();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static ContentValues values(Object entity) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field field : columns(entity.getClass())) {
			Object value = field.get(entity);
			String key = field.getName();
			if (value == null) {
				values.putNull(key);
			} else if (value instanceof Boolean) {
				values.put(key, (Boolean) value ? 1 : 0);
			} else if (value instanceof Integer || value instanceof Long) {
				values.put(key, ((Number) value).longValue());
			} else if (value instanceof Float || value instanceof Double) {
				values.put(key, ((Number) value).doubleValue());
			} else if (value instanceof String) {
				values.put(key, (String) value);
			} else if (value instanceof byte[]) {
				values.put(key, (byte[]) value);
			} else {
				Object column = ((ColumnConverter) ColumnConverterFactory.getColumnConverter(field.getType()))
						.fieldValue2ColumnValue(value);
				if (column instanceof Number) {
					values.put(key, ((Number) column).longValue());
				} else {
					values.put(key, String.valueOf(column));
				}
			}
		}
		return values;
	}

	private static Object read(Class<?> type, Cursor cursor, int index) {
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		}
		if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		}
		if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		}
		if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		}
		if (type == String.class) {
			return cursor.getString(index);
		}
		if (type == byte[].class) {
			return cursor.getBlob(index);
		}
		return ColumnConverterFactory.getColumnConverter(type).getFieldValue(cursor, index);
	}
}
