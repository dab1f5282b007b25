package com.ixnovio.relib;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The database helper under the app's own: runs one statement, or a query whose rows come back as
 * maps from each column's name or alias to its value as a string.
 */
public abstract class BasicDbHandler extends SQLiteOpenHelper
{
	public BasicDbHandler(Context context, String name, CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	/**
	 * False, and logged, when SQLite refuses the statement.
	 */
	public boolean doUpdateQuery(String sql)
	{
		try
		{
			getWritableDatabase().execSQL(sql);
			return true;
		}
		catch (SQLException e)
		{
			Log.d("DB", "Query failed: " + e.getMessage());
			return false;
		}
	}

	public ArrayList<Map<String, String>> doSelectQuery(String sql)
	{
		ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Cursor cursor = getWritableDatabase().rawQuery(sql, null);
		try
		{
			while (cursor.moveToNext())
			{
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++)
					row.put(cursor.getColumnName(i), cursor.getString(i));
				rows.add(row);
			}
		}
		finally
		{
			cursor.close();
		}
		return rows;
	}
}
