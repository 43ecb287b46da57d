/*
 * Stand-in for ActiveAndroid's com.activeandroid.query.Delete (see com/activeandroid/ActiveAndroid.java).
 */
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Starts a delete: new Delete().from(C.class).where(..).execute() removes the matching rows.
 */
public class Delete {

	public From from(Class<? extends Model> table) {
		return new From(table, true);
	}
}
