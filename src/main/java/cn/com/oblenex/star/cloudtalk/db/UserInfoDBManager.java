/*
 * Stores, reads and deletes the cached login user in the user_info table, through one lazily
 * created instance bound to the application context. insert replaces any existing row inside a
 * transaction. getCurrentLoginUser maps the first row back to a UserInfo, and deleteLoginUser
 * clears the table. All calls use the shared connection from the base class, which insert and
 * deleteLoginUser close and open again.
 */
package cn.com.oblenex.star.cloudtalk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import cn.com.oblenex.star.cloudtalk.MainApplication;
import cn.com.oblenex.star.cloudtalk.bean.UserInfo;
import cn.com.oblenex.star.cloudtalk.utils.DateUtils;

public class UserInfoDBManager extends DBManager {
    public static final String TAG = "UserInfoDBManager";

    private static UserInfoDBManager mInstance;

    /**
     * Serializes insert calls on this instance; the read and delete methods do not take this lock.
     */
    private Object mLock = new Object();

    private UserInfoDBManager(Context context) {
        super(context);
    }

    public static UserInfoDBManager getInstance() {
        if (mInstance == null) {
            mInstance = new UserInfoDBManager(MainApplication.getInstance());
        }
        return mInstance;
    }

    public int insert(UserInfo userInfo) throws Exception {
        synchronized (mLock) {
            int id;
            ContentValues cv = null;
            try {
                // Starts from a new writable handle before the transaction begins, so the delete
                // and insert below run on that one connection.
                UserInfoDBManager.getInstance().reopen();
                UserInfoDBManager.getInstance().sqliteDB().beginTransaction();
                //只保存一条用户缓存信息
                UserInfoDBManager.getInstance().sqliteDB().delete(DBTable.UserInfo.TABLE_NAME, null, null);
                cv = new ContentValues();
                cv.put(DBTable.UserInfo.COLUMN_USERNAME, userInfo.getPhoneNo());
                cv.put(DBTable.UserInfo.COLUMN_LOGIN_TOKEN, userInfo.getLoginToken());
                cv.put(DBTable.UserInfo.COLUMN_USERID, userInfo.getUserId());
                // Stamps the row with the current time in yyyy-MM-dd HH:mm:ss form;
                // getCurrentLoginUser does not read this value back.
                cv.put(DBTable.UserInfo.COLUMN_UPDATETIME, DateUtils.format(DateUtils.getNow(), "yyyy-MM-dd HH:mm:ss"));
                cv.put(DBTable.UserInfo.COLUMN_TOKEN, userInfo.getToken());
                // The row id from insert is narrowed to int; SQLiteDatabase.insert gives -1 when
                // the row could not be written.
                id = (int) (UserInfoDBManager.getInstance().sqliteDB().insert(DBTable.UserInfo.TABLE_NAME, null, cv));
                UserInfoDBManager.getInstance().sqliteDB().setTransactionSuccessful();
            } catch (Exception ne) {
                throw ne;
            } finally {
                // If setTransactionSuccessful was not reached, endTransaction rolls back, so a
                // failed insert also undoes the delete and the old row stays.
                UserInfoDBManager.getInstance().sqliteDB().endTransaction();
                if (cv != null) cv.clear();
            }
            return id;
        }
    }

    public UserInfo getCurrentLoginUser() {
        Log.i(TAG, "query login user begin----------");
        UserInfo user = null;
        Cursor cursor = null;
        try {
            cursor = UserInfoDBManager.getInstance().sqliteDB().query(DBTable.UserInfo.TABLE_NAME, null, null, null, null, null, null);
            // An empty table means no user is logged in, so null is returned; the finally block
            // still closes the cursor.
            if (cursor.getCount() < 1) {
                return null;
            }
            cursor.moveToFirst();
            // Values are read by position, following the column order of the create statement;
            // index 3, the update time, is skipped.
            String userName = cursor.getString(0);
            String login_token = cursor.getString(1);
            String user_id = cursor.getString(2);
            String user_token = cursor.getString(4);
            user = new UserInfo();
            user.setPhoneNo(userName);
            user.setLoginToken(login_token);
            user.setUserId(user_id);
            user.setToken(user_token);
        } catch (Exception ne) {
            // Errors are logged rather than thrown; user is only assigned after all four reads
            // succeed, so a failed read leaves it null.
            Log.e(TAG, "query login user error----------" + ne.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.i(TAG, "query login user begin end----------" + user);
        return user;
    }

    public int deleteLoginUser() {
        Log.i(TAG, "delete login user begin----------");
        int status = 0;
        try {
            // Deletes every row because there is no where clause; status is the number of rows
            // removed, so 0 means the table was already empty or the delete failed.
            status = getInstance().sqliteDB().delete(DBTable.UserInfo.TABLE_NAME, null, null);
        } catch (Exception e) {
            Log.e(TAG, "delete login user error----------" + e.getLocalizedMessage());
        } finally {
            // The finally block closes the shared connection, even when the delete fails,
            // and then opens it again so later queries still have a usable connection.
            getInstance().sqliteDB().close();
            try {
                getInstance().reopen();
            } catch (Exception e) {
                Log.e(TAG, "reopen after delete error----------" + e.getLocalizedMessage());
            }
        }
        Log.i(TAG, "delete login user begin end----------" + status);
        return status;
    }
}
