/*
 * Formats server-supplied house and device data into display names for the app's current language.
 * Each method reads the app locale from MultiLanguageUtil. For Chinese it appends the building,
 * unit and number suffixes where the text lacks them. For other languages it strips or replaces
 * those suffixes and joins the parts with a hyphen. getLocalDeviceTypeName picks one of two string
 * resources from the device type name.
 */
package cn.com.oblenex.star.cloudtalk;

import android.content.Context;

import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.HouseInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.MachineInfo;
import cn.com.oblenex.star.cloudtalk.language.MultiLanguageUtil;
import cn.com.oblenex.star.cloudtalk.utils.CheckUtils;

import java.util.Locale;

/**
 * 内部应用使用服务器返回的结果显示到对应的APP布局上
 * 对返回的建筑、单元等加拼接本地化对应显示
 */
public class LocalShowUtils {

    /**
     * 该房间地址显示，所有关于房间信息取值都应该调用本接口显示
     */
    public static String getHouseLocalName(Context context, HouseInfo houseInfo){
        Locale appLocale = MultiLanguageUtil.getAppLocale(context);
        String houseName = AppConstants.EMPTY;

        //有小区显示小区再显示其他
        if(!CheckUtils.isNullOrEmpty(houseInfo.getCommunityName())){
            // When present, the community name is followed by a space in both language branches.
            houseName = houseInfo.getCommunityName() + AppConstants.SPACE;
        }

        // Only the language code is checked, so any zh locale takes the Chinese branch whatever
        // its country.
        if(appLocale.getLanguage().equals("zh")){
            //中文 一栋一单元一号，已带单位则不重复添加
            if(!CheckUtils.isNullOrEmpty(houseInfo.getBuildingName())){
                // Building "3" becomes "3栋", while "3栋" is kept as it is, so the suffix is never
                // doubled; unit and house follow the same rule.
                if(houseInfo.getBuildingName().indexOf("栋") != -1){
                    houseName = houseName + houseInfo.getBuildingName();
                }else{
                    houseName = houseName + houseInfo.getBuildingName() + "栋";
                }
            }
            if(!CheckUtils.isNullOrEmpty(houseInfo.getUnitName())){
                if(houseInfo.getUnitName().indexOf("单元") != -1){
                    houseName = houseName + houseInfo.getUnitName();
                }else{
                    houseName = houseName + houseInfo.getUnitName() + "单元";
                }
            }
            if(!CheckUtils.isNullOrEmpty(houseInfo.getHouseName())){
                if(houseInfo.getHouseName().indexOf("号") != -1){
                    houseName = houseName + houseInfo.getHouseName();
                }else{
                    houseName = houseName + houseInfo.getHouseName() + "号";
                }
            }
        }else{
            //其他语言 去掉中文单位，以-分隔
            if(!CheckUtils.isNullOrEmpty(houseInfo.getBuildingName())){
                // For example, community "Park", building "3栋", unit "2单元" and house "101号" give
                // "Park 3-2-101"; a missing part drops its piece.
                houseName = houseName + houseInfo.getBuildingName().replace("栋", "") + AppConstants.Server.HOUSE_ADDR_SPLIT;
            }
            if(!CheckUtils.isNullOrEmpty(houseInfo.getUnitName())){
                houseName = houseName + houseInfo.getUnitName().replace("单元", "") + AppConstants.Server.HOUSE_ADDR_SPLIT;
            }
            if(!CheckUtils.isNullOrEmpty(houseInfo.getHouseName())){
                houseName = houseName + houseInfo.getHouseName().replace("号", "");
            }
        }


        return houseName;
    }

    /**
     * 设备名称显示
     */
    public static String getDeviceLocalName(Context context, MachineInfo machineInfo){

        String deviceName = AppConstants.EMPTY;
        // In Chinese the parts are joined with no separator. getDeviceName is appended in both
        // branches without a check, so it must be non-null.
        if(MultiLanguageUtil.getAppLocale(context).getLanguage().equals("zh")){
            if(!CheckUtils.isNullOrEmpty(machineInfo.getBuildingName())){
                deviceName = machineInfo.getBuildingName();
            }
            if(!CheckUtils.isNullOrEmpty(machineInfo.getUnitName())){
                deviceName = deviceName + machineInfo.getUnitName();
            }
            deviceName = deviceName + machineInfo.getDeviceName();
        }else{
            if(!CheckUtils.isNullOrEmpty(machineInfo.getBuildingName())){
                // Here the suffix is replaced by a hyphen rather than removed, so "3栋", "2单元" and
                // "1号" become "3-2-1".
                deviceName = machineInfo.getBuildingName().replace("栋", AppConstants.Server.HOUSE_ADDR_SPLIT);
            }
            if(!CheckUtils.isNullOrEmpty(machineInfo.getUnitName())){
                deviceName = deviceName + machineInfo.getUnitName().replace("单元", AppConstants.Server.HOUSE_ADDR_SPLIT);
            }

            deviceName = deviceName + machineInfo.getDeviceName().replace("号", "");
        }

        return deviceName;
    }


    /**
     * 设备类型显示
     * @param context
     * @param machineInfo
     * @return
     */
    public static String getLocalDeviceTypeName(Context context, MachineInfo machineInfo){
        String strTypeName = "";
        // Only the exact type name 门口机 maps to device_os, and every other type shows
        // device_weiqiangji. getDeviceTypeName must be non-null.
        if(machineInfo.getDeviceTypeName().equals("门口机")){

            strTypeName = context.getResources().getString(R.string.device_os);
        }else{
            strTypeName = context.getResources().getString(R.string.device_weiqiangji);
        }
        return strTypeName;
    }

}
