/*
 * Maps plain objects to SQLite tables through reflection, all in one database file. The first time
 * a class is used, checkTable builds its table from the class's storable fields; values turns an
 * object into column values, and read turns a cursor row back into a new object. create returns
 * one shared instance, and every instance method that touches the database is synchronized on it.
 */
package com.fz.afinal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fz.afinal.annotation.sqlite.Id;

/**
 * 简单的 SQLite 对象存储：一个类一张表，列名即字段名，
 * 主键是 @Id 字段或名为 id/_id 的字段（自增）。所有方法同步执行。
 */
public class FinalDb {

	private static final String DB_NAME = "afinal.db";

	private static FinalDb instance;

	private final SQLiteDatabase db;

	/** 已建过表的类 */
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized FinalDb create(Context ctx) {
		// The application context is used when it is available, so the shared instance does not
		// hold on to an activity.
		Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		String path = app.getDatabasePath(DB_NAME).getPath();
		// 数据库文件换了（例如换了应用环境）就重新打开
		if (instance == null || !instance.db.isOpen() || !path.equals(instance.db.getPath())) {
			instance = new FinalDb(app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
		}
		return instance;
	}

	public synchronized void save(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		Field id = idField(clazz);
		ContentValues values = values(entity, id);
		// insertOrThrow raises an exception on a constraint failure. If values is empty, the id
		// column is named as the null-column hack, so a row holding only a new id can still be
		// inserted.
		long row = db.insertOrThrow(table(clazz), idColumn(id), values);
		// The row id is written back only when the entity had no id set; for example, an entity
		// with id 0 receives the id the database assigned.
		if (id != null && !values.containsKey(id.getName())) {
			setNumber(entity, id, row);
		}
	}

	public synchronized void update(Object entity, String where) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		Field id = idField(clazz);
		ContentValues values = values(entity, id);
		// update never changes the primary key. where is raw SQL, and a null where updates every
		// row; when no other storable field exists, nothing is run.
		values.remove(idColumn(id));
		if (values.size() > 0) {
			db.update(table(clazz), values, where, null);
		}
	}

	/** 按主键删除 */
	public synchronized void delete(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		Field id = idField(clazz);
		if (id == null) {
			throw new IllegalArgumentException(clazz.getName() + " 没有主键字段");
		}
		// Matches on the id's string form, so an id of 0 targets "0" and a null Integer id targets
		// "null".
		db.delete(table(clazz), '"' + id.getName() + "\"=?", new String[] { String.valueOf(get(entity, id)) });
	}

	public synchronized void deleteAll(Class<?> clazz) {
		checkTable(clazz);
		db.delete(table(clazz), null, null);
	}

	public synchronized <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	/** 按插入顺序（主键）返回，没有记录时返回空表 */
	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		checkTable(clazz);
		List<T> list = new ArrayList<T>();
		// Rows come back in ascending primary-key order; for a class with no id field, that is the
		// hidden _id column.
		Cursor c = db.query(table(clazz), null, where, null, null, null, '"' + idColumn(idField(clazz)) + '"');
		try {
			while (c.moveToNext()) {
				list.add(read(c, clazz));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * The set is only a per-instance cache. CREATE TABLE IF NOT EXISTS leaves an existing table as
	 * it is, so fields added to a class later get no column.
	 */
	private void checkTable(Class<?> clazz) {
		if (tables.contains(clazz)) {
			return;
		}
		Field id = idField(clazz);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(clazz))
				.append(" (\"").append(idColumn(id)).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : columns(clazz)) {
			if (!f.equals(id)) {
				sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
			}
		}
		db.execSQL(sql.append(')').toString());
		tables.add(clazz);
	}

	private static String table(Class<?> clazz) {
		// For example, com.fz.bean.UserInfoEntity becomes the table com_fz_bean_UserInfoEntity.
		return clazz.getName().replace('.', '_');
	}

	/**
	 * 可存储的字段：非 static/final/transient，类型为 String、数字或 boolean；
	 * 列名不分大小写，只差大小写的字段只存第一个
	 */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		Set<String> names = new HashSet<String>();
		// The walk goes from the class up through its superclasses, so a subclass field wins over
		// a superclass field with the same name ignoring case.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isFinal(m) && !Modifier.isTransient(m)
						&& sqlType(f.getType()) != null && names.add(f.getName().toLowerCase(Locale.US))) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private static Field idField(Class<?> clazz) {
		Field named = null;
		for (Field f : columns(clazz)) {
			if (f.isAnnotationPresent(Id.class)) {
				return f;
			}
			if (named == null && (f.getName().equals("id") || f.getName().equals("_id"))
					&& isIntegral(f.getType())) {
				named = f;
			}
		}
		return named;
	}

	/** 没有主键字段的类用一个隐藏的 _id 列 */
	private static String idColumn(Field id) {
		return id != null ? id.getName() : "_id";
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (isIntegral(t) || t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		return null;
	}

	private static boolean isIntegral(Class<?> t) {
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	/** 主键为 0 或空时不写，由数据库自增 */
	private static ContentValues values(Object entity, Field id) {
		ContentValues values = new ContentValues();
		for (Field f : columns(entity.getClass())) {
			Object v = get(entity, f);
			// For example, id 0 with name "a" yields only name=a, so the insert receives a new row
			// id.
			if (f.equals(id) && (v == null || ((Number) v).longValue() == 0)) {
				continue;
			}
			if (v == null) {
				values.putNull(f.getName());
			} else if (v instanceof String) {
				values.put(f.getName(), (String) v);
			} else if (v instanceof Boolean) {
				values.put(f.getName(), (Boolean) v ? 1 : 0);
			} else if (v instanceof Double || v instanceof Float) {
				values.put(f.getName(), ((Number) v).doubleValue());
			} else {
				// The remaining types are int, Integer, long and Long, all stored as long.
				values.put(f.getName(), ((Number) v).longValue());
			}
		}
		return values;
	}

	private static Object get(Object entity, Field f) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setNumber(Object entity, Field f, long n) {
		Class<?> t = f.getType();
		try {
			if (t == int.class || t == Integer.class) {
				// A value beyond the int range keeps only its low 32 bits when narrowed for an int
				// field.
				f.set(entity, (int) n);
			} else if (t == long.class || t == Long.class) {
				f.set(entity, n);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> T read(Cursor c, Class<T> clazz) {
		try {
			// Needs a no-argument constructor; reflective failures surface as
			// IllegalStateException.
			T entity = clazz.getDeclaredConstructor().newInstance();
			for (Field f : columns(clazz)) {
				int i = c.getColumnIndex(f.getName());
				// A column that is missing from the cursor or holds NULL leaves the field at the
				// value the constructor gave it.
				if (i < 0 || c.isNull(i)) {
					continue;
				}
				Class<?> t = f.getType();
				if (t == String.class) {
					f.set(entity, c.getString(i));
				} else if (t == boolean.class || t == Boolean.class) {
					f.set(entity, c.getInt(i) != 0);
				} else if (t == double.class || t == Double.class) {
					f.set(entity, c.getDouble(i));
				} else if (t == float.class || t == Float.class) {
					f.set(entity, c.getFloat(i));
				} else {
					setNumber(entity, f, c.getLong(i));
				}
			}
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
