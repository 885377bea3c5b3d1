/*
 * Keeps the app's locale in line with a language and country saved in preferences. The base
 * context is wrapped by MultiLanguageUtil before the application starts, and after onCreate
 * registers a lifecycle callback, each newly created activity is switched to the saved locale when
 * it does not already match. The application context is also kept in a static field so other code
 * can reach it through getContext.
 */
package cn.com.oblenex.star.cloudtalk.language;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Locale;

public class MultiLanguageApp extends Application {

    /**
     * Assigned in onCreate, so getContext returns null if called before the application has been
     * created.
     */
    private static Context mAppContext;

    public static Context getContext() {
        return mAppContext;
    }

    /**
     * Only onActivityCreated does any work; all other lifecycle hooks are left empty.
     */
    Application.ActivityLifecycleCallbacks callbacks = new ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Read on every activity creation, so a locale saved after startup applies to the next
            // activity opened.
            String language = SpUtil.getString(getApplicationContext(), ConstantGlobal.LOCALE_LANGUAGE);
            String country = SpUtil.getString(getApplicationContext(), ConstantGlobal.LOCALE_COUNTRY);
            // Both saved values must be non-empty; with only a language saved, the activity keeps
            // its current locale. For example, saved "en" and "US" with an activity whose setting
            // differs gives new Locale("en", "US") applied to that activity.
            if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country) && !MultiLanguageUtil.isSameWithSetting(activity)) {
                Locale locale = new Locale(language, country);
                MultiLanguageUtil.changeAppLanguage(activity, locale, false);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the callbacks are registered, so getContext already works when the first
        // activity is created.
        mAppContext = this.getApplicationContext();
        this.registerActivityLifecycleCallbacks(callbacks);
    }

    private void changeLanguage() {
        String language = SpUtil.getString(getApplicationContext(), ConstantGlobal.LOCALE_LANGUAGE);
        String country = SpUtil.getString(getApplicationContext(), ConstantGlobal.LOCALE_COUNTRY);
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country) && !MultiLanguageUtil.isSameWithSetting(this)) {
            Locale locale = new Locale(language, country);
            MultiLanguageUtil.changeAppLanguage(getApplicationContext(), locale, false);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so the application's own resources come from the context returned
        // by MultiLanguageUtil.
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(base));
    }

}
