/*
 * Loads the country calling-code table from the app's assets on first use and keeps that one
 * instance for every later caller. Callers read it through getInstance().getCountryCodeBeanList().
 */
package cn.com.oblenex.star.cloudtalk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 国家/地区电话区号表，读取自 assets/country_code.json（中文名 zh、英文名 en、区号 code）
 */
public class CountryCode {

    private static final String FILE_NAME = "country_code.json";

    /**
     * Volatile, so the unlocked first check in getInstance sees a fully built instance; the second
     * check inside the lock keeps two threads from both reading the file.
     */
    private static volatile CountryCode instance;

    private List<CountryCodeBean> countryCodeBeanList;

    private CountryCode() {
        // A read or parse failure is only logged; the null check below then leaves an empty list.
        try (Reader reader = new InputStreamReader(MainApplication.getContext().getAssets().open(FILE_NAME), "UTF-8")) {
            countryCodeBeanList = new Gson().fromJson(reader, new TypeToken<List<CountryCodeBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Covers both a failed read and a null parse result, so the getter never returns null.
        if (countryCodeBeanList == null) {
            countryCodeBeanList = new ArrayList<>();
        }
    }

    public static CountryCode getInstance() {
        if (instance == null) {
            synchronized (CountryCode.class) {
                if (instance == null) {
                    instance = new CountryCode();
                }
            }
        }
        return instance;
    }

    public List<CountryCodeBean> getCountryCodeBeanList() {
        return countryCodeBeanList;
    }

    public static class CountryCodeBean {
        public String zh;
        public String en;
        public int code;
    }
}
