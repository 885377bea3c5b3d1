package cn.com.oblenex.star.cloudtalk.language;

/**
 * 描述:全局常量
 */
public interface ConstantGlobal {

    /****
     * 语言
     */
    String LOCALE_LANGUAGE = "locale_language";
    /***
     * 国家
     */
    String LOCALE_COUNTRY = "locale_country";

}
