/*
 * Holds the app-wide constants: result codes, message-queue connection and routing settings, and
 * three nested interfaces whose fields are implicitly public static final. In the code shown,
 * EMPTY and SPACE are used when building display names, and HOUSE_ADDR_SPLIT separates building,
 * unit and house. HOUSE_STATE_PASS is used to filter approved houses.
 */
package cn.com.oblenex.star.cloudtalk;

/**
 * APP专用常量
 */
public class AppConstants {

    public static final String APP_NAME = "cloudtalk";

    public static final int ERROR = 99;
    public static final int OK  = 0;
    public static final int FAIL = 1;
    /**
     * CODE_OK carries the same digits as HEALTH_RQ_SUC_INT, but as a String, so it can be compared
     * with result codes that arrive as text.
     */
    public static final String CODE_OK = "10000";
    public static final String ZREO = "0";
    public static final int CUSTOMER_CODE = 2000;//自定义错误码

    public static final String EMPTY = "";
    public static final String SPACE = " ";

    public static final String LOGIN_REGISTER_TYPE = "login_register_type";


    public static final int HEALTH_RQ_SUC_INT = 10000;
    public static final String HEALTH_RQ_FAIL_STRING = "-10010";

    public static final String MQ_USERNAME = "YOUR_MQ_USERNAME";
    public static final String MQ_PASSWORD = "YOUR_MQ_PASSWORD";
    public static final String MQ_HOST = "ip1.mq.example";
    public static final int MQ_PORT = 5671;
    public static final String MQ_EXCHANGE_DIRECT = "direct_exchange";
    public static final String MQ_EXCHANGE_TOPIC = "topic_exchange";
    public static final String MQ_EXCHANGE_FANOUT = "fanout_exchange";
    public static final String MQ_VIRTUALHOST = "securityprotection";

    public static final String MQ_EXCHANGE_MAP = "123456";
    /**
     * MQ_ROUTINGKEY_0 and MQ_ROUTINGKEY_MAP_REQUEST both alias MQ_EXCHANGE_MAP, so changing that
     * one value changes all three.
     */
    public static final String MQ_ROUTINGKEY_0 = MQ_EXCHANGE_MAP;
    public static final String MQ_ROUTINGKEY_1 = "456798";
    public static final String MQ_ROUTINGKEY_MAP_REQUEST = MQ_EXCHANGE_MAP;


    //数据库版本
    public interface Database{
        String DATABASE_NAME="cloud.db";
        int DATABASE_VERSION=1;

    }

    //系统
    public interface System{
        /**
         * Each type ID pairs with the label on the next line. The state values 0, 1 and 2 are
         * compared against HouseInfo.getState(), and only state 1 passes the community-name
         * queries in HouseManage.
         */
        String HOUSE_TYPE_OWN_ID = "0";
        String HOUSE_TYPE_OWN = "业主";
        String HOUSE_TYPE_MEMBER_ID = "1";
        String HOUSE_TYPE_MEMBER = "家属";
        String HOUSE_TYPE_MEMBER_EXT_ID = "2";
        String HOUSE_TYPE_MEMBER_EXT = "租户";
        String HOUSE_STATE_DOING = "0";//审核中
        String HOUSE_STATE_PASS = "1";//审核通过
        String HOUSE_STATE_REFUSE = "2";//审核拒绝

        int THREAD_POOL_NUM = 5;
    }

    //服务器
    public interface Server{
        String GET_GROUP_HOUSE_LIST_FILE = "house_file";

        /**
         * Joins the parts of an address in HouseManage queries and in non-Chinese LocalShowUtils
         * output; building 3, unit 2, house 101 gives 3-2-101.
         */
        String HOUSE_ADDR_SPLIT = "-";//显示地址分割符号

        String QRCODE_DEVICE = "=";
        String QRCODE_SEMICOLON = ";";

        String CMD_ROOM_INFO = "Cmd=RoomInfo";
        String CMD_ROOM_ADDR = "Addr";
        String CMD_ROOM_CELLCODE = "CellCode";

        String CMD_DEVICE_BIND = "Cmd=DeviceBind";

    }

}
