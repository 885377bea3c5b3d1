/*
 * Holds a country or region name, a sort key and its phone area code, fixed at construction.
 */
package cn.com.oblenex.star.cloudtalk.bean;

/**
 * 国家/地区及其电话区号
 */
public class Country {
    private String country;
    private String sortKey;
    private String areaCode;

    public Country(String country, String sortKey, String areaCode) {
        this.country = country;
        this.sortKey = sortKey;
        this.areaCode = areaCode;
    }

    public String getCountry() {
        return country;
    }

    public String getAreaCode() {
        return areaCode;
    }
}
