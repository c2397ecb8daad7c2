/*
 * Keeps a local SQLite database with two tables: one for event statistics rows and one for
 * remembered login name and password pairs. One shared helper comes from getInstance, and
 * SQLiteOpenHelper calls onCreate on first open and onUpgrade when DB_VERSION is higher than the
 * stored version. The generic insert and clear act on the event table through tb_name, while the
 * login methods act on user_table. insertOrUpdateLoginUserName relies on queryAllUserName and
 * delete so that the latest login comes first in the history list.
 */
package com.mirevo.gamecenter.netconnect.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GameDBHelper extends SQLiteOpenHelper {

	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String DB_NAME = "gc_sdk.db";
	public static final int DB_VERSION = 5;
	public static final String USER_TABLE_NAME = "user_table";
	public static final String EVENT_TABLE_NAME = "event_statistics_table";
	private static GameDBHelper instance = null;
	/**
	 * Table used by insert and clear; the constructor sets it to the event table.
	 */
	private String tb_name;
	private Context  context;

	/**
	 * ----------------------------event_statistics_table column name
	 * -------------------------------
	 */
	public static final String EVENT_TYPE = "eventType";
	public static final String EVENT_ID = "eventId";
	public static final String EVENT_NAME = "eventName";
	public static final String RELATION_PAGE = "relationPage";
	public static final String COUNT = "count";
	public static final String START_TIME = "startTime";
	public static final String END_TIME = "endTime";
	public static final String REMARK = "remark";

	/**
	 * Every event column is text, including count and the times, so callers store numbers as
	 * strings.
	 */
	private final String SQL_CREATE_EVENT_TABLE = "create table if not exists event_statistics_table (_id integer primary key autoincrement,"
			+ EVENT_TYPE
			+ " text, "
			+ EVENT_ID
			+ " text, "
			+ EVENT_NAME
			+ " text, "
			+ RELATION_PAGE
			+ " text, "
			+ COUNT
			+ " text, "
			+ START_TIME
			+ " text, "
			+ END_TIME
			+ " text, "
			+ USERNAME
			+ " text, "
			+ REMARK + " text);";

	public final String SQL_CREATE_USER_TABLE = "create table if not exists user_table ("
			+ "_id integer primary key autoincrement ,"
			+ USERNAME
			+ " text, " + PASSWORD + " text)";

	public GameDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		setContext(context);
		this.tb_name = EVENT_TABLE_NAME;
	}

	/**
	 * Creates the helper on the first call only; contexts passed on later calls are ignored, so
	 * the first caller's context is kept.
	 */
	public static GameDBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new GameDBHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(SQL_CREATE_EVENT_TABLE);
			db.execSQL(SQL_CREATE_USER_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion == oldVersion) {
			return;
		}
		// A version upgrade drops both tables and rebuilds them empty, so stored events and login
		// history are lost.
		db.execSQL("DROP TABLE IF EXISTS " + USER_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + EVENT_TABLE_NAME);
		onCreate(db);
	}
	
	
	/**清空事件统计表*/
	public synchronized int clear() {
        // A null where clause deletes every row; the return value is the number of rows removed.
        return this.getWritableDatabase().delete(tb_name, null, null);
    }
	
	@Override
	public synchronized void close() {
		try {
			// Exceptions from opening or closing are printed and swallowed, so close never throws.
			getWritableDatabase().close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the new row id, or -1 if the insert fails.
	 */
	public long insert(ContentValues value){
		SQLiteDatabase db = this.getWritableDatabase();
		return db.insert(tb_name, null, value);
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	/**添加登陆历史记录*/
	public long insertOrUpdateLoginUserName(String username,String password) {
		SQLiteDatabase db = null;
		// Every stored name is scanned for an exact, case-sensitive match to decide whether this
		// login already exists.
		String[] allLoginUserName = queryAllUserName();
		boolean isExits = false;
		for (int i = 0; i < allLoginUserName.length; i++) {
			if (username.equals(allLoginUserName[i])) {
				isExits = true;
				break;
			}
		}
		
		long result = -1;
		db = this.getWritableDatabase();
		if (db != null) {
			// An existing entry is deleted and reinserted instead of updated, so it gets a new,
			// larger _id; with rows alice(1) and bob(2), logging in as alice again gives alice(3),
			// which queryAllUserName then lists first.
			if(isExits){
				delete(username);
			}
			ContentValues contentValues = new ContentValues();
			contentValues.put(USERNAME, username);
			contentValues.put(PASSWORD, password);
			result = db.insert(USER_TABLE_NAME, null, contentValues);
		}
		return result;
	}
	
	/**获取所有历史登录用户*/
	public  String[] queryAllUserName(){
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			// Ordering by _id descending returns the most recent login first.
			Cursor cs = db.query(USER_TABLE_NAME, null, null, null, null, null, "_id desc");
			int count = cs.getCount();
			String[] allLoginUserName = new String[count];
			if(count>0){
				cs.moveToFirst();
				for (int i = 0; i < allLoginUserName.length; i++) {
					String name = cs.getString(cs.getColumnIndex(USERNAME));
					allLoginUserName[i] = name;
					cs.moveToNext();
				}
			}
			if(!cs.isClosed()){
				cs.close();
			}
			return allLoginUserName;
		} else {
			return new String[] {};
		}
	}
	
	/**更新用户信息*/
	public long update(String username,String password) {
		long result = -1;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(USERNAME, username);
		contentValues.put(PASSWORD, password);
		// Returns the number of rows changed, which is zero when no row has this name; no row is
		// inserted in that case.
		result = db.update(USER_TABLE_NAME, contentValues,
				USERNAME + " = ?", new String[] { String.valueOf(username) });
		return result;
	}
	
	/**查询用户密码*/
	public  String queryPasswordByName(String userName) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cs = db.rawQuery("select * from " + USER_TABLE_NAME + " where "
				+ USERNAME + " = ?", new String[] { String.valueOf(userName) });
		
		String result = "";
		// When the name is absent the result stays the empty string; if several rows match, only
		// the first row's password is read.
		if (cs.getCount() > 0) {
			cs.moveToFirst();
			result = cs.getString(cs.getColumnIndex(PASSWORD));
		}
		if(!cs.isClosed()){
			cs.close();
		}
		return result;
	}
	
	/**删除登录历史记录*/
	public  long delete(String userName) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Returns the number of rows removed, zero when the name is not stored.
		return db.delete(USER_TABLE_NAME, USERNAME + " = ?", new String[] { String.valueOf(userName) });
	}
}
