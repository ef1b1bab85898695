// Replacement for afinal's FinalDb: entities in SQLite database "afinal.db", a table per class,
// created when missing, a column per int or String field ("id" the primary key).
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {
	private final SQLiteDatabase db;

	private FinalDb(Context context) {
		db = context.openOrCreateDatabase("afinal.db", Context.MODE_PRIVATE, null);
	}

	public static FinalDb create(Context context) {
		return new FinalDb(context);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		List<Field> fields = new ArrayList<Field>();
		StringBuilder columns = new StringBuilder();
		for (Field field : clazz.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			field.setAccessible(true);
			fields.add(field);
			// Only int and String fields are mapped here, and only a field named "id" becomes the
			// key; afinal also maps long, boolean and Date fields and accepts _id or @Id keys.
			columns.append(columns.length() > 0 ? ", " : "").append(field.getName()).append(
					field.getName().equals("id") ? " INTEGER PRIMARY KEY" : field.getType() == int.class ? " INTEGER" : " TEXT");
		}
		String table = clazz.getSimpleName();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
		List<T> rows = new ArrayList<T>();
		try (Cursor cursor = db.query(table, null, null, null, null, null, null)) {
			while (cursor.moveToNext()) {
				T row = clazz.getDeclaredConstructor().newInstance();
				for (Field field : fields) {
					int column = cursor.getColumnIndexOrThrow(field.getName());
					field.set(row, field.getType() == int.class ? (Object) cursor.getInt(column) : cursor.getString(column));
				}
				rows.add(row);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(clazz + " cannot be read from " + table, e);
		}
		return rows;
	}
}
