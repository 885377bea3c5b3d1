/*
 * Applies and remembers the app's display language. changeAppLanguage updates the live Resources
 * configuration and can save the language and country codes. attachBaseContext later wraps a
 * Context in a configuration built from those saved codes, so a saved choice holds across
 * restarts. isSameWithSetting compares the locale in use with the saved pair, and getAppLocale
 * reads the primary locale of the current configuration.
 */
package cn.com.oblenex.star.cloudtalk.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 描述:多语言切换。The chosen locale is kept through SpUtil under ConstantGlobal.LOCALE_LANGUAGE
 * and ConstantGlobal.LOCALE_COUNTRY; with none saved the system language stays.
 */
public class MultiLanguageUtil {

    /**
     * 返回应用了已保存语言的 Context（无保存时原样返回）
     */
    public static Context attachBaseContext(Context context) {
        Locale locale = getSetLocale(context);
        // The Context comes back unchanged before Android N, because setLocales and LocaleList
        // below need that level, or when no complete language and country pair is saved.
        if (locale == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return context;
        }
        // The configuration is copied so that the passed Context's own configuration is left
        // unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // The locale list is replaced with this single locale, so getLocales().get(0) in
        // getAppLocale returns it.
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }

    /**
     * 当前 Context 的语言是否与已保存的设置一致
     */
    public static boolean isSameWithSetting(Context context) {
        Locale locale = getAppLocale(context);
        String language = SpUtil.getString(context, ConstantGlobal.LOCALE_LANGUAGE);
        String country = SpUtil.getString(context, ConstantGlobal.LOCALE_COUNTRY);
        // Language and country must both match; for example, a zh_CN locale against saved zh and
        // TW gives false.
        return locale.getLanguage().equals(language) && locale.getCountry().equals(country);
    }

    /**
     * 切换语言；persistence 为 true 时保存设置
     */
    public static void changeAppLanguage(Context context, Locale locale, boolean persistence) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // This is the live Configuration of this Resources object, changed in place and then
        // pushed back through updateConfiguration.
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        }
        resources.updateConfiguration(configuration, metrics);
        // Without persistence the change is not saved, so attachBaseContext will not reapply it to
        // Contexts created later.
        if (persistence) {
            SpUtil.saveString(context, ConstantGlobal.LOCALE_LANGUAGE, locale.getLanguage());
            SpUtil.saveString(context, ConstantGlobal.LOCALE_COUNTRY, locale.getCountry());
        }
    }

    /**
     * 获取应用当前使用的语言
     */
    public static Locale getAppLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the first entry of the locale list is the primary language; older
            // versions keep a single locale field.
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    private static Locale getSetLocale(Context context) {
        String language = SpUtil.getString(context, ConstantGlobal.LOCALE_LANGUAGE);
        String country = SpUtil.getString(context, ConstantGlobal.LOCALE_COUNTRY);
        // Both codes are required: a language saved without a country, as from new Locale("en"),
        // gives null and the system language stays.
        if (TextUtils.isEmpty(language) || TextUtils.isEmpty(country)) {
            return null;
        }
        return new Locale(language, country);
    }
}
