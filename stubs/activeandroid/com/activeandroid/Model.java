/*
 * Stand-in for ActiveAndroid's com.activeandroid.Model (see ActiveAndroid.java): a table row whose
 * columns are the subclass's stored fields.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Table = simple class name; columns = non-static, non-transient fields of type String, Long, Integer,
 * Boolean, Double or their primitives. The row id is transient, so Gson and Serializable skip it.
 */
public abstract class Model {
	private static final List<Class<?>> STORED = Arrays.<Class<?>> asList(String.class, Long.class,
			long.class, Integer.class, int.class, Boolean.class, boolean.class, Double.class,
			double.class);

	private transient Long rowId;

	/** Inserts the row, or updates it when it was saved or loaded before; returns the row id. */
	public Long save() {
		String table = getClass().getSimpleName();
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(getClass())) {
				Object value = field.get(this);
				if (value == null) {
					values.putNull(field.getName());
				} else if (value instanceof Boolean) {
					values.put(field.getName(), ((Boolean) value).booleanValue() ? 1 : 0);
				} else if (value instanceof Number) {
					values.put(field.getName(), value instanceof Double ? (Double) value
							: Long.valueOf(((Number) value).longValue()));
				} else {
					values.put(field.getName(), (String) value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		if (rowId == null) {
			rowId = ActiveAndroid.database(getClass()).insert(table, null, values);
		} else {
			ActiveAndroid.database(getClass()).update(table, values, "Id=?",
					new String[] { rowId.toString() });
		}
		return rowId;
	}

	static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod)
						&& STORED.contains(field.getType())) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	/** Builds a model of the given class from the cursor's current row. */
	public static <T extends Model> T load(Class<T> type, Cursor cursor) throws Exception {
		Constructor<T> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		T model = constructor.newInstance();
		((Model) model).rowId = cursor.getLong(cursor.getColumnIndex("Id"));
		for (Field field : columns(type)) {
			int i = cursor.getColumnIndex(field.getName());
			if (cursor.isNull(i)) {
				if (!field.getType().isPrimitive()) {
					field.set(model, null);
				}
				continue;
			}
			Class<?> t = field.getType();
			if (t == String.class) {
				field.set(model, cursor.getString(i));
			} else if (t == Long.class || t == long.class) {
				field.set(model, cursor.getLong(i));
			} else if (t == Integer.class || t == int.class) {
				field.set(model, cursor.getInt(i));
			} else if (t == Boolean.class || t == boolean.class) {
				field.set(model, cursor.getInt(i) != 0);
			} else {
				field.set(model, cursor.getDouble(i));
			}
		}
		return model;
	}
}
