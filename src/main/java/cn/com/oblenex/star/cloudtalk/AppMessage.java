/*
 * Maps server result codes to localized string resource IDs so a translated message can be shown
 * for a code. One lazily created instance owns the map, which is filled once in the constructor.
 * getMessage looks up a code and resolves its resource through the application context. The
 * two-argument form falls back to the server's own description when the code is unknown.
 */
package cn.com.oblenex.star.cloudtalk;

import java.util.HashMap;
import java.util.Map;

//服务器多国语言回执信息
public class AppMessage {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AppMessage instance;


    /**
     * Keys are the codes as text, including the negative "-10000". The map is not changed after
     * construction, so reads take no lock.
     */
    private Map<String,Integer> message = null;
    private AppMessage(){
        message = new HashMap<>();
        message.put("-10000", R.string.server_result_code__10000);
        message.put("10001",R.string.server_result_code_10001);
        message.put("10002",R.string.server_result_code_10002);
        message.put("10003",R.string.server_result_code_10003);
        message.put("10004",R.string.server_result_code_10004);
        message.put("10005",R.string.server_result_code_10005);
        message.put("10006",R.string.server_result_code_10006);
        message.put("10007",R.string.server_result_code_10007);
        message.put("10008",R.string.server_result_code_10008);
        message.put("10009",R.string.server_result_code_10009);
        message.put("10010",R.string.server_result_code_10010);
        message.put("10011",R.string.server_result_code_10011);
        message.put("10012",R.string.server_result_code_10012);
        message.put("10013",R.string.server_result_code_10013);
        message.put("10014",R.string.server_result_code_10014);
        message.put("10015",R.string.server_result_code_10015);
        message.put("10016",R.string.server_result_code_10016);
        message.put("10017",R.string.server_result_code_10017);
        message.put("10018",R.string.server_result_code_10018);
        message.put("10019",R.string.server_result_code_10019);
        message.put("10050",R.string.server_result_code_10050);
        message.put("10051",R.string.server_result_code_10051);
    }

    /**
     * The outer null check avoids locking on every call. The inner check, inside the lock, stops
     * two threads that both saw null from building two instances.
     */
    public static AppMessage getInstance(){
        if(instance == null){
            synchronized (AppMessage.class){
                if(instance == null){
                    instance = new AppMessage();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for an unmapped code instead of throwing. Resolving a mapped code needs
     * MainApplication.getContext(), which is set in MainApplication.onCreate.
     */
    public String getMessage(String resultcode){
        Integer ret = message.get(resultcode);
        if(ret != null){
            return MainApplication.getContext().getResources().getString(ret);
        }else{
            return null;
        }
    }

    /**
     * For example, "10001" yields its localized text, while an unmapped code such as "20000"
     * returns desc unchanged, which may itself be null.
     */
    public String getMessage(String resultcode, String desc){
        String msg = getMessage(resultcode);
        if(msg == null){
            return desc;
        }else{
            return msg;
        }
    }

}
