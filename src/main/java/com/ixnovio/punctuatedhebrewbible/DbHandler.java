/*
 * Defines the SQLite schema for the bible text, its books, chapters, verses, parashot and user
 * favorites, and brings older databases up to date. onCreate builds every table on a fresh
 * install, and onUpgrade adds only what an older version lacks. Both go through tableCreate, which
 * turns a table name into its position in ALL_TABLES and then into a fixed CREATE TABLE statement.
 * The array order and the switch cases must therefore stay in step.
 */
package com.ixnovio.punctuatedhebrewbible;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixnovio.relib.BasicDbHandler;

import java.util.Locale;

public class DbHandler extends BasicDbHandler{

    private static final int DB_VERSION = 4;
    private static final String DB_NAME="data.db";
    /**
     * Order matters: tableCreate(int) and onUpgrade refer to tables by index, so index 4 must stay
     * parashot and index 5 must stay favorites.
     */
    protected static final String[] ALL_TABLES = {"bible","books","chapters","verses","parashot","favorites"};
    
    public DbHandler(Context context) {
    	super(context,DB_NAME, null,DB_VERSION);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		//Create all the tables in the db. If need to create one, use 'tableCreate'
		Log.d("DB", "onCreate");
		for(int i=0;i<ALL_TABLES.length;i++) {
			tableCreate(db, ALL_TABLES[i]);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("DB", "onUpgrade");
    	Log.d("DB", "Upgrading DB from version "+oldVersion+" to version "+DB_VERSION+".");
    	String sql;
    	// Cases fall through on purpose so an old database gets every later step. From version 1
    	// it gains parashot, favorites and the content_plain column; from 2, favorites and the
    	// column; from 3, only the column. Any other old version runs nothing.
    	switch(oldVersion) {
    		case 1:
    			tableCreate(db, ALL_TABLES[4]);
    			//No break; - go to next cases (2, 3, ...).
    		case 2:
    			tableCreate(db, ALL_TABLES[5]);
    			//No break; - go to next cases (3, ...).
    		case 3:
    			// Needed only for verses tables made before this column existed. Tables made by
    			// tableCreate already include content_plain, and SQLite rejects adding a column
    			// that already exists.
    			sql = 	"ALTER TABLE verses ADD COLUMN content_plain TEXT;";
				db.execSQL(sql);
				break;
    	}
    	
	}
	public void tableCreate(SQLiteDatabase db, String tableName) {
		//Create table by name, if exists.
		
		for(int i=0;i<ALL_TABLES.length;i++) {
			// Matching ignores case and uses a fixed English locale, so the device's locale can't
			// change the comparison. A name that isn't in ALL_TABLES creates nothing.
			if(ALL_TABLES[i].toLowerCase(Locale.ENGLISH).equals(tableName.toLowerCase(Locale.ENGLISH))) {
				tableCreate(db, i);
				break;
			}
		}
	}
	public void tableCreate(SQLiteDatabase db, int tableId) {
		//Create table by its index in ALL_TABLES.
		
		String query;
		Log.d("DB", "Create table '"+ALL_TABLES[tableId]+"'");
		// An index outside 0 to 5 never reaches this switch, because reading ALL_TABLES[tableId]
		// in the log line above throws an array index error first.
		switch(tableId) {
			case 0:	//bible
				query = "CREATE TABLE "+ALL_TABLES[tableId]+"("+
						"`id` INTEGER PRIMARY KEY,"+
						"`ordering` INTEGER,"+
						"`name` TEXT"+
					");";
				db.execSQL(query);
				break;
			case 1:	//books
		    	query = "CREATE TABLE "+ALL_TABLES[tableId]+"("+
						"`id` INTEGER PRIMARY KEY,"+
						"`bible_id` INTEGER,"+
						"`ordering` INTEGER,"+
						"`name` TEXT"+
					");";
				db.execSQL(query);
				break;
			case 2:	//chapters
		    	query = "CREATE TABLE "+ALL_TABLES[tableId]+"("+
						"`id` INTEGER PRIMARY KEY,"+
						"`book_id` INTEGER,"+
						"`ordering` INTEGER,"+
						"`name` TEXT"+
					");";
				db.execSQL(query);
				break;
			case 3:	//verses
		    	query = "CREATE TABLE "+ALL_TABLES[tableId]+"("+
						"`id` INTEGER PRIMARY KEY,"+
						"`chapter_id` INTEGER,"+
						"`inchapter_verse_num` INTEGER,"+
						"`content` TEXT,"+
						"`content_plain` TEXT"+
					");";
				db.execSQL(query);
				break;
			case 4:	//parashot
		    	query = "CREATE TABLE "+ALL_TABLES[tableId]+"("+
						"`id` INTEGER PRIMARY KEY,"+
						"`name` TEXT,"+
						"`verse_from` INTEGER,"+
						"`verse_to` INTEGER"+
					");";
				db.execSQL(query);
				break;
			case 5:	//favorites
		    	query = "CREATE TABLE "+ALL_TABLES[tableId]+"("+
						"`id` INTEGER PRIMARY KEY,"+
						"`name` TEXT,"+
						"`type` INTEGER,"+//1-whole chapter, 2-parasha, 3-verses range
						"`chapter_or_parasha_id` INTEGER,"+
						"`verse_from` INTEGER,"+
						"`verse_to` INTEGER"+
					");";
				db.execSQL(query);
				break;
		}
	}
}
