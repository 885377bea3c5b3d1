/*
 * Lists the device brands the app tells apart, each with a lowercase key and a display name.
 */
package cn.com.oblenex.star.cloudtalk.bean;

/**
 * 描述:设备品牌
 */
public enum  DeviceBrand {
    /**
     * DEF is the fallback entry whose name reads "default".
     */
    HUAWEI("huawei","华为"),MIUI("miui","小米"),MEIZU("meizu","魅族"),OPPO("oppo","OPPO"),QIKU("qiku","360"),DEF("def","默认");

    private String value ;
    private String name ;
    DeviceBrand(String value, String name){
        this.value = value;
        this.name = name;
    }

}
