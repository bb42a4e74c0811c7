package com.app.model.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.YYApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored head menu row: typeInt 1 message (its HTML text holds a %d for the unread count),
 * 2 visitor, else notification.
 */
public class DBHeadMenu {

	private long id;
	private int typeInt;
	private String text;

	public String getText() {
		return text;
	}

	public int getTypeInt() {
		return typeInt;
	}

	public static class Tool {

		private static SQLiteDatabase open(Context context) {
			SQLiteDatabase db = context.openOrCreateDatabase("yy.db", Context.MODE_PRIVATE, null);
			// Every open creates the table if it is missing, so reading first gives an empty list,
			// not an error.
			db.execSQL("CREATE TABLE IF NOT EXISTS head_menu (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, text TEXT)");
			return db;
		}

		public static List<DBHeadMenu> getList() {
			List<DBHeadMenu> list = new ArrayList<DBHeadMenu>();
			SQLiteDatabase db = open(YYApplication.getInstance());
			// AUTOINCREMENT never reuses an id, so _id order stays insertion order even after
			// deletes.
			Cursor cursor = db.rawQuery("SELECT _id, type, text FROM head_menu ORDER BY _id", null);
			while (cursor.moveToNext()) {
				DBHeadMenu headMenu = new DBHeadMenu();
				headMenu.id = cursor.getLong(0);
				headMenu.typeInt = cursor.getInt(1);
				headMenu.text = cursor.getString(2);
				list.add(headMenu);
			}
			cursor.close();
			db.close();
			return list;
		}

		/** The user closed the menu: every stored row goes. */
		public static void close() {
			SQLiteDatabase db = open(YYApplication.getInstance());
			db.delete("head_menu", null, null);
			db.close();
		}

		/** The user handled this row: it goes. */
		public static void click(Context context, DBHeadMenu headMenu) {
			SQLiteDatabase db = open(context);
			// An id already deleted removes nothing and raises no error, so a repeated click
			// changes nothing.
			db.delete("head_menu", "_id = ?", new String[] { String.valueOf(headMenu.id) });
			db.close();
		}
	}
}
