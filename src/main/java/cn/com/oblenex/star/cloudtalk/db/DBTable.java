/*
 * Names the user_info table and its columns, and builds the CREATE statement from them.
 */
package cn.com.oblenex.star.cloudtalk.db;

public interface DBTable {
    interface UserInfo {
        String TABLE_NAME = "user_info";
        String COLUMN_USERNAME = "username";
        String COLUMN_LOGIN_TOKEN = "login_token";
        String COLUMN_USERID = "user_id";
        String COLUMN_UPDATETIME = "updatetime";
        String COLUMN_TOKEN = "token";

        /**
         * Column order here fixes the cursor indexes read back: username 0, login_token 1, user_id
         * 2, updatetime 3, token 4.
         */
        String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COLUMN_USERNAME + " varchar(22), " + COLUMN_LOGIN_TOKEN + " varchar(512), " + COLUMN_USERID
                + " varchar(48)," + COLUMN_UPDATETIME + " varchar(24)," + COLUMN_TOKEN + " varchar(512)" + ")";
    }
}
