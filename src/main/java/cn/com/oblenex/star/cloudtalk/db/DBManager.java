/*
 * Keeps one SQLite connection to the cloud.db file in static fields, so every subclass instance
 * shares the same helper and database handle. The constructor opens a writable handle the first
 * time. sqliteDB opens a writable handle again whenever an earlier close has set it to null, and
 * reopen forces a fresh handle by closing first. destroy closes the helper and the handle
 * together.
 */
package cn.com.oblenex.star.cloudtalk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * @description 数据库管理抽象类, 创建数据库帮助类连接数据库。
 */

public abstract class DBManager {

    /**
     * Static, so a close through any one instance affects every other subclass instance that uses
     * it.
     */
    private static SQLiteDatabase cloudDb;

    private static AppSqliteHelper helper;

    public DBManager(Context context) {
        openDb(context);
    }

    private void openDb(Context context) {
        if (helper == null) helper = new AppSqliteHelper(context);
        if (cloudDb == null) cloudDb = helper.getWritableDatabase();
    }

    /**
     * Does nothing while a handle exists, so the isRead flag only matters after closeDb has
     * cleared it.
     */
    private void open(boolean isRead) {
        if (cloudDb == null) {
            if (isRead) {
                cloudDb = helper.getReadableDatabase();
            } else {
                cloudDb = helper.getWritableDatabase();
            }
        }
    }

    public void destroy() {
        try {
            if (helper != null) helper.close();
            closeDb();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public final void reopen() {
        closeDb();
        open(false);
    }

    private void closeDb() {
        if (cloudDb != null) {
            cloudDb.close();
            cloudDb = null;
        }
    }

    protected final SQLiteDatabase sqliteDB() {
        open(false);
        return cloudDb;
    }

    /**
     * @description 数据库帮助类
     */
    public static class AppSqliteHelper extends SQLiteOpenHelper {
        public AppSqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        public AppSqliteHelper(Context context) {
            // Version 1 of cloud.db; onCreate runs only when the file does not yet exist, and it
            // creates the user_info table.
            super(context, "cloud.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        private void createTable(SQLiteDatabase db) {
            db.execSQL(DBTable.UserInfo.SQL_CREATE_TABLE);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            Log.i("TAG", "-----------onOpen--------------");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
