/* Stand-in for xUtils 2 (com.lidroid.xutils), which is not served: only what the app calls. */
package com.lidroid.xutils.db.sqlite;

public enum ColumnDbType {
	INTEGER, REAL, TEXT, BLOB
}
