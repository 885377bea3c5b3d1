/*
 * Public request methods fill a map from params() and pass it, with a URL read from config() at
 * call time and a result class, to post(). post() serializes the map and hands it to enqueue().
 * addRepairInfo builds a multipart body instead and calls enqueue() directly. enqueue() is the one
 * place that sends. It turns a bad URL, a transport failure, an unreadable body or an answer
 * without a result code into an error() instance, so every callback that runs gets a non-null
 * object. All requests share one static client that is configured once at class load.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server;

import android.util.Log;

import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseResultRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BuildInfoRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.ClockRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.ContactsInfoBean;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.ContactsListBean;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.FindPersonBean;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.HouseInfoRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.MachineListRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.NoticeBean;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.PaymentRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.RecodeRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.RecordSnapRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.RepairInfoRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.RepairListRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.SuggestionBean;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.SuggestionReplyInfoRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.UnitInfoRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.UnlockPwdRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.UserHouseRet;
import cn.com.oblenex.star.cloudtalk.general.configuration.ConfigManage;
import cn.com.oblenex.star.cloudtalk.general.configuration.bean.ServerConfigBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The cloud server's requests. Each one POSTs its arguments as JSON (keys = the argument names,
 * plus token and userId of the logged-in user) to its URL of the current server config, and hands
 * the answer, parsed into the class its callers cast to, to the callback on an OkHttp thread. When
 * the server can't be reached or gives no answer, the callback gets an instance of that class all
 * the same, with resultCode "-10000".
 */
public class CloudServerRequest {
    private static final String TAG = CloudServerRequest.class.getSimpleName();
    /**
     * This is the only result code that makes the callback's success flag true. Any other code the
     * server sends is passed on with success false.
     */
    public static final String RESULT_OK = "10000";
    /**
     * Set by error() on every locally made result, so callers can tell an unreachable server from
     * a refusal. refreshLogin in CloudServerManage uses this to leave the session alone on network
     * errors.
     */
    public static final String RESULT_NET_ERROR = "-10000";
    /**
     * Content type of every JSON body sent by post(). The multipart upload in addRepairInfo sets
     * its own types.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=utf-8");
    /**
     * One client for every request, so connection pooling and the settings below apply to all
     * calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    static {
        // A timeout before the response arrives ends in onFailure, and one while reading the body
        // is caught in onResponse. Both give the callback a RESULT_NET_ERROR result.
        client.setConnectTimeout(5000, TimeUnit.MILLISECONDS);
        client.setReadTimeout(10000, TimeUnit.MILLISECONDS);
        // With retrying off, the first connection failure is reported to the callback instead of
        // OkHttp silently trying again.
        client.setRetryOnConnectionFailure(false);
    }

    // ---- account ----

    public static void requestVerifiCode(ICloudServerRequestCallBack callBack) {
        // Sends only the session keys, if any, and parses the answer as ClockRet.
        post(config().getClockUrl(), params(), ClockRet.class, callBack);
    }

    /**
     * type "0" for registering, "1" for a forgotten password.
     */
    public static void sendSmsMessage(String areaCode, String phone, String clock, String type, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("areaCode", areaCode);
        params.put("phone", phone);
        params.put("clock", clock);
        params.put("type", type);
        // Registration and password reset share this URL, and only type tells them apart.
        post(config().getSendRegisterSMSUrl(), params, BaseRet.class, callBack);
    }

    public static void sendEmailSmsMessage(String email, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("email", email);
        // Email codes go to a different URL from SMS codes and carry only the address plus the
        // session keys.
        post(config().getVerifyCodeUrl(), params, BaseRet.class, callBack);
    }

    public static void register(String account, String password, String verifyCode, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("account", account);
        params.put("password", password);
        params.put("verifyCode", verifyCode);
        // Before login, params() adds no token or userId, so the body holds just these three
        // fields.
        post(config().getRegistUrl(), params, BaseRet.class, callBack);
    }

    public static void emailRegister(int type, String email, String password, String verifyCode, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        // The map holds only strings, so the int is sent as its decimal text. For example, 1
        // becomes "1".
        params.put("type", String.valueOf(type));
        params.put("email", email);
        params.put("password", password);
        params.put("verifyCode", verifyCode);
        post(config().getEmailRegistUrl(), params, BaseRet.class, callBack);
    }

    public static void changePassword(String account, String password, String verifyCode, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("account", account);
        params.put("password", password);
        params.put("verifyCode", verifyCode);
        // Sends the same three fields as register, but to the authorize URL.
        post(config().getAuthorizeUrl(), params, BaseRet.class, callBack);
    }

    // ---- houses ----

    public static void getHouseList(ICloudServerRequestCallBack callBack) {
        // Only the session keys are sent. Without a login the body is the empty JSON object {}.
        post(config().getAllHouseListNewUrl(), params(), UserHouseRet.class, callBack);
    }

    /**
     * The user's approved houses that the comma separated devices open.
     */
    public static void requestHouseListByDevice(String deviceIds, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        // The comma separated ids are sent as one string, e.g. "12,15", and are not split here.
        params.put("deviceIds", deviceIds);
        post(config().getHouseListForPwdUrl(), params, UserHouseRet.class, callBack);
    }

    public static void getBuildInfo(String communityId, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("communityId", communityId);
        post(config().getBuildInfoUrl(), params, BuildInfoRet.class, callBack);
    }

    public static void getUnitInfo(String communityId, String buildId, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("communityId", communityId);
        params.put("buildId", buildId);
        post(config().getUnitInfoUrl(), params, UnitInfoRet.class, callBack);
    }

    /**
     * Each lookup step (community, building, unit, house) repeats the ids of the steps before it,
     * so a house query needs all three.
     */
    public static void getHouseInfo(String communityId, String buildId, String unitId, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("communityId", communityId);
        params.put("buildId", buildId);
        params.put("unitId", unitId);
        post(config().getHouseInfoUrl(), params, HouseInfoRet.class, callBack);
    }

    public static void findPersonInfo(String communityId, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("communityId", communityId);
        post(config().getFindpersonInfo(), params, FindPersonBean.class, callBack);
    }

    /**
     * bindType "0" binds the user, "1" adds a member to the house; the binding waits in state.
     */
    public static void bindHouse(String bindType, String houseId, String name, String sex, String idCard, String telephone,
                                 String email, String userType, String isOwner, String facePath, String personId, String state,
                                 ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("bindType", bindType);
        params.put("houseId", houseId);
        // Shared with bindHouseUpdate. The two differ only in the key that names the target
        // (houseId here, houseUserId there) and in the URL.
        putPerson(params, name, sex, idCard, telephone, email, userType, isOwner, facePath, personId, state);
        // Parsed as BaseResultRet, so a result made by error() also carries its cause as message.
        post(config().getHouseBind(), params, BaseResultRet.class, callBack);
    }

    /**
     * Changes the person and identity of an existing binding, which then waits in state again.
     */
    public static void bindHouseUpdate(String bindType, String houseUserId, String name, String sex, String idCard, String telephone,
                                       String email, String userType, String isOwner, String facePath, String personId, String state,
                                       ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("bindType", bindType);
        params.put("houseUserId", houseUserId);
        putPerson(params, name, sex, idCard, telephone, email, userType, isOwner, facePath, personId, state);
        post(config().getBindHouseUrl(), params, BaseResultRet.class, callBack);
    }

    private static void putPerson(Map<String, String> params, String name, String sex, String idCard, String telephone,
                                  String email, String userType, String isOwner, String facePath, String personId, String state) {
        // Null arguments stay in the map as null, and fastjson leaves null map values out by
        // default. An unset field is therefore absent from the body rather than sent as "null".
        params.put("name", name);
        params.put("sex", sex);
        params.put("idCard", idCard);
        params.put("telephone", telephone);
        params.put("email", email);
        params.put("userType", userType);
        params.put("isOwner", isOwner);
        params.put("facePath", facePath);
        params.put("personId", personId);
        params.put("state", state);
    }

    public static void deleteHouseNew(String houseUserId, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("houseUserId", houseUserId);
        post(config().getDeleteHouse(), params, BaseRet.class, callBack);
    }

    public static void getHousePersonList(String communityId, String houseId, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("communityId", communityId);
        params.put("houseId", houseId);
        // The member list is parsed as ContactsListBean, the same class getContactsList uses for
        // common contacts.
        post(config().getHousePersonList(), params, ContactsListBean.class, callBack);
    }

    public static void getHousePersonInfo(String houseUserId, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("houseUserId", houseUserId);
        post(config().getHousePersonInfo(), params, ContactsInfoBean.class, callBack);
    }

    public static void deleteHousePerson(String communityId, String personId, String houseId, String houseUserId,
                                         ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("communityId", communityId);
        params.put("personId", personId);
        params.put("houseId", houseId);
        params.put("houseUserId", houseUserId);
        post(config().getHousePersonDelete(), params, BaseRet.class, callBack);
    }

    public static void housePersonUpdate(String houseUserId, String facePath, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("houseUserId", houseUserId);
        // Changes only facePath of the binding. No other person field is sent.
        params.put("facePath", facePath);
        post(config().getHousePersonUpdate(), params, BaseRet.class, callBack);
    }

    // ---- common contacts and their faces ----

    public static void getContactsList(ICloudServerRequestCallBack callBack) {
        post(config().getContactsList(), params(), ContactsListBean.class, callBack);
    }

    public static void addCommonPeople(String name, String sex, String idCard, String phoneNo, String email, String facePath,
                                       String remark, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        // addCommonPeople and upDateCommonPeople send the same fields. The update also sends
        // peopleId to name the record.
        putPeople(params, name, sex, idCard, phoneNo, email, facePath, remark);
        post(config().getAddContacts(), params, BaseRet.class, callBack);
    }

    public static void upDateCommonPeople(String peopleId, String name, String sex, String idCard, String phoneNo, String email,
                                          String facePath, String remark, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("peopleId", peopleId);
        putPeople(params, name, sex, idCard, phoneNo, email, facePath, remark);
        post(config().getUpdateCommonPeople(), params, BaseRet.class, callBack);
    }

    private static void putPeople(Map<String, String> params, String name, String sex, String idCard, String phoneNo,
                                  String email, String facePath, String remark) {
        // Common contacts use the key phoneNo, where putPerson uses telephone. Keep each key as it
        // is, because the two helpers are not interchangeable.
        params.put("name", name);
        params.put("sex", sex);
        params.put("idCard", idCard);
        params.put("phoneNo", phoneNo);
        params.put("email", email);
        params.put("facePath", facePath);
        params.put("remark", remark);
    }

    public static void deleteCommonPeople(String peopleId, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("peopleId", peopleId);
        post(config().getDeleteCommonPeople(), params, BaseRet.class, callBack);
    }

    public static void deleteFace(String peopleId, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("peopleId", peopleId);
        // Works on the contact's peopleId, whereas beforeDeleteFace works on a fileId.
        post(config().getDeleteFace(), params, BaseRet.class, callBack);
    }

    /**
     * Deletes an uploaded picture that no record uses yet.
     */
    public static void beforeDeleteFace(String fileId, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("fileId", fileId);
        post(config().getBeforeDelete(), params, BaseRet.class, callBack);
    }

    public static void updateFace(String peopleId, String facePath, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("peopleId", peopleId);
        params.put("facePath", facePath);
        post(config().getUpdateFace(), params, BaseRet.class, callBack);
    }

    // ---- door devices and unlocking ----

    public static void getDeviceList(ICloudServerRequestCallBack callBack) {
        post(config().getDeviceListUrl(), params(), MachineListRet.class, callBack);
    }

    public static void getDeviceInfo(String deviceId, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("deviceId", deviceId);
        // Parsed as plain BaseRet. The callback sees only the fields BaseRet declares, and the
        // parser drops any other data in the answer.
        post(config().getDeviceInfoByIdUrl(), params, BaseRet.class, callBack);
    }

    public static void deleteDevice(String deviceUserId, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("deviceUserId", deviceUserId);
        post(config().getDeleteDeviceUrl(), params, BaseRet.class, callBack);
    }

    /**
     * code is the bind code of the device's QR code.
     */
    public static void bindDevice(String code, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("code", code);
        post(config().getBindDeviceUrl(), params, BaseRet.class, callBack);
    }

    public static void remoteUnlock(String deviceId, String type, String roomNumber, String account, String channel,
                                    ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("deviceId", deviceId);
        params.put("type", type);
        params.put("roomNumber", roomNumber);
        params.put("account", account);
        params.put("channel", channel);
        // Unlocking goes to the generic function URL, with all five values sent as given.
        post(config().getFunctionUrl(), params, BaseRet.class, callBack);
    }

    public static void requestRandomPassword(String deviceIds, String count, String hours, String houseId,
                                             ICloudServerRequestCallBack callBack) {
        // Same request as requestUnlockQRCode apart from pwdType "0". Both parse into
        // UnlockPwdRet.
        savePassword("0", deviceIds, count, hours, houseId, callBack);
    }

    public static void requestUnlockQRCode(String deviceIds, String count, String hours, String houseId,
                                           ICloudServerRequestCallBack callBack) {
        savePassword("1", deviceIds, count, hours, houseId, callBack);
    }

    /**
     * pwdType "0" gives digits to type at the door, "1" a longer code shown as a QR code.
     */
    private static void savePassword(String pwdType, String deviceIds, String count, String hours, String houseId,
                                     ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("pwdType", pwdType);
        params.put("deviceIds", deviceIds);
        // count and hours are passed through as strings and are not checked here.
        params.put("count", count);
        params.put("hours", hours);
        params.put("houseId", houseId);
        post(config().getSaveRandomPwdUrl(), params, UnlockPwdRet.class, callBack);
    }

    // ---- records ("yyyy-MM-dd HH:mm:ss" bounds, "" for none) ----

    public static void requestAlarmRecord(String startTime, String endTime, ICloudServerRequestCallBack callBack) {
        requestRecord(config().getWarnLogListUrl(), startTime, endTime, callBack);
    }

    public static void requestCallRecord(String startTime, String endTime, ICloudServerRequestCallBack callBack) {
        requestRecord(config().getTalkLogListUrl(), startTime, endTime, callBack);
    }

    public static void requestUnlockRecord(String startTime, String endTime, ICloudServerRequestCallBack callBack) {
        requestRecord(config().getUnlockLogListUrl(), startTime, endTime, callBack);
    }

    /**
     * The three record lists differ only in URL. This helper sends the same bounds for each and
     * parses every answer into RecodeRet.
     */
    private static void requestRecord(String url, String startTime, String endTime, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        // An empty bound is sent as "" rather than null, so the key stays in the JSON body.
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        post(url, params, RecodeRet.class, callBack);
    }

    /**
     * fileType "1" pictures, "2" videos.
     */
    public static void getRecordSnapInfo(String unlockLogId, String fileType, int pageIndex, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("unlockLogId", unlockLogId);
        params.put("fileType", fileType);
        // The int is sent as text, e.g. 2 becomes "2".
        params.put("pageIndex", String.valueOf(pageIndex));
        post(config().getGetFileUrl(), params, RecordSnapRet.class, callBack);
    }

    // ---- property office: notices, payments, suggestions, repairs ----

    public static void getNoticeInfo(String noticeType, String communityId, String pageSize, String pageIndex,
                                     ICloudServerRequestCallBack callBack) {
        // Unlike the methods that use pageParams, this one takes pageSize before pageIndex and
        // fills the map itself. The keys sent are the same.
        Map<String, String> params = params();
        params.put("noticeType", noticeType);
        params.put("communityId", communityId);
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);
        post(config().getAppNoticeListUrl(), params, NoticeBean.class, callBack);
    }

    /**
     * state "0" unpaid, "1" paid, "2" overdue.
     */
    public static void getPaymentInfo(String communityId, String state, String pageIndex, String pageSize,
                                      ICloudServerRequestCallBack callBack) {
        // pageParams supplies communityId, pageIndex and pageSize, and only the state filter is
        // added here.
        Map<String, String> params = pageParams(communityId, pageIndex, pageSize);
        params.put("state", state);
        post(config().getPaymentInfoUrl(), params, PaymentRet.class, callBack);
    }

    /**
     * type "0" suggestions, "1" complaints.
     */
    public static void suggestionList(String communityId, String type, String pageIndex, String pageSize,
                                      ICloudServerRequestCallBack callBack) {
        Map<String, String> params = pageParams(communityId, pageIndex, pageSize);
        params.put("type", type);
        post(config().getSuggestionListUrl(), params, SuggestionBean.class, callBack);
    }

    public static void addSuggestion(String communityId, String houseId, String contact, String contactPhone, String type,
                                     String content, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("communityId", communityId);
        params.put("houseId", houseId);
        params.put("contact", contact);
        params.put("contactPhone", contactPhone);
        params.put("type", type);
        params.put("content", content);
        post(config().getAddSuggestionInfoUrl(), params, BaseRet.class, callBack);
    }

    public static void getSuggestionReplyInfo(String communityId, String suggestionId, String pageIndex, String pageSize,
                                              ICloudServerRequestCallBack callBack) {
        Map<String, String> params = pageParams(communityId, pageIndex, pageSize);
        params.put("suggestionId", suggestionId);
        post(config().getSuggestionReplyInfoUrl(), params, SuggestionReplyInfoRet.class, callBack);
    }

    public static void submitSuggestionReply(String communityId, String suggestionId, String content,
                                             ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("communityId", communityId);
        params.put("suggestionId", suggestionId);
        params.put("content", content);
        post(config().getSubmitSuggestionReplyUrl(), params, BaseRet.class, callBack);
    }

    /**
     * type is the state: "0" waiting, "1" in process, "2" finished.
     */
    public static void getRepairList(String communityId, String type, String pageIndex, String pageSize,
                                     ICloudServerRequestCallBack callBack) {
        Map<String, String> params = pageParams(communityId, pageIndex, pageSize);
        params.put("type", type);
        post(config().getRepairListUrl(), params, RepairListRet.class, callBack);
    }

    /**
     * Sent as a multipart form: the fields, then each picture as a "file" part.
     */
    public static void addRepairInfo(String communityId, String name, String phoneNumber, String houseId, String area,
                                     String content, List<String> imagePaths, ICloudServerRequestCallBack callBack) {
        // The fields go into a map first so that params() supplies the session keys. Here they
        // become form fields instead of JSON.
        Map<String, String> params = params();
        params.put("communityId", communityId);
        params.put("name", name);
        params.put("phoneNumber", phoneNumber);
        params.put("houseId", houseId);
        params.put("area", area);
        params.put("content", content);
        // FORM makes the body multipart/form-data.
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        // Form fields come in HashMap iteration order, not in the order of the puts above.
        for (String key : params.keySet()) {
            // A null value is skipped rather than handed to the builder. Unset fields are absent,
            // just as null values are dropped from JSON bodies.
            if (params.get(key) != null) {
                builder.addFormDataPart(key, params.get(key));
            }
        }
        // A null or empty list sends the fields alone.
        if (imagePaths != null) {
            for (String path : imagePaths) {
                // Each picture becomes a part named "file" under its file name. OkHttp reads the
                // file only when it writes the request body, not at this line.
                File file = new File(path);
                builder.addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
        }
        // Logged here because post(), which logs JSON requests, is bypassed.
        Log.d(TAG, "post multipart: " + config().getAddRepairInfoUrl());
        // Going through enqueue gives the upload the same bad-URL handling, error results and
        // success rule as JSON requests.
        enqueue(config().getAddRepairInfoUrl(), builder.build(), BaseRet.class, callBack);
    }

    public static void getRepairReplyInfo(String communityId, String repairId, String pageIndex, String pageSize,
                                          ICloudServerRequestCallBack callBack) {
        Map<String, String> params = pageParams(communityId, pageIndex, pageSize);
        params.put("repairId", repairId);
        post(config().getRepairReplyInfoUrl(), params, RepairInfoRet.class, callBack);
    }

    public static void submitRepairProcess(String communityId, String repairId, String reply, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("communityId", communityId);
        params.put("repairId", repairId);
        params.put("reply", reply);
        // The reply text goes with the repair id. submitRepairFinish below sends only the ids.
        post(config().getSubmitRepairProcessUrl(), params, BaseRet.class, callBack);
    }

    public static void submitRepairFinish(String communityId, String repairId, ICloudServerRequestCallBack callBack) {
        Map<String, String> params = params();
        params.put("communityId", communityId);
        params.put("repairId", repairId);
        post(config().getSubmitRepairFinishUrl(), params, BaseRet.class, callBack);
    }

    /**
     * Shared start for paged lists: the session keys plus the community and paging fields. Callers
     * then add their own filter key.
     */
    private static Map<String, String> pageParams(String communityId, String pageIndex, String pageSize) {
        Map<String, String> params = params();
        params.put("communityId", communityId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        return params;
    }

    // ---- transport ----

    static ServerConfigBean config() {
        // Read on every request, so a change of the current server config applies to the next
        // call. A null URL from it ends in enqueue's bad-URL path.
        return ConfigManage.getInstance().getCurrentServerConfig();
    }

    /**
     * A new parameter map with the logged-in user's token and userId.
     */
    static Map<String, String> params() {
        // A fresh map per call, so a caller's keys never leak into another request.
        Map<String, String> params = new HashMap<>();
        // Read at call time. Before login or after logout the map starts empty and the request
        // goes out without session keys.
        LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
        if (loginInfoBean != null) {
            params.put("token", loginInfoBean.getToken());
            params.put("userId", loginInfoBean.getUserId());
        }
        return params;
    }

    static void post(String url, Map<String, String> params, Class<? extends BaseRet> retClass, ICloudServerRequestCallBack callBack) {
        Log.d(TAG, "post: " + url);
        // For example, register before login gives
        // {"account":"a","password":"p","verifyCode":"1234"}, in HashMap key order.
        enqueue(url, RequestBody.create(JSON_TYPE, JSON.toJSONString(params)), retClass, callBack);
    }

    private static void enqueue(String url, RequestBody body, final Class<? extends BaseRet> retClass,
                                final ICloudServerRequestCallBack callBack) {
        Request request;
        try {
            // Building throws for a null or malformed URL. Catching it here keeps the exception
            // from reaching the caller.
            request = new Request.Builder().url(url).post(body).build();
        } catch (RuntimeException e) {
            // A config without this URL, or with a malformed one.
            callBack.onResult(false, error(retClass, "bad url " + url));
            // On this path the callback runs synchronously on the caller's thread before the
            // method returns. On every other path it runs later.
            return;
        }
        // Asynchronous: the method returns at once, and exactly one of onFailure or onResponse
        // runs later on an OkHttp thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e(TAG, "onFailure: " + request.urlString() + " " + e.getMessage());
                // The message may be null, but the result's code is still RESULT_NET_ERROR.
                callBack.onResult(false, error(retClass, e.getMessage()));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json;
                try {
                    // string() reads the whole body into memory and closes it. HTTP error statuses
                    // also arrive here, so their bodies are read as well.
                    json = response.body().string();
                } catch (IOException e) {
                    Log.e(TAG, "onResponse: " + response.request().urlString() + " " + e.getMessage());
                    // A body cut off mid-read is treated like a network failure.
                    callBack.onResult(false, error(retClass, e.getMessage()));
                    return;
                }
                Log.d(TAG, "onResponse: " + response.request().urlString() + " " + json);
                BaseRet ret = null;
                try {
                    // A body of "null" gives null, and a non-JSON page such as an HTML error makes
                    // the parser throw. Keys the class lacks are ignored.
                    ret = JSON.parseObject(json, retClass);
                } catch (RuntimeException e) {
                    Log.e(TAG, "onResponse: no JSON answer " + e.getMessage());
                }
                // Worked cases: HTTP 502 with an HTML page fails to parse, so ret stays null and
                // becomes error(..., "HTTP 502"). HTTP 200 with {} parses but has no resultCode
                // and is replaced the same way. HTTP 500 with {"resultCode":"20001"} keeps the
                // server's object.
                if (ret == null || ret.getResultCode() == null) {
                    ret = error(retClass, "HTTP " + response.code());
                }
                // For example, resultCode "20001" gives success false with the server's own
                // object, so callers can still read its code.
                callBack.onResult(RESULT_OK.equals(ret.getResultCode()), ret);
            }
        });
    }

    /**
     * An instance of the expected class with the network error code (and the cause as message).
     */
    static <T extends BaseRet> T error(Class<T> retClass, String message) {
        T ret;
        try {
            // retClass needs an accessible no-argument constructor. Otherwise the reflection
            // failure is rethrown as IllegalArgumentException and no callback runs.
            ret = retClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        // Every result made here carries RESULT_NET_ERROR whatever the cause: a network failure, a
        // bad URL or an unusable answer.
        ret.setResultCode(RESULT_NET_ERROR);
        // The cause is stored only on BaseResultRet instances, and other result classes carry just
        // the code.
        if (ret instanceof BaseResultRet) {
            ((BaseResultRet) ret).setMessage(message);
        }
        return ret;
    }
}
