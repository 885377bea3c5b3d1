/*
 * Caches the current user's house list from the server and answers address lookups over it. The
 * singleton fetches the list asynchronously on creation and on refreshHouseList, and
 * updateHouseList replaces it locally. The query methods scan the list under a shared lock and
 * build comma-joined building-unit-house strings from matching entries. Until a list exists,
 * getHouseList returns null and the queries return an empty string.
 */
package cn.com.oblenex.star.cloudtalk;

import android.util.Log;

import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.HouseInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.UserHouseRet;

import java.util.List;

/**
 * 房屋管理类
 */
public class HouseManage {

    private final String TAG = HouseManage.class.getSimpleName();
    /**
     * Created lazily inside the class-level lock in getInstance.
     */
    private static HouseManage houseManage;

    /**
     * Holds the last successful fetch or local update; null means no list yet.
     */
    private UserHouseRet userHouseRet = null;
    /**
     * Guards userHouseRet in updateHouseList, getHouseList and the three queries.
     */
    private Object lock = new Object();

    /**
     * Construction starts a fetch but does not wait for it, so the first caller of getInstance may
     * see no houses yet.
     */
    private HouseManage(){
        refreshHouseList();
    }

    /**
     * Locks on the class on every call, so only one instance is built, at the cost of a lock per
     * access.
     */
    public static HouseManage getInstance(){
        synchronized (HouseManage.class){
            if(houseManage == null){
                houseManage = new HouseManage();
            }
            return houseManage;
        }
    }

    public void refreshHouseList(){
        // A failed fetch only logs and keeps whatever list was cached before; only a successful
        // one replaces it.
        CloudServerRequest.getHouseList(new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean b, BaseRet baseRet) {
                if(b){
                    // The result is cast to UserHouseRet, so the callback must deliver that type
                    // when b is true.
                    userHouseRet = (UserHouseRet) baseRet;
                }else{
                    Log.e(TAG, "refreshHouseList fail!");
                }
            }
        });
    }

    /**
     * Keeps the existing container and only swaps its list, creating a container if none was
     * fetched yet. Passing null leaves a container with a null list, which the queries treat as
     * empty.
     */
    public void updateHouseList(List<HouseInfo> houseInfos){
        synchronized (lock) {
            if (userHouseRet == null) {
                userHouseRet = new UserHouseRet();
            }
            userHouseRet.setList(houseInfos);
        }
    }

    public List<HouseInfo> getHouseList(){
        synchronized (lock) {
            if (userHouseRet != null) {
                // Returns the cached list itself, so a caller iterating it does so outside the
                // lock.
                return userHouseRet.getList();
            } else {
                return null;
            }
        }
    }

    //按小区ID查询显示地址
    public  String querryHouse(String cellCode){
        // Matches on community ID. With two houses in community C, building 3, unit 2, houses 101
        // and 102, querryHouse("C") returns "3-2-101,3-2-102"; with no match it returns "".
        synchronized (lock){
            String strRoomInfo = "";
            if(userHouseRet != null && userHouseRet.getList() != null){
                for(HouseInfo item : userHouseRet.getList()){
                    if(item.getCommunityId().equals(cellCode)){
                        String strAddr = item.getBuildingName() + AppConstants.Server.HOUSE_ADDR_SPLIT + item.getUnitName() + AppConstants.Server.HOUSE_ADDR_SPLIT + item.getHouseName();
                        if(strRoomInfo.equals("")){
                            strRoomInfo = strAddr;
                        }else{
                            strRoomInfo = strRoomInfo + "," + strAddr;
                        }
                    }
                }
            }
            return strRoomInfo;
        }
    }

    //房号绑定搜索显示地址
    public String querryHouseByCommunityName(String communityName){
        synchronized (lock){
            String strRoomInfo = "";
            if(userHouseRet != null && userHouseRet.getList() != null){
                for(HouseInfo item : userHouseRet.getList()){
                    // Unlike querryHouse, this matches the community by name and also requires
                    // state HOUSE_STATE_PASS, so houses under review or refused are left out.
                    if(item.getState().equals(AppConstants.System.HOUSE_STATE_PASS) && item.getCommunityName().equals(communityName)){
                        String strAddr = item.getBuildingName() + AppConstants.Server.HOUSE_ADDR_SPLIT + item.getUnitName() + AppConstants.Server.HOUSE_ADDR_SPLIT + item.getHouseName();
                        if(strRoomInfo.equals("")){
                            strRoomInfo = strAddr;
                        }else{
                            strRoomInfo = strRoomInfo + "," + strAddr;
                        }
                    }
                }
            }
            return strRoomInfo;
        }
    }

    //房号绑定搜索显示地址
    public String querryHouseByCommunityName2(String communityName,String build,String unit){
        synchronized (lock){
            String strRoomInfo = "";
            if(userHouseRet != null && userHouseRet.getList() != null){
                for(HouseInfo item : userHouseRet.getList()){
                    // Narrows the previous query to one building and unit; every comparison is an
                    // exact, case-sensitive string match.
                    if(item.getState().equals(AppConstants.System.HOUSE_STATE_PASS)
                            && item.getCommunityName().equals(communityName)&&item.getBuildingName().equals(build)&&item.getUnitName().equals(unit)){
                        String strAddr = item.getBuildingName() + AppConstants.Server.HOUSE_ADDR_SPLIT + item.getUnitName() + AppConstants.Server.HOUSE_ADDR_SPLIT + item.getHouseName();
                        if(strRoomInfo.equals("")){
                            strRoomInfo = strAddr;
                        }else{
                            strRoomInfo = strRoomInfo + "," + strAddr;
                        }
                    }
                }
            }
            return strRoomInfo;
        }
    }
}
