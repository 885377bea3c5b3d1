/*
 * Wraps the health service's HTTP endpoints for watches, families, members, health readings,
 * alerts and file uploads behind a lazily created singleton. Apart from bind, the two uploads and
 * addWristAlert, each request method clears one shared static parameter map, fills it with the
 * caller's strings, and hands it to NetWorkUtils.doPost with a URL constant from
 * NetHealthUrlConfig and a typed Callback. bind posts a fastjson string instead, and the upload
 * and fence-adding methods post multipart bodies. The constructor must run before any response is
 * parsed, because it creates the Gson instance that Callback uses and picks the upload base URL
 * from the current server configuration. Callback reads the body, finds its own generic type
 * argument by reflection, parses the JSON into that class, and falls back to a raw-string hook
 * when it cannot.
 */
package com.rensanex.health.network;

import android.text.TextUtils;
import android.util.Log;

import cn.com.oblenex.star.cloudtalk.general.configuration.ConfigManage;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.rensanex.health.bean.AlarmRoot;
import com.rensanex.health.bean.Health;
import com.rensanex.health.bean.UserInfoBean;
import com.rensanex.health.bean.WristAlertResultBean;
import com.rensanex.health.bean.WristNoticeResultBean;
import com.rensanex.health.bean.netresult.AddFamilyResult;
import com.rensanex.health.bean.netresult.BraceletDates;
import com.rensanex.health.bean.netresult.FamilyListBean;
import com.rensanex.health.bean.netresult.FamilyNumberBean;
import com.rensanex.health.bean.netresult.HealthBean;
import com.rensanex.health.bean.netresult.HeartrateBean;
import com.rensanex.health.bean.netresult.LocationBeans;
import com.rensanex.health.bean.netresult.MessaegBean;
import com.rensanex.health.bean.netresult.PedometerBean;
import com.rensanex.health.bean.netresult.ResultCodeBean;
import com.rensanex.health.bean.netresult.SleepBean;
import com.rensanex.health.bean.netresult.UpdatFileRes;
import com.rensanex.health.bean.netresult.WatchListBean;
import com.rensanex.health.bean.netresult.WatchSettingInfo;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class NetCall {
    /**
     * Public and mutable, and read in two places: once by the constructor when it fills
     * NetHealthUrlConfig.BASE_URL, and again on every uploadFile call. A change made after the
     * first getInstance therefore reaches uploadFile but not NetHealthUrlConfig.BASE_URL.
     */
    public static String BASE_URL = "http://health.example:8003/";
    public static String BASE_URL_TEST = "http://test.health.example:18003/";
    /**
     * Static, but assigned only in the constructor. Callback.onResponse parses with it, so
     * getInstance must have been called before any response arrives, or parsing meets a null Gson.
     */
    private static Gson gson;
    private static NetCall instance;
    /**
     * One map shared by all request methods and reused across calls. Each doPost-based method
     * clears it first, so keys left by a previous request are not sent again.
     */
    private static Map<String, String> params;
    /**
     * Request executor used for every call. It receives the URL, the payload (params map, JSON
     * string or multipart body) and the callback.
     */
    private final NetWorkUtils WORK_UTILS;

    /**
     * Runs once, through getInstance. It builds the shared Gson, executor and map, then points
     * NetHealthUrlConfig.BASE_URL at the upload path of the chosen server.
     */
    private NetCall() {
        gson = new Gson();
        WORK_UTILS = new NetWorkUtils();
        params = new HashMap<>();
        // Default for any index other than 0 or 1, so an unrecognised server configuration still
        // uploads to the main base URL.
        String baseHealthUrl = BASE_URL + "icloud/files/upload";
        // Looks up the position of the current server configuration's name. Position 0 selects
        // BASE_URL and position 1 selects BASE_URL_TEST; for example, index 1 gives BASE_URL_TEST
        // followed by "icloud/files/upload".
        int index = ConfigManage.getInstance().findServerConfigByNameIndex(ConfigManage.getInstance().getCurrentServerConfig().getConfigName());
        if (index == 0) baseHealthUrl = BASE_URL + "icloud/files/upload";
        else if (index == 1) baseHealthUrl = BASE_URL_TEST + "icloud/files/upload";
        // Written once here, so a server switch made after construction does not update this
        // value. uploadFile instead recomputes the same choice on each call.
        NetHealthUrlConfig.BASE_URL = baseHealthUrl;
    }

    /**
     * Double-checked lazy creation: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads from both constructing it.
     */
    public static NetCall getInstance() {
        if (instance == null) {
            // The lock object is NetWorkUtils.class rather than NetCall.class. Any other code that
            // synchronizes on that class shares this lock.
            synchronized (NetWorkUtils.class) {
                if (instance == null)
                    instance = new NetCall();
            }
        }
        return instance;
    }

    /**
     * 添加手表设备
     */
    public void addWatch(String token, String userId, String communityId, String buildingId, String unitId,
                         String houseId, String imei, String familyId, String memberId, String sim, Callback<ResultCodeBean> callback) {
        // Clearing comes first because the map still holds the previous request's keys. The ten
        // fields are then sent as flat form values; bind targets the same endpoint but with a
        // nested JSON body.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("communityId", communityId);
        params.put("buildingId", buildingId);
        params.put("unitId", unitId);
        params.put("houseId", houseId);
        params.put("imei", imei);
        params.put("familyId", familyId);
        params.put("memberId", memberId);
        params.put("sim", sim);
        WORK_UTILS.doPost(NetHealthUrlConfig.ADD_WATCH_DEVICE, params, callback);
    }

    /**
     * 解绑设备
     */
    public void unBinWatch(String token, String userId, String communityId, String deviceId, String familyId, String memberId, Callback<ResultCodeBean> callback) {
        // Identifies the watch by deviceId, not by IMEI as in addWatch, and also sends the family
        // and member ids.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("communityId", communityId);
        params.put("deviceId", deviceId);
        params.put("familyId", familyId);
        params.put("memberId", memberId);
        WORK_UTILS.doPost(NetHealthUrlConfig.UNBIN_WATCH_DEVICE, params, callback);
    }

    public void updateWatchInfo(String token, String userId, String communityId, String deviceId, String deviceName, String simCard, Callback<ResultCodeBean> callback) {
        // Sends the editable name and SIM number together with the identifying token, user,
        // community and device fields.
        params.clear();
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("communityId", communityId);
        params.put("deviceId", deviceId);
        params.put("deviceName", deviceName);
        params.put("simCard", simCard);
        WORK_UTILS.doPost(NetHealthUrlConfig.UPDATE_WATCH_INFO, params, callback);
    }

    /**
     * 查询设备列表
     */
    public void queryWatchList(String token, String userId, String communityId, String familyId, String pageIndex, String pageSize, Callback<WatchListBean> callback) {
        // The paging values are passed through as strings, so the caller formats the page number
        // and size. familyId narrows the list to one family.
        params.clear();
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("communityId", communityId);
        params.put("familyId", familyId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        WORK_UTILS.doPost(NetHealthUrlConfig.QUERY_WATCH_LIST, params, callback);
    }

    /**
     * 获取健康信息
     */
    public void getHealthInfo(String token, String userId, String communityId, String deviceId, Callback<HealthBean> callback) {
        // Only the identifying four fields are sent; the server's reply is parsed into HealthBean
        // by the callback.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("communityId", communityId);
        params.put("deviceId", deviceId);
        WORK_UTILS.doPost(NetHealthUrlConfig.GET_WATCH_HEALTHINFO, params, callback);
    }

    /**
     * 更新设备的健康信息
     */
    public void updateHealthInfo(String token, String userId, String communityId, String deviceId,
                                 String name, String sex, String age, String height, String weight,
                                 String medicalHistory, String imgPath, String bloodType, Callback<ResultCodeBean> callback) {
        // Writes the personal profile fields for one device under flat keys. bind sends a similar
        // profile nested inside a JSON object instead.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("communityId", communityId);
        params.put("deviceId", deviceId);
        params.put("name", name);
        params.put("sex", sex);
        params.put("age", age);
        params.put("medicalHistory", medicalHistory);
        params.put("imgPath", imgPath);
        params.put("bloodType", bloodType);
        WORK_UTILS.doPost(NetHealthUrlConfig.UPDATE_WATCH_HEALTHINFO, params, callback);
    }

    /**
     * 获取设备的参数配置
     */
    public void getWatchSettingInfo(String token, String userId, String communityId, String deviceId, Callback<WatchSettingInfo> callback) {
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("communityId", communityId);
        params.put("deviceId", deviceId);
        WORK_UTILS.doPost(NetHealthUrlConfig.GET_WATCH_SETTINFINFO, params, callback);
    }

    /**
     * 更新设备的参数配置
     */
    public void updateWatchSettingInfo(String token, String userId, String communityId, String deviceId, Map<String, String> map, Callback<ResultCodeBean> callback) {
        // The four fixed keys are written before the caller's map is merged in.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("communityId", communityId);
        params.put("deviceId", deviceId);
        // A null map is allowed and sends only the four fixed fields. Because the map entries are
        // put after the fixed ones, a map key such as "token" replaces the value set above.
        if (map != null) {
            for (String key :
                    map.keySet()) {
                params.put(key, map.get(key));
            }
        }
        WORK_UTILS.doPost(NetHealthUrlConfig.UPDATE_WATCH_SETTINFINFO, params, callback);
    }

    /**
     * 设备绑定住户
     */
    public void deviceBindHouse(String token, String userId, String communityId, String deviceId, String buildingId, String unitid, String houseId, Callback<ResultCodeBean> callback) {

        // Links a device to a building, unit and house within the community.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("communityId", communityId);
        params.put("deviceId", deviceId);
        params.put("buildingId", buildingId);
        // The parameter is named unitid, but the value is sent under the key "unitId".
        params.put("unitId", unitid);
        params.put("houseId", houseId);
        WORK_UTILS.doPost(NetHealthUrlConfig.DEVICEBINDHOUSE, params, callback);
    }

    /**
     * 手表重启
     */
    public void watchReboot(String token, String userId, String communityId, String deviceId, Callback<ResultCodeBean> callback) {
        // Sends only the device identity; the command's outcome is reported back through
        // ResultCodeBean.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("communityId", communityId);
        params.put("deviceId", deviceId);
        WORK_UTILS.doPost(NetHealthUrlConfig.WATCH_REBOOT, params, callback);
    }

    /**
     * 设备恢复出厂配置
     */
    public void watchReset(String token, String userId, String communityId, String deviceId, Callback<ResultCodeBean> callback) {
        // Same four fields as watchReboot, posted to the reset endpoint instead.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("communityId", communityId);
        params.put("deviceId", deviceId);
        WORK_UTILS.doPost(NetHealthUrlConfig.WATCH_RESET, params, callback);
    }

    /**
     * 获取亲情号码列表
     */
    public void getFamilyNumberList(String token, String userId, String communityId, String deviceId, Callback<FamilyNumberBean> callback) {
        // Result is parsed into FamilyNumberBean, the list of stored contact numbers for the
        // device.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("communityId", communityId);
        params.put("deviceId", deviceId);
        WORK_UTILS.doPost(NetHealthUrlConfig.GET_FAMILY_NUMBER, params, callback);
    }

    /**
     * 亲情号码设置修改
     */
    public void updateFamilyNumberList(String token, String userId, String communityId, String deviceId, String seqId, String nickname, String phone, String dialFlag, String priority, String clear, Callback<ResultCodeBean> callback) {
        // Clearing happens before the defaults are applied, but the defaults only touch local
        // variables, so the order between the two does not matter.
        params.clear();
        // Empty or null inputs are replaced: clear becomes "false", priority becomes "1" and seqId
        // becomes "10". For example, a call with seqId "" and priority null sends seqid "10" and
        // priority "1". nickname, phone and dialFlag have no defaults and are sent as given.
        if (TextUtils.isEmpty(clear)) clear = "false";
        if (TextUtils.isEmpty(priority)) priority = "1";
        if (TextUtils.isEmpty(seqId)) seqId = "10";
        params.put("token", token);
        params.put("userId", userId);
        params.put("communityId", communityId);
        params.put("deviceId", deviceId);
        // The sequence value is sent under the lower-case key "seqid", and the nickname under
        // "name".
        params.put("seqid", seqId);
        params.put("name", nickname);
        params.put("phoneNumber", phone);
        params.put("dialFlag", dialFlag);
        params.put("priority", priority);
        params.put("clear", clear);
        WORK_UTILS.doPost(NetHealthUrlConfig.UPDATE_FAMILY_NUMBER, params, callback);
    }

    /**
     * 获取家庭列表
     */
    public void getFamilyList(String token, String userId, String communityId, String pageNumber, String pageSize, Callback<FamilyListBean> callback) {
        // The parameter is pageNumber, but the server receives it under the key "pageIndex", the
        // same key that queryWatchList and getLocation use.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("communityId", communityId);
        params.put("pageIndex", pageNumber);
        params.put("pageSize", pageSize);
        WORK_UTILS.doPost(NetHealthUrlConfig.GETFAMILYLIST, params, callback);
    }

    /**
     * 添加家庭
     */
    public void addFamily(String token, String userId, String communityId, String familyName, Callback<AddFamilyResult> callback) {
        // The reply is parsed into AddFamilyResult rather than the plain ResultCodeBean used by
        // the other family calls.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("communityId", communityId);
        params.put("familyName", familyName);
        WORK_UTILS.doPost(NetHealthUrlConfig.ADDFAMILY, params, callback);
    }

    /**
     * 修改家庭信息
     */
    public void updateFamilyInfo(String token, String userId, String communityId, String familyId, String familyName, Callback<ResultCodeBean> callback) {
        // Renames a family identified by familyId; the same four identity fields are sent as in
        // deleteFamily, plus the new name.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("communityId", communityId);
        params.put("familyId", familyId);
        params.put("familyName", familyName);
        WORK_UTILS.doPost(NetHealthUrlConfig.UPDATEFAMILY, params, callback);
    }

    /**
     * 删除家庭
     */
    public void deleteFamily(String token, String userId, String communityId, String familyId, Callback<ResultCodeBean> callback) {
        // Deletes by familyId.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("communityId", communityId);
        params.put("familyId", familyId);
        WORK_UTILS.doPost(NetHealthUrlConfig.DELETEFAMILY, params, callback);
    }

    /**
     * 设备绑定家庭
     */
    public void deviceBindFamily(String token, String userId, String communityId, String deviceId, String familyId, Callback<ResultCodeBean> callback) {
        // bind and unbind send the same five fields and differ only in the endpoint constant.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("communityId", communityId);
        params.put("deviceId", deviceId);
        params.put("familyId", familyId);
        WORK_UTILS.doPost(NetHealthUrlConfig.DEVICEBINDFAMILY, params, callback);
    }

    /**
     * 设备解除绑定家庭
     */
    public void deviceUnBindFamily(String token, String userId, String communityId, String deviceId, String familyId, Callback<ResultCodeBean> callback) {
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("communityId", communityId);
        params.put("deviceId", deviceId);
        params.put("familyId", familyId);
        WORK_UTILS.doPost(NetHealthUrlConfig.DEVICEUNBINDFAMILY, params, callback);
    }

    /**
     * 获取每块手表有数据的日期
     */
    public void getBraceletDates(String token, String userId, String communityId, String deviceId, Callback<BraceletDates> callback) {
        // Asks which dates hold recorded data for one device. This is the only per-device history
        // call here that sends communityId; the pedometer, heart-rate, blood-pressure and sleep
        // calls do not.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("communityId", communityId);
        params.put("deviceId", deviceId);
        WORK_UTILS.doPost(NetHealthUrlConfig.GETBRACELETDATE, params, callback);
    }

    /**
     * 获取计步数据
     */
    public void getPedometerData(String token, String userId, String deviceId, String startTime, String endTime, Callback<PedometerBean> callback) {
        // Sends a time window but no communityId. The startTime and endTime strings are passed
        // through unchanged, so their format is whatever the caller supplies.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        WORK_UTILS.doPost(NetHealthUrlConfig.GETPEDOMETERDATA, params, callback);
    }

    /**
     * 获取心率数据
     */
    public void getHeartrateData(String token, String userId, String deviceId, String startTime, String endTime, Callback<HeartrateBean> callback) {
        // Same fields and window handling as getPedometerData, posted to the heart-rate endpoint.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        WORK_UTILS.doPost(NetHealthUrlConfig.GETHEARTRATEDATA, params, callback);
    }

    /**
     * 获取血压数据
     */
    public void getBloodPressureData(String token, String userId, String deviceId, String startTime, String endTime, Callback callback) {
        // The callback is a raw Callback. Callback.onResponse then cannot read a Class type
        // argument, so the reply reaches the callback's onResponse(String) hook as unparsed text
        // instead of a bean.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        WORK_UTILS.doPost(NetHealthUrlConfig.GETBLOODPRESSUREDATA, params, callback);
    }

    /**
     * 获取睡眠数据
     */
    public void getSleepData(String token, String userId, String deviceId, String startTime, String endTime, Callback<SleepBean> callback) {
        // Same five fields as the other time-window queries, posted to the sleep endpoint.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        WORK_UTILS.doPost(NetHealthUrlConfig.GETSLEEPDATA, params, callback);
    }

    /**
     * 获取位置数据
     */
    public void getLocation(String token, String userId, String communityId, String deviceId, String startTime, String endTime, String pageIndex, String pageSize, Callback<LocationBeans> callback) {
        // Combines a time window with paging, and unlike the other time-window queries it also
        // sends communityId.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("communityId", communityId);
        params.put("deviceId", deviceId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        WORK_UTILS.doPost(NetHealthUrlConfig.GETLOCATIONDATA, params, callback);
    }

    /**
     * 获取消息
     */
    public void getMessage(String communityId, String userId, String token, String noticeType, Callback<MessaegBean> callback) {
        // The parameter order is communityId, userId, token, which differs from most methods here
        // where token comes first. Callers must follow this order, since all three are plain
        // strings and a swap would not be caught.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("communityId", communityId);
        params.put("noticeType", noticeType);
        WORK_UTILS.doPost(NetHealthUrlConfig.PUBLIC_MESSAGE, params, callback);
    }

    /**
     * 添加家庭成员
     */
    public void addFamilyMenber(String token, String userId, String familyId, String communityId, String createBy, String memberName, String sex, String age, String height, String weight, String medicalHistory, String imgPath, Callback<ResultCodeBean> callback) {
        // createBy is sent alongside userId. userjoinfamily sends exactly the same keys to a
        // different endpoint.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("familyId", familyId);
        params.put("communityId", communityId);
        params.put("createBy", createBy);
        params.put("memberName", memberName);
        params.put("sex", sex);
        params.put("age", age);
        params.put("height", height);
        params.put("weight", weight);
        params.put("medicalHistory", medicalHistory);
        params.put("imgPath", imgPath);
        WORK_UTILS.doPost(NetHealthUrlConfig.ADDFAMILYMEMBER, params, callback);
    }

    /**
     * 添加家庭邀请
     */
    public void addFamilyInvitation(String token, String userId, String familyId, String communityId, String inviteUserId, Callback<ResultCodeBean> callback) {
        // inviteUserId identifies the user being invited, while userId identifies the caller.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("familyId", familyId);
        params.put("communityId", communityId);
        params.put("inviteUserId", inviteUserId);
        WORK_UTILS.doPost(NetHealthUrlConfig.ADDFAMILYINVITATION, params, callback);
    }

    /**
     * 删除家庭成员
     */
    public void deleteFamilyMember(String token, String userId, String familyId, String communityId, String memberId, Callback<ResultCodeBean> callback) {
        // Removes the member identified by memberId from the given family.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("familyId", familyId);
        params.put("communityId", communityId);
        params.put("memberId", memberId);
        WORK_UTILS.doPost(NetHealthUrlConfig.DELETEFAMILYMEMBER, params, callback);
    }

    /**
     * 修改家庭成员
     */
    public void updateFamilyMember(String token, String userId, String familyId, String communityId, String memberId, String memberName, String sex, String age, String height, String weight, String medicalHistory, String imgPath, Callback<ResultCodeBean> callback) {
        // Same keys as addFamilyMenber, with memberId in place of createBy so the server knows
        // which existing member to change.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("familyId", familyId);
        params.put("communityId", communityId);
        params.put("memberId", memberId);
        params.put("memberName", memberName);
        params.put("sex", sex);
        params.put("age", age);
        params.put("height", height);
        params.put("weight", weight);
        params.put("medicalHistory", medicalHistory);
        params.put("imgPath", imgPath);
        WORK_UTILS.doPost(NetHealthUrlConfig.UPDATEFAMILYMEMBER, params, callback);
    }

    /**
     * 用户离开家庭
     */
    public void userQuitFamily(String token, String userId, String familyId, String communityId, Callback<ResultCodeBean> callback) {
        // Sends only the identity and the family the user is leaving.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("familyId", familyId);
        params.put("communityId", communityId);
        WORK_UTILS.doPost(NetHealthUrlConfig.USERQUITFAMILY, params, callback);
    }


    /**
     * 用户加入家庭
     */
    public void userjoinfamily(String token, String userId, String communityId, String familyId, String createBy, String memberName, String sex, String age, String height, String weight, String medicalHistory, String imgPath, Callback<ResultCodeBean> callback) {
        // Uses the same field set as addFamilyMenber; only the endpoint constant differs.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("familyId", familyId);
        params.put("communityId", communityId);
        params.put("createBy", createBy);
        params.put("memberName", memberName);
        params.put("sex", sex);
        params.put("age", age);
        params.put("height", height);
        params.put("weight", weight);
        params.put("medicalHistory", medicalHistory);
        params.put("imgPath", imgPath);
        WORK_UTILS.doPost(NetHealthUrlConfig.USERJOINFAMILY, params, callback);
    }

    /**
     * "绑定设备"
     *
     * @param token          token
     * @param userId         用户id
     * @param communityId    社区id
     * @param familyId       家庭id
     * @param imei           imei
     * @param sim            sim
     * @param name           姓名
     * @param sex            性别
     * @param age            年龄
     * @param height         身高
     * @param weight         体重
     * @param medicalHistory 病史
     * @param imgPath        头像图片地址
     * @param bloodType      血型
     */
    public void bind(String token, String userId, String communityId, String familyId, String imei, String sim
            , String name, String sex, String age, String height, String weight, String medicalHistory, String imgPath, String bloodType, Callback<ResultCodeBean> callback) {
        // Builds a nested object instead of using the shared params map, so this call neither
        // reads nor clears that map.
        Health health = new Health();
        health.setToken(token);
        health.setUserId(userId);
        health.setCommunityId(communityId);
        health.setFamilyId(familyId);
        health.setImei(imei);
        health.setSim(sim);
        // The personal fields go into a nested HealthProfile, which is attached to the outer
        // object under its health property.
        Health.HealthProfile healthProfile = new Health.HealthProfile();
        healthProfile.setName(name);
        healthProfile.setSex(sex);
        healthProfile.setAge(age);
        healthProfile.setHeight(height);
        healthProfile.setWeight(weight);
        healthProfile.setMedicalHistory(medicalHistory);
        healthProfile.setImgPath(imgPath);
        healthProfile.setBloodType(bloodType);
        health.setHealth(healthProfile);
        // The object is serialized with fastjson, while replies are parsed with the Gson instance
        // in Callback.
        String json = JSON.toJSONString(health);
        // Posts the JSON body to the same ADD_WATCH_DEVICE endpoint that addWatch uses with flat
        // form values.
        WORK_UTILS.doPostJson(NetHealthUrlConfig.ADD_WATCH_DEVICE, json, callback);
    }

    /**
     * 获取用户的个人信息
     */
    public void getUserInfo(Callback<UserInfoBean> callback) {
        // The only method that reads credentials itself. It passes an empty-string default for
        // both the stored token and the stored user id, and does not check whether those values
        // are present.
        String token = SharedPreferencesTool.getString("health_token", "");
        String userId = SharedPreferencesTool.getString("health_userId", "");
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        WORK_UTILS.doPost(NetHealthUrlConfig.GETAPPUSER, params, callback);
    }

    /**
     * 修改用户信息
     */
    public void updateUserInfo(String token, String userId, String userName, String imgPath, Callback<ResultCodeBean> callback) {
        // Updates the display name and avatar path of the user given by userId.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("userName", userName);
        params.put("imgPath", imgPath);
        WORK_UTILS.doPost(NetHealthUrlConfig.UPDATEUSER, params, callback);
    }

    /**
     * 手表远程测量
     */
    public void remoteMeasure(String token, String userId, String communityId, String deviceId, String functionCode, Callback<ResultCodeBean> callback) {
        // functionCode is passed through unchanged to say which measurement the watch should take.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("communityId", communityId);
        params.put("functionCode", functionCode);
        WORK_UTILS.doPost(NetHealthUrlConfig.REMOTEMEASURE, params, callback);
    }

    /**
     * 获取告警列表
     *
     * @param pageIndex   页码
     * @param pageSize    每页数量
     * @param token       token
     * @param userId      用户id
     * @param deviceId    设备id
     * @param communityId 小区id
     * @param callback    回调
     */
    public void getAlarmList(int pageIndex, int pageSize, String token, String userId, String deviceId, String communityId, Callback<AlarmRoot> callback) {
        // The paged alarm list is posted to the GETWRISTNOTICE endpoint and its reply is parsed
        // into AlarmRoot.
        params.clear();
        // The int arguments are turned into strings because the map holds strings only. For
        // example, pageIndex 2 and pageSize 20 are sent as "2" and "20".
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("token", token);
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("communityId", communityId);
        WORK_UTILS.doPost(NetHealthUrlConfig.GETWRISTNOTICE, params, callback);
    }

    //设备端消息通知通过Id查询详情
    public void getWristNoticeById(String token, String userId, String wristNoticeId, Callback<WristNoticeResultBean> callback) {
        // Looks up a single notice by its id. No communityId or deviceId is sent.
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("wristNoticeId", wristNoticeId);
        WORK_UTILS.doPost(NetHealthUrlConfig.GET_WRIST_NOTICE_BY_ID, params, callback);
    }

    //上传图片
    public void uploadImg(File file, Callback<UpdatFileRes> callback) {
        // Uploads to the fixed FILE_UPLOAD constant with file type "3". uploadFile instead takes
        // the type from the caller and works out its URL on each call.
        WORK_UTILS.postMultyBody(NetHealthUrlConfig.FILE_UPLOAD, file, "3", callback);
    }

    //上传文件
    public void uploadFile(File file, String fileType, Callback<UpdatFileRes> callback) {
        // Recomputes the server choice on every call, so the upload goes to whichever server
        // configuration is current now, not to the one that was current when the singleton was
        // built.
        int index = ConfigManage.getInstance().findServerConfigByNameIndex(ConfigManage.getInstance().getCurrentServerConfig().getConfigName());
        String baseHealthUrl = BASE_URL + "icloud/files/upload";
        // Index 0 and any unrecognised index give BASE_URL; only index 1 gives BASE_URL_TEST.
        if (index == 0) baseHealthUrl = BASE_URL + "icloud/files/upload";
        else if (index == 1) baseHealthUrl = BASE_URL_TEST + "icloud/files/upload";

        // This call does not read or clear the shared params map; the file and its type are handed
        // straight to the multipart post.
        WORK_UTILS.postMultyBody(baseHealthUrl, file, fileType, callback);
    }

    public void getWristAlert(String token, String deviceId, String userId, String familyId, Callback<WristAlertResultBean> callback) {
        // The parameter order is token, deviceId, userId, familyId, with deviceId second rather
        // than last.
        String url = NetHealthUrlConfig.GET_WRIST_ALERT;
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("familyId", familyId);
        params.put("deviceId", deviceId);
        WORK_UTILS.doPost(url, params, callback);
    }

    //添加电子围栏
    public void addWristAlert(MultipartBuilder builder, Callback callback) {
        // The caller builds the whole multipart body, including any identity fields. This method
        // only chooses the endpoint.
        WORK_UTILS.postMultyBody(NetHealthUrlConfig.ADD_WRIST_ALERT, builder, callback);
    }

    //删除电子围栏
    public void deleteWristAlert(String token, String userId, String deviceId, int seqId, Callback callback) {
        // Removes one fence entry of a device, selected by its sequence number.
        String url = NetHealthUrlConfig.DELETE_WRIST_ALERT;
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        // The int is turned into a string by concatenation, so seqId 7 is sent as "7", under the
        // key "seqId".
        params.put("seqId", "" + seqId);
        WORK_UTILS.doPost(url, params, callback);
    }

    //告警类型查询
    public void getWristAlertType(String token, String userId, Callback callback) {
        // Needs only the caller's identity; a raw callback is passed, so the reply arrives through
        // onResponse(String).
        String url = NetHealthUrlConfig.GET_WRIST_ALERT_TYPE;
        params.clear();
        params.put("token", token);
        params.put("userId", userId);
        WORK_UTILS.doPost(url, params, callback);
    }

    /**
     * Base for all reply handlers. A subclass must fix T as a concrete class in its declaration,
     * for example an anonymous new Callback<ResultCodeBean>() {...}, because onResponse reads T
     * back from the subclass's generic superclass in order to parse the reply.
     */
    public static abstract class Callback<T> implements com.squareup.okhttp.Callback {
        protected String json;
        protected T entityBean;

        /**
         * Called for transport errors and also when the body cannot be read. Only the empty
         * cleanup hook runs, so a subclass that wants to react to failures must override this
         * method.
         */
        @Override
        public void onFailure(Request request, IOException e) {
            releaseResource();
        }

        /**
         * Empty hook reached at most exits of onResponse and from onFailure; it is private, so
         * subclasses cannot change it.
         */
        private void releaseResource() {
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // A null response skips straight to the cleanup at the end.
            if (response != null) {
                ResponseBody body = response.body();
                // A missing body returns at once, without the cleanup hook and without calling
                // either onResponse method.
                if (body == null) return;
                String json;
                try {
                    // Reads the whole body into memory. If reading fails, the error goes to
                    // onFailure with the original request, and no onResponse hook runs.
                    json = body.string();
                } catch (IOException e) {
                    onFailure(response.request(), e);
                    return;
                }
                // Logs the request URL and the full raw reply at error level for every reply that
                // is read.
                Log.e("网络请求：", (response.request().urlString()) + "  onResponse: " + json);
                if (json == null) {
                    releaseResource();
                    return;
                }
                // For an anonymous subclass declared as Callback<Foo>, this returns a
                // ParameterizedType whose first argument is Foo.class. For a raw subclass it
                // returns the plain Callback class, which makes the cast below throw.
                Type type = getClass().getGenericSuperclass();
                if (type != null) {
                    try {
                        // The ClassCastException from this cast, or from the Class cast below,
                        // sends the raw text to onResponse(String). That covers a raw Callback,
                        // and also a type argument that is not a plain class, such as List<Foo>.
                        Type[] types = ((ParameterizedType) type).getActualTypeArguments();
                        if (types != null && types.length > 0) {
                            // Only the first type argument is used.
                            Class<T> clazz = (Class<T>) types[0];
                            // Gson turns the reply text into a T using the static Gson from the
                            // NetCall constructor. Gson gives null for empty text, and in that
                            // case neither onResponse hook is called.
                            entityBean = gson.fromJson(json, clazz);
                        }
                        // The typed hook runs only when parsing produced an object. The field
                        // keeps that object after this method returns.
                        if (entityBean != null)
                            onResponse(entityBean);
                    } catch (ClassCastException e) {
                        // Falls back to the raw text when the type argument could not be used as a
                        // class.
                        onResponse(json);
                        releaseResource();
                        return;
                    } catch (JsonParseException e) {
                        // Malformed JSON, or JSON that does not fit T, comes here; Gson's syntax
                        // errors are subclasses of JsonParseException. The raw text goes to
                        // onResponse(String), whose default does nothing.
                        onResponse(json);
                        releaseResource();
                        return;
                    }
                } else {
                    // This branch stores the text in the protected json field; the local variable
                    // of the same name hides that field elsewhere in this method.
                    this.json = json;
                    onResponse(this.json);
                }
            }
            // Runs after a successful typed parse or a null response; the early returns above skip
            // it.
            releaseResource();
        }

        /**
         * Receives the parsed bean. It is called only when parsing produced a non-null object.
         */
        public abstract void onResponse(T bean);

        /**
         * Receives unparsed reply text when parsing fails or the type argument cannot be used. The
         * default does nothing, so such replies are silently dropped unless a subclass overrides
         * it.
         */
        public void onResponse(String json) {
        }
    }
}
