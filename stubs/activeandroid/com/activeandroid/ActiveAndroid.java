/*
 * Stand-in for the ActiveAndroid ORM (com.activeandroid), which no package registry serves: a small
 * working replacement over android.database.sqlite with only the members this app calls.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * Opens the app database; tables are made from the model classes on first use.
 */
public final class ActiveAndroid {
	private static SQLiteDatabase database;
	private static final Set<String> tables = new HashSet<String>();

	private ActiveAndroid() {
	}

	public static synchronized void initialize(Context context) {
		database = new SQLiteOpenHelper(context.getApplicationContext(), "melife.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		tables.clear();
	}

	/** The database, with the table of the given model created if it is not there yet. */
	public static synchronized SQLiteDatabase database(Class<? extends Model> type) {
		if (database == null) {
			throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
		}
		String table = type.getSimpleName();
		if (tables.add(table)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
					+ " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : Model.columns(type)) {
				Class<?> t = field.getType();
				sql.append(", ").append(field.getName()).append(t == String.class ? " TEXT"
						: t == Double.class || t == double.class ? " REAL" : " INTEGER");
			}
			database.execSQL(sql.append(')').toString());
		}
		return database;
	}
}
