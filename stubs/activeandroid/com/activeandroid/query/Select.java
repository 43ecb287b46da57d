/*
 * Stand-in for ActiveAndroid's com.activeandroid.query.Select (see com/activeandroid/ActiveAndroid.java).
 */
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Starts a query: new Select().from(C.class).where(..).orderBy(..).execute().
 */
public class Select {

	public From from(Class<? extends Model> table) {
		return new From(table, false);
	}
}
