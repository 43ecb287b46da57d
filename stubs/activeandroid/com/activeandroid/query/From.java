/*
 * Stand-in for ActiveAndroid's com.activeandroid.query.From (see com/activeandroid/ActiveAndroid.java).
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * The table part of a Select or Delete; where() values are always bound as parameters.
 */
public class From {
	private final Class<? extends Model> table;
	private final boolean delete;
	private String where;
	private String[] args;
	private String orderBy;

	From(Class<? extends Model> table, boolean delete) {
		this.table = table;
		this.delete = delete;
	}

	public From where(String clause, Object... values) {
		where = clause;
		args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			Object v = values[i];
			args[i] = v instanceof Boolean ? (((Boolean) v).booleanValue() ? "1" : "0")
					: String.valueOf(v);
		}
		return this;
	}

	public From orderBy(String order) {
		orderBy = order;
		return this;
	}

	/** Select: the matching rows; Delete: removes them and returns null. */
	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		// Both branches use the model's simple class name as the table name, whereas ActiveAndroid
		// takes the name from the model's @Table annotation.
		SQLiteDatabase db = ActiveAndroid.database(table);
		if (delete) {
			db.delete(table.getSimpleName(), where, args);
			return null;
		}
		List<T> rows = new ArrayList<T>();
		Cursor cursor = db.query(table.getSimpleName(), null, where, args, null, null, orderBy);
		try {
			while (cursor.moveToNext()) {
				rows.add((T) Model.load(table, cursor));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return rows;
	}
}
