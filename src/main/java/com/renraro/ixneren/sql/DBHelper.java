/*
 * Stores received push messages in a single SQLite table. SQLiteOpenHelper creates the table on
 * the first database access and drops and recreates it on a version bump. The query, update and
 * delete helpers each open the database on demand.
 */
package com.renraro.ixneren.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地推送消息库，表 message_table：state "1"未读、"2"已读；type "2"在消息中心显示
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "jpush.db";
    /**
     * Raising this runs onUpgrade, which deletes every stored message.
     */
    private static final int DB_VERSION = 1;
    private static final String MESSAGE_TABLE = "message_table";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MESSAGE_TABLE + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "uid VARCHAR, "
                + "title VARCHAR, "
                + "content VARCHAR, "
                + "receivetime VARCHAR, "
                + "url VARCHAR, "
                + "state VARCHAR, "
                + "type VARCHAR"
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + MESSAGE_TABLE);
        onCreate(db);
    }

    /**
     * 全部推送消息，新收到的在前
     */
    public Cursor queryMessageTabel() {
        // AUTOINCREMENT ids only grow, so ordering by _id descending puts the newest message
        // first. The caller owns the returned Cursor and must close it.
        return getReadableDatabase().query(MESSAGE_TABLE, null, null, null, null, null, "_id DESC");
    }

    /**
     * 按条件更新，条件中的值以 whereArgs 传入
     */
    public int updateMessageTable(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // The table name is passed in rather than fixed, and the return value is the number of
        // rows changed.
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    /**
     * 删除一条推送消息
     */
    public void delJPush(int id) {
        // The id is bound as an argument rather than pasted into the SQL. A missing id deletes
        // nothing.
        getWritableDatabase().delete(MESSAGE_TABLE, "_id=?", new String[]{String.valueOf(id)});
    }
}
